/*
 * Binary * operator with priority 3: it multiplies operands whose string forms are numbers and
 * throws CalculateException for anything else.
 */
package com.calrefen.code.operators;

import com.calrefen.code.CalculateException;
import com.calrefen.utils.StringUtils;

public class Multiply extends Operator {

    public Multiply() {
        super("*", 3);

    }

    @Override
    public Object calculate(Object... objects) throws CalculateException {

        if (objects == null || objects.length != 2) {
            throw new CalculateException(CalculateException.INCORRECT_CALCULATION_OBJECTS);
        }

        // Declared as Number, so the double or long product is boxed as a Double or a Long.
        Number result;
        String value0 = objects[0].toString();
        String value1 = objects[1].toString();

        if (StringUtils.isNumber(value0) && StringUtils.isNumber(value1)) {
            // A decimal point selects double math, so 1.5 * 2 gives 3.0, while 15 * 10 stays long
            // and gives 150. A long product beyond the range of long wraps around.
            if (value0.contains(".") || value1.contains(".")) {
                double v0 = Double.valueOf(value0);
                double v1 = Double.valueOf(value1);
                result = v0 * v1;
            } else {
                long v0 = Long.valueOf(value0);
                long v1 = Long.valueOf(value1);
                result = v0 * v1;
            }
        } else {
            throw new CalculateException(CalculateException.INCORRECT_CALCULATION_OBJECTS);
        }

        return result;
    }

    public static void main(String[] args) throws CalculateException {
        Multiply multiply = new Multiply();
        Object result = multiply.calculate(15, 10);
        System.out.println(result);

    }
}
