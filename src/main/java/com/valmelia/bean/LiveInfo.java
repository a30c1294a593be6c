/*
 * A named group of live channels. catId can only be set, and the channel list is returned as
 * stored.
 */
package com.valmelia.bean;

import java.util.ArrayList;

public class LiveInfo {
    private String catId;
    private String name;
    private ArrayList<Liveiteminfo> channelList;

    public void setCatId(String catId) { this.catId = catId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public ArrayList<Liveiteminfo> getChannelList() { return channelList; }
    public void setChannelList(ArrayList<Liveiteminfo> channelList) { this.channelList = channelList; }
}
