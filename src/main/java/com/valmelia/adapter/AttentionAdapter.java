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
 * Horizontal strip of followed companies: logo and name. The "addNew" entry at the end is the
 * 关注更多 button and shows a plus sign instead of a logo.
 */
public class AttentionAdapter extends BaseQuickAdapter<listCompanyBean, BaseViewHolder> {
    private final Context context;

    public AttentionAdapter(List<listCompanyBean> data, Context context) {
        super(R.layout.item_attention, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, listCompanyBean item) {
        helper.setText(R.id.tv_attention_name, item.getCompanyName());
        ImageView logo = helper.getView(R.id.iv_attention_logo);
        // The constant goes on the left so a null getAddNew() falls through to the logo branch
        // instead of throwing.
        if ("addNew".equals(item.getAddNew())) {
            // The marker entry still gets its name set above; only the image changes to the
            // platform plus drawable.
            Glide.with(context).load(android.R.drawable.ic_input_add).into(logo);
        } else {
            Glide.with(context).load(item.getLogo()).into(logo);
        }
    }
}
