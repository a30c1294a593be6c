/*
 * Exposes its comment data as public fields plus a small getter and setter set for the like state
 * and count. It reports 0 both as item type and as expand level, and the base class holds its
 * Level1Item sub items.
 */
package com.valmelia.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Desc 评论 级别 0: a top-level comment, its replies are the Level1Item sub items.
 */
public class Level0Item extends AbstractExpandableItem<Level1Item> implements MultiItemEntity {

    /**
     * Public fields read directly by ExpandableItemAdapter. Only likeNumber and isLike also have
     * accessors.
     */
    public String userName, content, headPortrait, time, commentId, userId, likeNumber;
    public boolean isLike;

    public Level0Item(String userName, String content, String headPortrait, String time, String commentId, String userId, boolean isLike, String likeNumber) {
        this.userName = userName;
        this.content = content;
        this.headPortrait = headPortrait;
        this.time = time;
        this.commentId = commentId;
        this.userId = userId;
        this.isLike = isLike;
        this.likeNumber = likeNumber;
    }

    /**
     * isLike() and the public isLike field are one value, so setLike shows through both.
     */
    public boolean isLike() { return isLike; }
    public void setLike(boolean like) { isLike = like; }
    public String getLikeNumber() { return likeNumber; }
    public void setLikeNumber(String likeNumber) { this.likeNumber = likeNumber; }

    @Override
    public int getItemType() {
        // Must equal the type number ExpandableItemAdapter registers the comment layout under.
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
