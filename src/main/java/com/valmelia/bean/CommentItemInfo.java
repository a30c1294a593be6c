/*
 * One top-level comment as strings plus a like flag, holding its replies as a CommentItemChildInfo
 * list. Every field except videoId has both a getter and a setter. The fields other than videoId
 * and the reply list match the Level0Item constructor arguments one for one.
 */
package com.valmelia.bean;

import java.util.ArrayList;

public class CommentItemInfo {
    private String commentId;
    private String videoId;
    private String userId;
    private String userName;
    private String content;
    private String headPortrait;
    private String time;
    /**
     * Kept as text; no arithmetic is done on it here.
     */
    private String likeNumber;
    /**
     * Primitive, so false when never set.
     */
    private boolean like;
    /**
     * Null until set; the getter returns the list itself, not a copy.
     */
    private ArrayList<CommentItemChildInfo> commentItemChildInfos;

    public String getCommentId() { return commentId; }
    public void setCommentId(String commentId) { this.commentId = commentId; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getHeadPortrait() { return headPortrait; }
    public void setHeadPortrait(String headPortrait) { this.headPortrait = headPortrait; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getLikeNumber() { return likeNumber; }
    public void setLikeNumber(String likeNumber) { this.likeNumber = likeNumber; }
    public boolean isLike() { return like; }
    public void setLike(boolean like) { this.like = like; }
    public ArrayList<CommentItemChildInfo> getCommentItemChildInfos() { return commentItemChildInfos; }
    public void setCommentItemChildInfos(ArrayList<CommentItemChildInfo> commentItemChildInfos) { this.commentItemChildInfos = commentItemChildInfos; }
}
