/*
 * One live channel; NewZhiboQNListAdapter shows its name and plays its url. chaId, path,
 * description and itemVo can also be read back.
 */
package com.valmelia.bean;

public class Liveiteminfo {
    private String chaId;
    private String name;
    private String path;
    private String url;
    /**
     * Primitive, so false by default; there is no getter for it.
     */
    private boolean toPlay;
    private String description;
    private String itemVo;

    public String getChaId() { return chaId; }
    public void setChaId(String chaId) { this.chaId = chaId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public void setToPlay(boolean toPlay) { this.toPlay = toPlay; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getItemVo() { return itemVo; }
    public void setItemVo(String itemVo) { this.itemVo = itemVo; }
}
