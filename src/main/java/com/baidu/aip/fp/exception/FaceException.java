package com.baidu.aip.fp.exception;

public class FaceException extends Exception {
    /** Code of a request that got no reply from the service. */
    public static final int NETWORK_REQUEST_ERROR = 10000;
    private final int errorCode;
    private final String errorMessage;

    public FaceException(int errorCode, String errorMessage) {
        super(errorCode + ": " + errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
