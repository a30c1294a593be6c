/*
 * Has the same fields as MovieInfo minus channelType, itemType and the two nested lists. Only id,
 * name, path and url can be read back; the rest can only be set.
 */
package com.valmelia.bean;

public class MovieItemInfo {
    private String id;
    private String name;
    private String path;
    private String url;
    private String actor;
    private String director;
    private String introduction;
    private String showIntro;
    private String reserve2;
    /**
     * The ints default to 0 when never set.
     */
    private int isRecommend;
    private int playNo;
    private int sort;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public void setActor(String actor) { this.actor = actor; }
    public void setDirector(String director) { this.director = director; }
    public void setIntroduction(String introduction) { this.introduction = introduction; }
    public void setShowIntro(String showIntro) { this.showIntro = showIntro; }
    public void setReserve2(String reserve2) { this.reserve2 = reserve2; }
    public void setIsRecommend(int isRecommend) { this.isRecommend = isRecommend; }
    public void setPlayNo(int playNo) { this.playNo = playNo; }
    public void setSort(int sort) { this.sort = sort; }
}
