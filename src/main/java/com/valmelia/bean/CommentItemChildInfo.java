/*
 * Holds one reply's fields as strings. Every field has a getter and a setter except replyId, which
 * can only be set.
 */
package com.valmelia.bean;

public class CommentItemChildInfo {
    private String commentId;
    private String replyId;
    private String userName;
    /**
     * A plain string with no link checked to replyUserId; the two are set independently.
     */
    private String replyUserName;
    private String replyUserId;
    private String content;
    private String headPortrait;
    private String time;

    public String getCommentId() { return commentId; }
    public void setCommentId(String commentId) { this.commentId = commentId; }
    public void setReplyId(String replyId) { this.replyId = replyId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getReplyUserName() { return replyUserName; }
    public void setReplyUserName(String replyUserName) { this.replyUserName = replyUserName; }
    public String getReplyUserId() { return replyUserId; }
    public void setReplyUserId(String replyUserId) { this.replyUserId = replyUserId; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getHeadPortrait() { return headPortrait; }
    public void setHeadPortrait(String headPortrait) { this.headPortrait = headPortrait; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
