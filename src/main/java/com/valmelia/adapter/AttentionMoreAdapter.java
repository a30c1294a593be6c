/*
 * Binds each company into a row with its name and a Glide-loaded logo. The follow label and the
 * row background both come from isAttention(), so they always agree. The adapter never changes the
 * follow state: it only registers the logo and the button as child click targets.
 */
package com.valmelia.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmelia.bean.listCompanyBean;
import com.valmelia.xiushui.R;

import java.util.List;

/**
 * Company rows with a follow button (已关注 / 关注). Taps on the logo and on the button go to the
 * screen's child click listener.
 */
public class AttentionMoreAdapter extends BaseQuickAdapter<listCompanyBean, BaseViewHolder> {
    private final Context context;

    public AttentionMoreAdapter(Context context, List<listCompanyBean> data) {
        super(R.layout.item_attention_more, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, listCompanyBean item) {
        helper.setText(R.id.tv_attentionmore_name, item.getCompanyName());
        // Glide.with(context) is the only use of the stored context.
        Glide.with(context).load(item.getLogo()).into((ImageView) helper.getView(R.id.iv_attention_img));
        helper.setText(R.id.tv_attentionmore_attment, item.isAttention() ? "已关注" : "关注");
        // Followed rows get background_noattment; others get background_attment.
        helper.getView(R.id.ll_attentionmore_attment).setBackgroundResource(
                item.isAttention() ? R.drawable.background_noattment : R.drawable.background_attment);
        // Registering both ids makes BaseQuickAdapter pass taps to the item child click listener
        // with this row's position. The view id tells the logo apart from the button.
        helper.addOnClickListener(R.id.iv_attention_img).addOnClickListener(R.id.ll_attentionmore_attment);
    }
}
