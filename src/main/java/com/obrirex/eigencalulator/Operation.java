/*
 * Holds one operation's settings: j and k index bounds, an expression string and an integer
 * condition, all set at construction and exposed only through getters.
 */
package com.obrirex.eigencalulator;

public class Operation {
    private int jMin;
    private int jMax;
    private int kMin;
    private int kMax;
    private String expression;
    private int condition;

    /**
     * Stores the arguments as given; the ordering of min and max is not checked here.
     */
    public Operation(int pjMin, int pjMax, int pkMin, int pkMax, String pexpression, int pcondition) {
        this.jMin = pjMin;
        this.jMax = pjMax;
        this.kMin = pkMin;
        this.kMax = pkMax;
        this.expression = pexpression;
        this.condition = pcondition;
    }

    public int getjMin() {
        return jMin;
    }

    public int getjMax() {
        return jMax;
    }

    public int getkMin() {
        return kMin;
    }

    public int getkMax() {
        return kMax;
    }

    public String getExpression() {
        return expression;
    }

    public int getCondition() {
        return condition;
    }

}
