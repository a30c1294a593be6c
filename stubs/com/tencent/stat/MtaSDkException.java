// Stand-in for Tencent MTA's MtaSDkException (statistics host we lack): thrown when the service cannot start.
package com.tencent.stat;

public class MtaSDkException extends Exception {
    public MtaSDkException(String message) { super(message); }
}
