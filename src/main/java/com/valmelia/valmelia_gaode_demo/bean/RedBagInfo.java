/*
 * Holds seven string fields, each with a setter; only sEQNO, bUSINESSNAME, iMAGEURL and mOMEY have
 * getters, and every field is null until set.
 */
package com.valmelia.valmelia_gaode_demo.bean;

public class RedBagInfo {
    private String sEQNO;
    private String bUSINESSNO;
    private String bUSINESSNAME;
    private String iMAGEURL;
    /**
     * Stored as a string, so any sum or comparison needs parsing first.
     */
    private String mOMEY;
    private String iSCHECK;
    private String sTRAT;

    public String getsEQNO() { return sEQNO; }
    public void setsEQNO(String sEQNO) { this.sEQNO = sEQNO; }
    public void setbUSINESSNO(String bUSINESSNO) { this.bUSINESSNO = bUSINESSNO; }
    public String getbUSINESSNAME() { return bUSINESSNAME; }
    public void setbUSINESSNAME(String bUSINESSNAME) { this.bUSINESSNAME = bUSINESSNAME; }
    public String getiMAGEURL() { return iMAGEURL; }
    public void setiMAGEURL(String iMAGEURL) { this.iMAGEURL = iMAGEURL; }
    public String getmOMEY() { return mOMEY; }
    public void setmOMEY(String mOMEY) { this.mOMEY = mOMEY; }
    public void setiSCHECK(String iSCHECK) { this.iSCHECK = iSCHECK; }
    public void setsTRAT(String sTRAT) { this.sTRAT = sTRAT; }
}
