/*
 * Holds three strings; only adtype has a getter, while thirdid and userpic can only be set.
 */
package com.valmelia.bean;

public class ThirdUserInfo {
    private String adtype;
    private String thirdid;
    private String userpic;

    public String getAdtype() { return adtype; }
    public void setAdtype(String adtype) { this.adtype = adtype; }
    public void setThirdid(String thirdid) { this.thirdid = thirdid; }
    public void setUserpic(String userpic) { this.userpic = userpic; }
}
