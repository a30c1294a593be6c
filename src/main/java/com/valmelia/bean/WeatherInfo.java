/*
 * Holds one record as twenty-two string fields, stored exactly as set with nothing parsed or
 * checked. Only city, code, txt, tmp, vis, pic and aDDURL can be read back through getters.
 */
package com.valmelia.bean;

public class WeatherInfo {
    private String id;
    private String status;
    private String city;
    private String cnty;
    private String lat;
    private String lon;
    private String loc;
    private String utc;
    private String code;
    private String txt;
    private String tmp;
    private String fl;
    private String hum;
    private String pcpn;
    private String pres;
    private String vis;
    private String deg;
    private String dir;
    private String sc;
    private String spd;
    private String pic;
    /**
     * Under JavaBeans rules, getADDURL and setADDURL give the property name ADDURL, because a name
     * whose first two letters are capitals is not decapitalized. The field itself is aDDURL, so a
     * mapper that works by accessor and one that works by field name see different keys.
     */
    private String aDDURL;

    public void setId(String id) { this.id = id; }
    public void setStatus(String status) { this.status = status; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public void setCnty(String cnty) { this.cnty = cnty; }
    public void setLat(String lat) { this.lat = lat; }
    public void setLon(String lon) { this.lon = lon; }
    public void setLoc(String loc) { this.loc = loc; }
    public void setUtc(String utc) { this.utc = utc; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getTxt() { return txt; }
    public void setTxt(String txt) { this.txt = txt; }
    public String getTmp() { return tmp; }
    public void setTmp(String tmp) { this.tmp = tmp; }
    public void setFl(String fl) { this.fl = fl; }
    public void setHum(String hum) { this.hum = hum; }
    public void setPcpn(String pcpn) { this.pcpn = pcpn; }
    public void setPres(String pres) { this.pres = pres; }
    public String getVis() { return vis; }
    public void setVis(String vis) { this.vis = vis; }
    public void setDeg(String deg) { this.deg = deg; }
    public void setDir(String dir) { this.dir = dir; }
    public void setSc(String sc) { this.sc = sc; }
    public void setSpd(String spd) { this.spd = spd; }
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
    public String getADDURL() { return aDDURL; }
    public void setADDURL(String aDDURL) { this.aDDURL = aDDURL; }
}
