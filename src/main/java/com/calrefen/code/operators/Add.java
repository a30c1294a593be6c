/*
 * Binary + operator with priority 4: it adds when the string forms of both operands are numbers
 * and otherwise concatenates those string forms.
 */
package com.calrefen.code.operators;

import com.calrefen.code.CalculateException;
import com.calrefen.utils.StringUtils;

public class Add extends Operator {

    public Add() {
        super("+", 4);

    }

    @Override
    public Object calculate(Object... objects) throws CalculateException {

        if (objects == null || objects.length != 2) {
            throw new CalculateException(CalculateException.INCORRECT_CALCULATION_OBJECTS);
        }

        Object result;
        String value0 = objects[0].toString();
        String value1 = objects[1].toString();

        if (StringUtils.isNumber(value0) && StringUtils.isNumber(value1)) {
            // A decimal point in either operand switches to double arithmetic: 1 and 2.5 give 3.5,
            // while 1 and 2 stay long and give 3. "a" and 1 concatenate to "a1".
            if (value0.contains(".") || value1.contains(".")) {
                double v0 = Double.valueOf(value0);
                double v1 = Double.valueOf(value1);
                result = v0 + v1;
            } else {
                long v0 = Long.valueOf(value0);
                long v1 = Long.valueOf(value1);
                result = v0 + v1;
            }
        } else {
            result = value0 + value1;
        }

        return result;
    }

}
