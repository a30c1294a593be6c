package com.calrefen.code.operators;

import com.calrefen.code.CalculateException;

/**
 * An operator of an Expression; a lower priority number is evaluated first. Instances are compared
 * by identity, so equals is not overridden.
 */
public abstract class Operator {

    private final String symbol;
    private final int priority;

    public Operator(String symbol, int priority) {
        this.symbol = symbol;
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public abstract Object calculate(Object... objects) throws CalculateException;

    @Override
    public String toString() {
        return symbol;
    }
}
