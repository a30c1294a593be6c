/*
 * Holds one short video entry: ids and names for the video, its user, area, edition and type,
 * links, a creation time, four counters and two booleans. The counters are kept as strings, so any
 * arithmetic on them needs parsing first.
 */
package com.valmelia.bean;

import java.io.Serializable;

/**
 * It is Serializable with only String and boolean fields, so it can travel whole through Java
 * serialization, such as a Bundle extra.
 */
public class shortvideoInfo implements Serializable {
    private String videoId;
    private String name;
    private String url;
    private String videoImg;
    private String jumpUrl;
    private String userId;
    private String userName;
    private String headPortrait;
    private String areaName;
    private String editionId;
    private String editionName;
    private String typeId;
    private String typeName;
    private String creatTime;
    /**
     * The like, see, share and comment counts are text, not numbers. Incrementing one means
     * parsing it, handling null or non-digit content, and writing the result back as a string.
     */
    private String likeNumber;
    private String seeNumber;
    private String shareNumber;
    private String commentNumber;
    /**
     * Both booleans default to false when never set.
     */
    private boolean like;
    private boolean concern;

    public String getVideoId() { return videoId; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getVideoImg() { return videoImg; }
    public void setVideoImg(String videoImg) { this.videoImg = videoImg; }
    public String getJumpUrl() { return jumpUrl; }
    public void setJumpUrl(String jumpUrl) { this.jumpUrl = jumpUrl; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getHeadPortrait() { return headPortrait; }
    public void setHeadPortrait(String headPortrait) { this.headPortrait = headPortrait; }
    public String getAreaName() { return areaName; }
    public void setAreaName(String areaName) { this.areaName = areaName; }
    public String getEditionId() { return editionId; }
    public void setEditionId(String editionId) { this.editionId = editionId; }
    public String getEditionName() { return editionName; }
    public void setEditionName(String editionName) { this.editionName = editionName; }
    public void setTypeId(String typeId) { this.typeId = typeId; }
    public void setTypeName(String typeName) { this.typeName = typeName; }
    public void setCreatTime(String creatTime) { this.creatTime = creatTime; }
    public String getLikeNumber() { return likeNumber; }
    public void setLikeNumber(String likeNumber) { this.likeNumber = likeNumber; }
    public String getSeeNumber() { return seeNumber; }
    public void setSeeNumber(String seeNumber) { this.seeNumber = seeNumber; }
    public String getShareNumber() { return shareNumber; }
    public void setShareNumber(String shareNumber) { this.shareNumber = shareNumber; }
    public String getCommentNumber() { return commentNumber; }
    public void setCommentNumber(String commentNumber) { this.commentNumber = commentNumber; }
    /**
     * The getter is named isLike rather than getLike, the JavaBeans form for a boolean, so bean
     * tools see a property named like.
     */
    public boolean isLike() { return like; }
    public void setLike(boolean like) { this.like = like; }
    public void setConcern(boolean concern) { this.concern = concern; }
}
