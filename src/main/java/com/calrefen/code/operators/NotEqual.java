/*
 * Inequality operator with priority 7 that negates Equal, returning true only when Equal's result
 * is Boolean false.
 */
package com.calrefen.code.operators;

import com.calrefen.code.CalculateException;

public class NotEqual extends Operator {

    public NotEqual() {
        super("!=", 7);
    }

    @Override
    public Object calculate(Object... objects) throws CalculateException {

        Equal equal = new Equal();
        Object result = equal.calculate(objects);
        return new Boolean(false).equals(result);
    }
}
