/*
 * Channel record whose id and name can be read and written. description and channelType can be set
 * but have no getter.
 */
package com.valmelia.bean;

public class ChannelSunSun {
    private String id;
    private String name;
    private String description;
    private String channelType;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setDescription(String description) { this.description = description; }
    public void setChannelType(String channelType) { this.channelType = channelType; }
}
