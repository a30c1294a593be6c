/*
 * One balance change record with every value kept as a String. logId, changeType and changeDesc
 * can only be set; the others can be read back.
 */
package com.valmelia.bean;

public class LocalPayInfo {
    private String logId;
    /**
     * Amounts are text, so compare or add them only after parsing: as strings, "10.5" orders
     * before "9".
     */
    private String userMoney;
    private String payNum;
    private String changeType;
    private String changeDesc;
    private String changeDate;
    private String shopName;
    private String remark;

    public void setLogId(String logId) { this.logId = logId; }
    public String getUserMoney() { return userMoney; }
    public void setUserMoney(String userMoney) { this.userMoney = userMoney; }
    public String getPayNum() { return payNum; }
    public void setPayNum(String payNum) { this.payNum = payNum; }
    public void setChangeType(String changeType) { this.changeType = changeType; }
    public void setChangeDesc(String changeDesc) { this.changeDesc = changeDesc; }
    public String getChangeDate() { return changeDate; }
    public void setChangeDate(String changeDate) { this.changeDate = changeDate; }
    public String getShopName() { return shopName; }
    public void setShopName(String shopName) { this.shopName = shopName; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
}
