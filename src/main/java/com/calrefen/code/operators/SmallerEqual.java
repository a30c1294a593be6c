/*
 * Combines Smaller and Equal at priority 6. Equal is consulted only when Smaller returns false,
 * and Smaller's argument checks apply first.
 */
package com.calrefen.code.operators;

import com.calrefen.code.CalculateException;

public class SmallerEqual extends Operator {

    public SmallerEqual() {
        super("<=", 6);
    }

    @Override
    public Object calculate(Object... objects) throws CalculateException {

        Smaller smaller = new Smaller();
        Equal equal = new Equal();

        return (Boolean) smaller.calculate(objects) || (Boolean) equal.calculate(objects);
    }
}
