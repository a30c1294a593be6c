package com.valmelia.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** Desc 评论 级别 2: the sub item type of Level1Item (replies carry no further level). */
public class Person implements MultiItemEntity {

    @Override
    public int getItemType() {
        // Every Person reports the same fixed item type 2, so all of them share one view type.
        return 2;
    }
}
