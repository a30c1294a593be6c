/*
 * Two company lists side by side, custs and uncusts. Each getter returns the stored list, which is
 * null until set.
 */
package com.valmelia.bean;

import java.util.List;

public class ListmoreDataBean {
    private List<listCompanyBean> custs;
    private List<listCompanyBean> uncusts;

    public List<listCompanyBean> getCusts() { return custs; }
    public void setCusts(List<listCompanyBean> custs) { this.custs = custs; }
    public List<listCompanyBean> getUncusts() { return uncusts; }
    public void setUncusts(List<listCompanyBean> uncusts) { this.uncusts = uncusts; }
}
