/*
 * Checked exception raised when an operator or expression cannot compute a result from its
 * operands.
 */
package com.calrefen.code;

public class CalculateException extends Exception {

    public static final String INCORRECT_CALCULATION_OBJECTS = "Incorrect calculation objects.";

    public CalculateException(String message) {
        super(message);
    }

}
