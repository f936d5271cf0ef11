package com.obrirex.eigencalulator;

import Jama.Matrix;

import java.text.DecimalFormat;

/**
 * Builds the LaTeX shown by MathView. Entries are written with format, and a window past the
 * size of the matrix is cut at its size.
 */
public class LatexUtils {
    public static DecimalFormat format = new DecimalFormat("#.##");
    // Values closer to zero than this count as zero.
    public static final double EPSILON = 1e-10;

    /**
     * Rows rowMin to rowMax-1 and columns colMin to colMax-1 of m as a matrix, after "name ="
     * when name is not empty.
     */
    public static String realMatrix(Matrix m, String name, int rowMin, int rowMax, int colMin, int colMax) {
        return matrix(m, null, name, rowMin, rowMax, colMin, colMax);
    }

    /**
     * As realMatrix, each entry the complex number re + i·im.
     */
    public static String eigenVector(Matrix re, Matrix im, String name, int rowMin, int rowMax, int colMin, int colMax) {
        return matrix(re, im, name, rowMin, rowMax, colMin, colMax);
    }

    /**
     * λ with its 1-based index for the eigenvalues min to max-1.
     */
    public static String EigenValues(double[] re, double[] im, int min, int max) {
        StringBuilder text = new StringBuilder("$$\\begin{matrix}");
        for (int i = min; i < Math.min(max, re.length); i++) {
            text.append("\\lambda_{").append(i + 1).append("} = ").append(complex(re[i], im[i])).append(" \\\\ ");
        }
        return text.append("\\end{matrix}$$").toString();
    }

    private static String matrix(Matrix re, Matrix im, String name, int rowMin, int rowMax, int colMin, int colMax) {
        StringBuilder text = new StringBuilder("$$");
        if (name.length() > 0) {
            text.append(name).append(" = ");
        }
        text.append("\\begin{pmatrix}");
        rowMax = Math.min(rowMax, re.getRowDimension());
        colMax = Math.min(colMax, re.getColumnDimension());
        for (int i = rowMin; i < rowMax; i++) {
            for (int j = colMin; j < colMax; j++) {
                text.append(complex(re.get(i, j), im == null ? 0 : im.get(i, j)));
                text.append(j < colMax - 1 ? " & " : " \\\\ ");
            }
        }
        return text.append("\\end{pmatrix}$$").toString();
    }

    // a + bi or a - bi; a real number alone when its imaginary part is zero.
    private static String complex(double re, double im) {
        String text = format.format(Math.abs(re) > EPSILON ? re : 0);
        if (Math.abs(im) > EPSILON) {
            text += (im < 0 ? " - " : " + ") + format.format(Math.abs(im)) + "i";
        }
        return text;
    }
}
