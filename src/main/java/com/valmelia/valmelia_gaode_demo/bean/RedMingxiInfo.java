/*
 * Holds eight string fields, each with a setter; customerid, alipayno and handledate have no
 * getter, and any unset field reads as null.
 */
package com.valmelia.valmelia_gaode_demo.bean;

public class RedMingxiInfo {
    private String customerid;
    private String businessname;
    /**
     * Kept as text like the other fields, so any arithmetic needs parsing first.
     */
    private String momey;
    private String ctype;
    private String flag;
    private String alipayno;
    private String receivedate;
    private String handledate;

    public void setCustomerid(String customerid) { this.customerid = customerid; }
    public String getBusinessname() { return businessname; }
    public void setBusinessname(String businessname) { this.businessname = businessname; }
    public String getMomey() { return momey; }
    public void setMomey(String momey) { this.momey = momey; }
    public String getCtype() { return ctype; }
    public void setCtype(String ctype) { this.ctype = ctype; }
    public String getFlag() { return flag; }
    public void setFlag(String flag) { this.flag = flag; }
    public void setAlipayno(String alipayno) { this.alipayno = alipayno; }
    public String getReceivedate() { return receivedate; }
    public void setReceivedate(String receivedate) { this.receivedate = receivedate; }
    public void setHandledate(String handledate) { this.handledate = handledate; }
}
