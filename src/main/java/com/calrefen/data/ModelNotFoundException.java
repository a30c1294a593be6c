/*
 * Checked exception signalling that a requested model could not be found; each constructor only
 * passes its message and cause to Exception.
 */
package com.calrefen.data;

/**
 * Model未找到异常
 *
 */
public class ModelNotFoundException extends Exception {
    public ModelNotFoundException() {
    }

    public ModelNotFoundException(String message) {
        super(message);
    }

    public ModelNotFoundException(Throwable cause) {
        super(cause);
    }

    public ModelNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
