package com.obrirex.eigencalulator;

/**
 * A point of a plot: an eigenvalue as (real, imaginary) or a nonzero entry as (column, row).
 */
public class XYValues {
    private double x;
    private double y;

    public XYValues(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
