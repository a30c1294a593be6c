/*
 * Holds one entry's settings, all as Strings, and is Serializable so it can be carried whole.
 * Accessor names copy the field names exactly, including the lowercase-then-capitals forms
 * getuRLADR, getlOADTYPE, getlOADORDERNUM and getcMDTPYE. seqno, systype and belongsapptype can be
 * set but not read back.
 */
package com.valmelia.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the field list changes the default id and older
 * serialized copies stop reading back.
 */
public class MainInfo implements Serializable {
    private String v1;
    private String v2;
    private String v3;
    private String v4;
    private String v5;
    private String mdico;
    private String uRLADR;
    private String lOADTYPE;
    /**
     * Stored as text: compared as strings, "10" orders before "2".
     */
    private String lOADORDERNUM;
    private String cMDTPYE;
    private String mdtpyename;
    private String ordernum;
    private String remark;
    private String s_VIDEO_LOAD;
    private String seqno;
    private String systype;
    private String belongsapptype;

    public String getV1() { return v1; }
    public void setV1(String v1) { this.v1 = v1; }
    public String getV2() { return v2; }
    public void setV2(String v2) { this.v2 = v2; }
    public String getV3() { return v3; }
    public void setV3(String v3) { this.v3 = v3; }
    public String getV4() { return v4; }
    public void setV4(String v4) { this.v4 = v4; }
    public String getV5() { return v5; }
    public void setV5(String v5) { this.v5 = v5; }
    public String getMdico() { return mdico; }
    public void setMdico(String mdico) { this.mdico = mdico; }
    public String getuRLADR() { return uRLADR; }
    public void setuRLADR(String uRLADR) { this.uRLADR = uRLADR; }
    public String getlOADTYPE() { return lOADTYPE; }
    public void setlOADTYPE(String lOADTYPE) { this.lOADTYPE = lOADTYPE; }
    public String getlOADORDERNUM() { return lOADORDERNUM; }
    public void setlOADORDERNUM(String lOADORDERNUM) { this.lOADORDERNUM = lOADORDERNUM; }
    public String getcMDTPYE() { return cMDTPYE; }
    public void setcMDTPYE(String cMDTPYE) { this.cMDTPYE = cMDTPYE; }
    public String getMdtpyename() { return mdtpyename; }
    public void setMdtpyename(String mdtpyename) { this.mdtpyename = mdtpyename; }
    public String getOrdernum() { return ordernum; }
    public void setOrdernum(String ordernum) { this.ordernum = ordernum; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public String getS_VIDEO_LOAD() { return s_VIDEO_LOAD; }
    public void setS_VIDEO_LOAD(String s_VIDEO_LOAD) { this.s_VIDEO_LOAD = s_VIDEO_LOAD; }
    public void setSeqno(String seqno) { this.seqno = seqno; }
    public void setSystype(String systype) { this.systype = systype; }
    public void setBelongsapptype(String belongsapptype) { this.belongsapptype = belongsapptype; }
}
