/*
 * Mutable record of one feed item: article fields such as title, time, author, body text, images
 * and traffic, media and jump links, and further string fields such as address, product and score.
 * Every field starts null or false, and nothing is checked or converted, so times, scores and
 * counts stay as the strings they were set with.
 */
package com.valmelia.news.info;

import java.util.ArrayList;

public class NewsInfo {
    private String id;
    private String uuid;
    private String title;
    private String time;
    private String author;
    private String authorImg;
    private String context;
    /**
     * oldcontext, img2, img3, address, iphone, product, score and shopseat have setters only, so
     * values written to them can't be read back through this class.
     */
    private String oldcontext;
    private String img;
    private String img2;
    private String img3;
    /**
     * setImages stores the caller's list itself and getImages returns that same list, so adding to
     * it on either side changes what the other sees.
     */
    private ArrayList<String> images;
    private String traffic;
    private String rdthem;
    private String videoUrl;
    private String recordJumpUrl;
    private String recordType;
    private String createType;
    private String address;
    private String iphone;
    private String product;
    private String score;
    private String shopseat;
    /**
     * Starts false, so a newly built record counts as unread until setIsReaded(true) is called.
     */
    private boolean isReaded;

    /**
     * id and uuid are separate fields; neither is derived from the other or checked for being set.
     */
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getAuthorImg() { return authorImg; }
    public void setAuthorImg(String authorImg) { this.authorImg = authorImg; }
    public String getContext() { return context; }
    public void setContext(String context) { this.context = context; }
    public void setOldcontext(String oldcontext) { this.oldcontext = oldcontext; }
    /**
     * img is a single picture string beside the images list, and setting one never changes the
     * other.
     */
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public void setImg2(String img2) { this.img2 = img2; }
    public void setImg3(String img3) { this.img3 = img3; }
    public ArrayList<String> getImages() { return images; }
    public void setImages(ArrayList<String> images) { this.images = images; }
    public String getTraffic() { return traffic; }
    public void setTraffic(String traffic) { this.traffic = traffic; }
    public String getRdthem() { return rdthem; }
    public void setRdthem(String rdthem) { this.rdthem = rdthem; }
    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public String getRecordJumpUrl() { return recordJumpUrl; }
    public void setRecordJumpUrl(String recordJumpUrl) { this.recordJumpUrl = recordJumpUrl; }
    public String getRecordType() { return recordType; }
    public void setRecordType(String recordType) { this.recordType = recordType; }
    public String getCreateType() { return createType; }
    public void setCreateType(String createType) { this.createType = createType; }
    public void setAddress(String address) { this.address = address; }
    public void setIphone(String iphone) { this.iphone = iphone; }
    public void setProduct(String product) { this.product = product; }
    public void setScore(String score) { this.score = score; }
    public void setShopseat(String shopseat) { this.shopseat = shopseat; }
    public boolean isReaded() { return isReaded; }
    public void setIsReaded(boolean isReaded) { this.isReaded = isReaded; }
}
