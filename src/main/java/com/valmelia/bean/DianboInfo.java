/*
 * A category with an id, a name and a list of ChannelSunSun channels. icon, sort and description
 * can be set but not read back.
 */
package com.valmelia.bean;

import java.util.List;

public class DianboInfo {
    private String id;
    private String name;
    private String icon;
    /**
     * sort is a String, so two values compared as text order "10" before "9".
     */
    private String sort;
    private String description;
    private List<ChannelSunSun> channelList;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setIcon(String icon) { this.icon = icon; }
    public void setSort(String sort) { this.sort = sort; }
    public void setDescription(String description) { this.description = description; }
    public List<ChannelSunSun> getChannelList() { return channelList; }
    public void setChannelList(List<ChannelSunSun> channelList) { this.channelList = channelList; }
}
