/*
 * Combines Greater and Equal at priority 6, building fresh instances on each call and leaving the
 * argument checks to Greater.
 */
package com.calrefen.code.operators;

import com.calrefen.code.CalculateException;

public class GreaterEqual extends Operator {

    public GreaterEqual() {
        super(">=", 6);
    }

    @Override
    public Object calculate(Object... objects) throws CalculateException {

        Greater greater = new Greater();
        Equal equal = new Equal();

        // Short-circuits: Equal runs only when Greater returns false, and operands that Greater
        // rejects throw before Equal is tried.
        return (Boolean) greater.calculate(objects) || (Boolean) equal.calculate(objects);
    }

    /**
     * Prints false, true and true.
     */
    public static void main(String[] args) throws CalculateException {
        GreaterEqual op = new GreaterEqual();
        Object r0 = op.calculate(1, 2);
        Object r1 = op.calculate(2, 1);
        Object r2 = op.calculate(2, 2);
        System.out.println(r0);
        System.out.println(r1);
        System.out.println(r2);

    }
}
