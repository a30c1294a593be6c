/*
 * Holds a reply as two strings, a data payload and a return code, each null until set.
 */
package com.valmelia.bean;

public class Pvbean {
    private String data;
    private String returnCode;

    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public String getReturnCode() { return returnCode; }
    public void setReturnCode(String returnCode) { this.returnCode = returnCode; }
}
