/*
 * Holds one company's id, name, home page URL, logo URL, an addNew string and a followed flag. One
 * of two constructors builds it, and plain getters and setters then read or change each field
 * without checking or copying the value.
 */
package com.valmelia.bean;

/**
 * 公司实体类
 */

public class listCompanyBean {
    private String companyId;//公司Id
    private String companyName;//公司名
    private String homePageUrl;
    private String logo;//头像等url
    private String addNew;
    /**
     * The accessors for this flag are named isAttention and setAttention, not getIsAttention.
     */
    private boolean isAttention;//是否关注

    public listCompanyBean(String companyId, String companyName, String homePageUrl, String logo, String addNew, boolean isAttention) {
        this.companyId = companyId;
        this.companyName = companyName;
        this.homePageUrl = homePageUrl;
        this.logo = logo;
        this.addNew = addNew;
        this.isAttention = isAttention;
    }

    /**
     * Leaves isAttention at its default false, so a company built this way counts as not followed
     * until setAttention(true) is called.
     */
    public listCompanyBean(String companyId, String companyName, String homePageUrl, String logo, String addNew) {
        this.companyId = companyId;
        this.companyName = companyName;
        this.homePageUrl = homePageUrl;
        this.logo = logo;
        this.addNew = addNew;
    }

    public boolean isAttention() {
        return isAttention;
    }

    public void setAttention(boolean attention) {
        isAttention = attention;
    }

    public String getAddNew() {
        return addNew;
    }

    public void setAddNew(String addNew) {
        this.addNew = addNew;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getHomePageUrl() {
        return homePageUrl;
    }

    public void setHomePageUrl(String homePageUrl) {
        this.homePageUrl = homePageUrl;
    }
}
