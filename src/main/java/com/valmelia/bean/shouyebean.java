/*
 * Bundles several string fields, one nested shouyeiremarkbean and a list of shouyeitembean entries
 * into a Serializable bean. Each field is set and read only through its own setter and getter,
 * which store and return the given references without copying or checking them.
 */
package com.valmelia.bean;

import java.io.Serializable;
import java.util.List;

public class shouyebean implements Serializable {
    private String AD;
    private String iremarks;
    private shouyeiremarkbean shouyeiremarkbean;
    private String sortId;
    private String controlId;
    private String icodata;
    /**
     * When the bean is serialized this list goes with it; its entries are Serializable
     * shouyeitembean objects, and the list implementation must be serializable too, as ArrayList
     * is.
     */
    private List<shouyeitembean> shouyeitembeans;

    public String getAD() {
        return AD;
    }

    public void setAD(String AD) {
        this.AD = AD;
    }

    public String getIremarks() {
        return iremarks;
    }

    public void setIremarks(String iremarks) {
        this.iremarks = iremarks;
    }

    public com.valmelia.bean.shouyeiremarkbean getShouyeiremarkbean() {
        return shouyeiremarkbean;
    }

    public void setShouyeiremarkbean(com.valmelia.bean.shouyeiremarkbean shouyeiremarkbean) {
        this.shouyeiremarkbean = shouyeiremarkbean;
    }

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public String getControlId() {
        return controlId;
    }

    public void setControlId(String controlId) {
        this.controlId = controlId;
    }

    public String getIcodata() {
        return icodata;
    }

    public void setIcodata(String icodata) {
        this.icodata = icodata;
    }

    public List<shouyeitembean> getShouyeitembeans() {
        return shouyeitembeans;
    }

    public void setShouyeitembeans(List<shouyeitembean> shouyeitembeans) {
        this.shouyeitembeans = shouyeitembeans;
    }
}
