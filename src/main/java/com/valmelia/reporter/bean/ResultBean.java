/*
 * Holds the retrun_code and retrun_msg strings of a result, with getters and setters only.
 */
package com.valmelia.reporter.bean;

public class ResultBean {
    private String retrun_code;
    private String retrun_msg;

    public String getRetrun_code() { return retrun_code; }
    public void setRetrun_code(String retrun_code) { this.retrun_code = retrun_code; }
    public String getRetrun_msg() { return retrun_msg; }
    public void setRetrun_msg(String retrun_msg) { this.retrun_msg = retrun_msg; }
}
