package com.obrirex.eigencalulator;

import java.util.ArrayList;

/**
 * The point lists the screens publish for PlotFragment: the eigenvalues and the nonzero pattern
 * of A.
 */
public class ListStatics {
    public static ArrayList<XYValues> eigen;
    public static ArrayList<XYValues> nonzeros_A;
}
