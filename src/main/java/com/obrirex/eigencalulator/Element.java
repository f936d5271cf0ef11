package com.obrirex.eigencalulator;

/**
 * One cell of the entry grid: its row i, its column j and the typed value.
 */
public class Element {
    private int i;
    private int j;
    private double value;

    public Element(int i, int j, double value) {
        this.i = i;
        this.j = j;
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
