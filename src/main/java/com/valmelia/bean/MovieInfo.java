/*
 * One item with descriptive text fields, int counters and two nested lists: childItem of
 * MovieItemInfo entries and channelList of channelList entries. introduction, itemType and
 * isRecommend can be set but not read back; every other field has both accessors.
 */
package com.valmelia.bean;

import java.util.List;

public class MovieInfo {
    private String id;
    private String name;
    private String path;
    private String url;
    private String actor;
    private String director;
    private String introduction;
    private String showIntro;
    private String reserve2;
    private String channelType;
    private String itemType;
    /**
     * The int fields default to 0 when never set, so 0 cannot be told apart from a missing value.
     */
    private int isRecommend;
    private int playNo;
    private int sort;
    /**
     * Null until set; the getter returns the stored list itself.
     */
    private List<MovieItemInfo> childItem;
    /**
     * The element type is a class named channelList, so here the field and its type share one
     * identifier; Java tells them apart by context.
     */
    private List<channelList> channelList;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getActor() { return actor; }
    public void setActor(String actor) { this.actor = actor; }
    public String getDirector() { return director; }
    public void setDirector(String director) { this.director = director; }
    public void setIntroduction(String introduction) { this.introduction = introduction; }
    public String getShowIntro() { return showIntro; }
    public void setShowIntro(String showIntro) { this.showIntro = showIntro; }
    public String getReserve2() { return reserve2; }
    public void setReserve2(String reserve2) { this.reserve2 = reserve2; }
    public String getChannelType() { return channelType; }
    public void setChannelType(String channelType) { this.channelType = channelType; }
    public void setItemType(String itemType) { this.itemType = itemType; }
    public void setIsRecommend(int isRecommend) { this.isRecommend = isRecommend; }
    public int getPlayNo() { return playNo; }
    public void setPlayNo(int playNo) { this.playNo = playNo; }
    public int getSort() { return sort; }
    public void setSort(int sort) { this.sort = sort; }
    public List<MovieItemInfo> getChildItem() { return childItem; }
    public void setChildItem(List<MovieItemInfo> childItem) { this.childItem = childItem; }
    public List<channelList> getChannelList() { return channelList; }
    public void setChannelList(List<channelList> channelList) { this.channelList = channelList; }
}
