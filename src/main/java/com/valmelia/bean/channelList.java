/*
 * Holds a channel entry as two strings, an id and a channel type, each null until set.
 */
package com.valmelia.bean;

public class channelList {
    private String id;
    private String channelType;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getChannelType() { return channelType; }
    public void setChannelType(String channelType) { this.channelType = channelType; }
}
