/*
 * Binary - operator with priority 4, the same level as +, so a - b + c runs left to right. Unlike
 * Add, it throws CalculateException for non-numeric operands instead of concatenating.
 */
package com.calrefen.code.operators;

import com.calrefen.code.CalculateException;
import com.calrefen.utils.StringUtils;

public class Subtract extends Operator {

    public Subtract() {
        super("-", 4);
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
            // Example: 5 - 7 stays long and gives -2, while 5 - 2.5 switches to doubles and gives
            // 2.5.
            if (value0.contains(".") || value1.contains(".")) {
                double v0 = Double.valueOf(value0);
                double v1 = Double.valueOf(value1);
                result = v0 - v1;
            } else {
                long v0 = Long.valueOf(value0);
                long v1 = Long.valueOf(value1);
                result = v0 - v1;
            }
        } else {
            throw new CalculateException(CalculateException.INCORRECT_CALCULATION_OBJECTS);
        }

        return result;
    }

}
