/*
 * Holds the id, recordtitle, img and checkStatus strings of one record, with getters and setters
 * and no other logic.
 */
package com.valmelia.reporter.bean;

public class ExamineBean {
    private String id;
    private String recordtitle;
    private String img;
    private String checkStatus;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getRecordtitle() { return recordtitle; }
    public void setRecordtitle(String recordtitle) { this.recordtitle = recordtitle; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getCheckStatus() { return checkStatus; }
    public void setCheckStatus(String checkStatus) { this.checkStatus = checkStatus; }
}
