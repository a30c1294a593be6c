/*
 * Models one level-1 comment row for a multi-type, expandable list. The constructor fills the
 * public text fields, the AbstractExpandableItem base holds this row's Person children, and
 * getItemType and getLevel both report 1.
 */
package com.valmelia.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Desc 评论 级别  1
 */
public class Level1Item extends AbstractExpandableItem<Person> implements MultiItemEntity {

    public String headPortrait, time, userName, replyUserName, replyId, replyUserId, content;

    /**
     * Parameter order differs from field order: replyUserName comes before userName, so swapping
     * them at a call site still compiles.
     */
    public Level1Item(String replyUserName, String userName, String content, String headPortrait, String time, String replyId, String replyUserId) {
        this.replyUserId = replyUserId;
        this.replyId = replyId;
        this.content = content;
        this.headPortrait = headPortrait;
        this.replyUserName = replyUserName;
        this.time = time;
        this.userName = userName;
    }

    /**
     * Empties the children only when the base list exists, and ignores any exception thrown by
     * clear.
     */
    public void removeAll() {
        if (null != mSubItems) {
            try {
                mSubItems.clear();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getLevel() {
        return 1;
    }
}
