/*
 * Equality operator with priority 7, the last level to run in an expression. It first accepts
 * identical or equals() operands and treats a single null as unequal. It then compares the string
 * forms numerically or as dates, and returns false when neither applies.
 */
package com.calrefen.code.operators;

import com.calrefen.code.CalculateException;
import com.calrefen.utils.DateUtils;
import com.calrefen.utils.StringUtils;

import java.util.Date;

public class Equal extends Operator {

    public Equal() {
        super("==", 7);
    }

    @Override
    public Object calculate(Object... objects) throws CalculateException {

        if (objects == null || objects.length != 2) {
            throw new CalculateException(CalculateException.INCORRECT_CALCULATION_OBJECTS);
        }

        // Starts as false, so operands that are neither both numbers nor both dates end as unequal
        // instead of throwing.
        Boolean result = false;

        if (objects[0] == objects[1]) {
            result = true;
        } else if (objects[0] != null && objects[0].equals(objects[1])) {
            result = true;
        } else if (objects[0] == null || objects[1] == null) {
            result = false;
        } else {

            // Past the checks above both operands are non-null.
            String value0 = objects[0].toString();
            String value1 = objects[1].toString();

            if (StringUtils.isNumber(value0) && StringUtils.isNumber(value1)) {
                if (value0.contains(".") || value1.contains(".")) {
                    double v0 = Double.valueOf(value0);
                    double v1 = Double.valueOf(value1);
                    // Comparing as doubles makes 2 and 2.0 equal; Double.equals also counts NaN
                    // equal to itself and tells 0.0 apart from -0.0.
                    result = Double.valueOf(v0).equals(Double.valueOf(v1));
                } else {
                    long v0 = Long.valueOf(value0);
                    long v1 = Long.valueOf(value1);
                    result = v0 == v1;
                }
            } else if (DateUtils.isDate(value0) && DateUtils.isDate(value1)) {

                Date date0 = DateUtils.valueOf(value0);
                Date date1 = DateUtils.valueOf(value1);

                // A date string that does not parse gives false here, whereas Greater and Smaller
                // throw.
                if(date0 == null || date1 == null) {
                    result = false;
                } else {
                    result = date0.getTime() == date1.getTime();
                }
            }

        }

        return result;
    }

}
