/*
 * Wraps a list of CommentItemInfo entries. The getter returns the stored list itself, which is
 * null until set.
 */
package com.valmelia.bean;

import java.util.ArrayList;

public class CommentInfo {
    private ArrayList<CommentItemInfo> commentItemInfos;

    public ArrayList<CommentItemInfo> getCommentItemInfos() { return commentItemInfos; }
    public void setCommentItemInfos(ArrayList<CommentItemInfo> commentItemInfos) { this.commentItemInfos = commentItemInfos; }
}
