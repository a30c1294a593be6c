/*
 * Renders a two-level comment list in one RecyclerView. Type 0 rows are Level0Item comments and
 * type 1 rows are Level1Item replies, each with the layout registered in the constructor. convert
 * switches on getItemType() and casts to match, so an item whose type number disagrees with its
 * class throws ClassCastException. Comment rows share state with the owning
 * ShortVideoCommentFragment by writing its public commentText and commentEditText fields when
 * their text is tapped.
 */
package com.valmelia.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.valmelia.bean.Level0Item;
import com.valmelia.bean.Level1Item;
import com.valmelia.fragment.ShortVideoCommentFragment;
import com.valmelia.xiushui.R;

import java.util.List;

/**
 * Short video comments: Level0Item rows (avatar, name, text, time, like count) with their
 * Level1Item replies under them. Tapping a comment's text makes the sheet's next send a reply to it
 * ("回复 name：" as the input hint); the like count goes to the sheet's child click listener.
 */
public class ExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private final Context context;
    /**
     * May be null; the text click handler checks it before touching the fragment.
     */
    private final ShortVideoCommentFragment fragment;

    public ExpandableItemAdapter(Context context, List<MultiItemEntity> data, ShortVideoCommentFragment fragment) {
        super(data);
        this.context = context;
        this.fragment = fragment;
        // Level0Item returns 0 from getItemType(). Every non-zero type is cast to Level1Item in
        // convert, so it must use layout 1.
        addItemType(0, R.layout.item_expandable_level0);
        addItemType(1, R.layout.item_expandable_level1);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        if (item.getItemType() == 0) {
            final Level0Item comment = (Level0Item) item;
            // setText returns the holder, so the calls chain. The like count is shown as the
            // String stored in the item.
            helper.setText(R.id.tv_comment_name, comment.userName)
                    .setText(R.id.tv_comment_content, comment.content)
                    .setText(R.id.tv_comment_time, comment.time)
                    .setText(R.id.tv_like, comment.getLikeNumber());
            Glide.with(context).load(comment.headPortrait).into((ImageView) helper.getView(R.id.iv_comment_head));
            // The icon is chosen from isLike(): pinglun_like_yes if liked, pinglun_like_no_dark if
            // not.
            Drawable like = context.getResources().getDrawable(
                    comment.isLike() ? R.drawable.pinglun_like_yes : R.drawable.pinglun_like_no_dark);
            // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
            // drawable's own minimum size first.
            like.setBounds(0, 0, like.getMinimumWidth(), like.getMinimumHeight());
            ((TextView) helper.getView(R.id.tv_like)).setCompoundDrawables(like, null, null, null);
            // The adapter does not change the like state itself; the tap goes to the item child
            // click listener.
            helper.addOnClickListener(R.id.tv_like);
            // Set again on every bind, replacing the listener left by the row's previous item.
            // This way the captured comment is the one now shown.
            helper.getView(R.id.tv_comment_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If either the fragment or its edit text is null, the tap does nothing.
                    if (fragment != null && fragment.commentEditText != null) {
                        // Stores the comment's id, not its text, so the fragment knows which
                        // comment the next send answers.
                        fragment.commentText = comment.commentId;
                        fragment.commentEditText.setHint("回复 " + comment.userName + "：");
                        fragment.commentEditText.requestFocus();
                    }
                }
            });
        } else {
            // For example, userName A, replyUserName B and content hi give "A 回复 B：hi". A null
            // field prints as "null".
            Level1Item reply = (Level1Item) item;
            helper.setText(R.id.tv_comment_reply, reply.userName + " 回复 " + reply.replyUserName + "：" + reply.content);
        }
    }
}
