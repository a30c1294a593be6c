/*
 * Unary ! operator with priority 2, the first level to run in an expression; it is the only
 * operator that the evaluator hands a single operand, the one to its right.
 */
package com.calrefen.code.operators;

import com.calrefen.code.CalculateException;
import com.calrefen.utils.StringUtils;

public class Not extends Operator {

    public Not() {
        super("!", 2);

    }

    @Override
    public Object calculate(Object... objects) throws CalculateException {

        if (objects == null || objects.length != 1) {
            throw new CalculateException(CalculateException.INCORRECT_CALCULATION_OBJECTS);
        }

        Boolean result;

        String value = objects[0] == null ? null : objects[0].toString();

        // Because && binds before ||, the result is true when the string form is "false" or blank.
        // Boolean false qualifies, while 11 gives false.
        if (value != null && "false".equals(value) || StringUtils.isBlankString(value)) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public static void main(String[] args) throws CalculateException {
        Not op = new Not();
        Object result = op.calculate(11);
        System.out.println(result);

    }
}
