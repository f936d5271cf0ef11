package com.obrirex.eigencalulator;

/**
 * One cell of the entry grid: its row i, its column j and the typed value.
 */
public class Element {
    private int i;
    private int j;
    private double valuevalue;

    public Element(int i, int j, double value) {
        this.i = i;
        this.j = j;
        this.valuevalue = value;
    }

    public double getValuevalue() {
        return valuevalue;
    }

    public void setValuevalue(double value) {
        this.valuevalue = value;
    }
}
