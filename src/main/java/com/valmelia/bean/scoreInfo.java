/*
 * Holds one record of six string fields, stored exactly as set, so any numeric value stays text
 * for the caller to parse. seqno and baccountnum have setters only, while addnum, adddesc,
 * eaccountnum and cdate can be read back.
 */
package com.valmelia.bean;

public class scoreInfo {
    private String seqno;
    private String addnum;
    private String adddesc;
    private String baccountnum;
    private String eaccountnum;
    private String cdate;

    public void setSeqno(String seqno) { this.seqno = seqno; }
    public String getAddnum() { return addnum; }
    public void setAddnum(String addnum) { this.addnum = addnum; }
    public String getAdddesc() { return adddesc; }
    public void setAdddesc(String adddesc) { this.adddesc = adddesc; }
    public void setBaccountnum(String baccountnum) { this.baccountnum = baccountnum; }
    public String getEaccountnum() { return eaccountnum; }
    public void setEaccountnum(String eaccountnum) { this.eaccountnum = eaccountnum; }
    public String getCdate() { return cdate; }
    public void setCdate(String cdate) { this.cdate = cdate; }
}
