/*
 * Binary > operator with priority 6. It compares string forms numerically when both are numbers
 * and by parsed time when both are dates. Every other combination throws CalculateException.
 */
package com.calrefen.code.operators;

import com.calrefen.code.CalculateException;
import com.calrefen.utils.DateUtils;
import com.calrefen.utils.StringUtils;

import java.util.Date;

public class Greater extends Operator {

    public Greater() {
        super(">", 6);
    }

    @Override
    public Object calculate(Object... objects) throws CalculateException {

        if (objects == null || objects.length != 2) {
            throw new CalculateException(CalculateException.INCORRECT_CALCULATION_OBJECTS);
        }

        // The initial true is never returned: each branch below either assigns a comparison or
        // throws.
        Boolean result = true;

        String value0 = objects[0].toString();
        String value1 = objects[1].toString();

        if (StringUtils.isNumber(value0) && StringUtils.isNumber(value1)) {
            // A decimal point in either operand switches to double comparison, so 2.5 > 2 compares
            // 2.5 with 2.0.
            if (value0.contains(".") || value1.contains(".")) {
                double v0 = Double.valueOf(value0);
                double v1 = Double.valueOf(value1);
                result = v0 > v1;
            } else {
                long v0 = Long.valueOf(value0);
                long v1 = Long.valueOf(value1);
                result = v0 > v1;
            }
        } else if (DateUtils.isDate(value0) && DateUtils.isDate(value1)) {

            Date date0 = DateUtils.valueOf(value0);
            Date date1 = DateUtils.valueOf(value1);

            // Strings that pass isDate but do not parse are rejected rather than compared.
            if (date0 == null || date1 == null) {
                throw new CalculateException(CalculateException.INCORRECT_CALCULATION_OBJECTS);
            } else {
                result = date0.getTime() > date1.getTime();
            }
        } else {
            throw new CalculateException(CalculateException.INCORRECT_CALCULATION_OBJECTS);
        }

        return result;
    }

    /**
     * Prints false, since 1 is not greater than 2.
     */
    public static void main(String[] args) throws CalculateException {
        Greater op = new Greater();
        Object result = op.calculate(1, 2);
        System.out.println(result);

    }
}
