/*
 * Holds one entry's fields as strings. Only title, thumb and url can be read back; id, inputtime,
 * updatetime, views and support have setters only.
 */
package com.valmelia.bean;

public class BaseUiItemInfo {
    private String id;
    private String title;
    private String thumb;
    private String url;
    private String inputtime;
    private String updatetime;
    /**
     * Stored as a String, so any numeric use needs parsing first.
     */
    private String views;
    private String support;

    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getThumb() { return thumb; }
    public void setThumb(String thumb) { this.thumb = thumb; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public void setInputtime(String inputtime) { this.inputtime = inputtime; }
    public void setUpdatetime(String updatetime) { this.updatetime = updatetime; }
    public void setViews(String views) { this.views = views; }
    public void setSupport(String support) { this.support = support; }
}
