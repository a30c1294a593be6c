/*
 * Holds one record as strings plus two Double values and an int. Every field has a setter and nine
 * have getters; cAMPAIGNID, bUSINESSNO, aMOUNT, mAXMOMEY and mINMOMEY can be set but have no
 * getter.
 */
package com.valmelia.valmelia_gaode_demo.bean;

public class MapBean {
    private String cAMPAIGNID;
    private String bUSINESSNO;
    private String bUSINESSNAME;
    private String aDDRESS;
    private String iMAGEURL;
    private String aMOUNT;
    private String mAXMOMEY;
    private String mINMOMEY;
    /**
     * bDATE and eDATE stay as text; nothing here parses or checks them.
     */
    private String bDATE;
    private String eDATE;
    /**
     * Boxed, so getlAT and getlNG return null until set, and unboxing that null into a double
     * throws NullPointerException.
     */
    private Double lAT;
    private Double lNG;
    /**
     * Primitive, so an unset value reads as 0 rather than null.
     */
    private int pARTTYPE;
    private String shopInfoStr;

    public void setcAMPAIGNID(String cAMPAIGNID) { this.cAMPAIGNID = cAMPAIGNID; }
    public void setbUSINESSNO(String bUSINESSNO) { this.bUSINESSNO = bUSINESSNO; }
    public String getbUSINESSNAME() { return bUSINESSNAME; }
    public void setbUSINESSNAME(String bUSINESSNAME) { this.bUSINESSNAME = bUSINESSNAME; }
    public String getaDDRESS() { return aDDRESS; }
    public void setaDDRESS(String aDDRESS) { this.aDDRESS = aDDRESS; }
    public String getiMAGEURL() { return iMAGEURL; }
    public void setiMAGEURL(String iMAGEURL) { this.iMAGEURL = iMAGEURL; }
    public void setaMOUNT(String aMOUNT) { this.aMOUNT = aMOUNT; }
    public void setmAXMOMEY(String mAXMOMEY) { this.mAXMOMEY = mAXMOMEY; }
    public void setmINMOMEY(String mINMOMEY) { this.mINMOMEY = mINMOMEY; }
    public String getbDATE() { return bDATE; }
    public void setbDATE(String bDATE) { this.bDATE = bDATE; }
    public String geteDATE() { return eDATE; }
    public void seteDATE(String eDATE) { this.eDATE = eDATE; }
    public Double getlAT() { return lAT; }
    public void setlAT(Double lAT) { this.lAT = lAT; }
    public Double getlNG() { return lNG; }
    public void setlNG(Double lNG) { this.lNG = lNG; }
    public int getpARTTYPE() { return pARTTYPE; }
    public void setpARTTYPE(int pARTTYPE) { this.pARTTYPE = pARTTYPE; }
    public String getShopInfoStr() { return shopInfoStr; }
    public void setShopInfoStr(String shopInfoStr) { this.shopInfoStr = shopInfoStr; }
}
