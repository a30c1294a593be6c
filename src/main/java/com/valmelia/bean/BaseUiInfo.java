/*
 * Holds one UI block's settings as strings plus its list of BaseUiItemInfo entries, with a getter
 * and a setter for every field.
 */
package com.valmelia.bean;

import java.util.ArrayList;

public class BaseUiInfo {
    private String c_name;
    private String c_style;
    private String peizhi_name;
    private String scale;
    /**
     * Null until set. getCategoryInfo returns this list itself, so edits through it change the
     * bean.
     */
    private ArrayList<BaseUiItemInfo> categoryInfo;

    public String getC_name() { return c_name; }
    public void setC_name(String c_name) { this.c_name = c_name; }
    public String getC_style() { return c_style; }
    public void setC_style(String c_style) { this.c_style = c_style; }
    public String getPeizhi_name() { return peizhi_name; }
    public void setPeizhi_name(String peizhi_name) { this.peizhi_name = peizhi_name; }
    public String getScale() { return scale; }
    public void setScale(String scale) { this.scale = scale; }
    public ArrayList<BaseUiItemInfo> getCategoryInfo() { return categoryInfo; }
    public void setCategoryInfo(ArrayList<BaseUiItemInfo> categoryInfo) { this.categoryInfo = categoryInfo; }
}
