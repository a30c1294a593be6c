/*
 * Checked exception signalling that a data provider could not be found; each constructor hands its
 * message and cause straight to Exception.
 */
package com.calrefen.data;

/**
 * 数据源未找到异常
 *
 */
public class ProviderNotFoundException extends Exception {

    public ProviderNotFoundException() {
    }

    public ProviderNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProviderNotFoundException(String message) {
        super(message);
    }

    public ProviderNotFoundException(Throwable cause) {
        super(cause);
    }
}
