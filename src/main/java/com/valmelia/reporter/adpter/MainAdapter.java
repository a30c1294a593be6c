/*
 * Shows a RecyclerView list of ExamineBean records, each with a cover image, a title and a text
 * label for its check status. Cover names are joined onto the base path plus ApiPaths.imageDir,
 * and click and long-click go to an optional OnItemActionListener along with the row's bound
 * position.
 */
package com.valmelia.reporter.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.valmelia.reporter.bean.ExamineBean;
import com.valmelia.xiushui.R;

import java.util.List;

import unnamed.ApiPaths;
import unnamed.Logger2;
import unnamed.UrlUtils;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder> {
    Context context;

    String baseUrl = "";
    //每个item使用的列表
    private List<ExamineBean> items;

    public MainAdapter(List<ExamineBean> items, Context context, String basePath) {
        this.items = items;
        this.context = context;
        this.baseUrl = basePath;
    }

    //外部的点击/长按事件监听接口
    private OnItemActionListener listener;

    /**
     * Set this before rows are bound: handlers are attached only during binding, so rows bound
     * while it is null get no click handling until they are bound again.
     */
    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public interface OnItemActionListener {
        void onItemClick(View view, int pos);

        void onItemLongClick(View view, int pos);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    //绑定数据时会回调此方法
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //对可见控件绑定数据
        if (listener != null) {
            // The handlers capture the position from this bind, not the adapter position at the
            // moment of the click.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(holder.itemView, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(holder.itemView, position);
                    // Returning false leaves the long press unconsumed, so Android may still
                    // deliver a normal click when the finger lifts.
                    return false;
                }
            });
        }
        // Logs the full cover URL on every bind, even when the image name is empty.
        Logger2.log("随手拍封面图" + position + ":" + UrlUtils.joinUrl(baseUrl + ApiPaths.imageDir + "/", items.get(position).getImg()));
        // Empty names show a default banner drawable; otherwise the joined URL loads, with a wide
        // broken-image drawable shown on error.
        if (!TextUtils.isEmpty(items.get(position).getImg())) {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.pictures_no)
                    .error(R.drawable.image_broken_wide)
                    .centerCrop();
            Glide.with(context)
                    .load(UrlUtils.joinUrl(baseUrl + ApiPaths.imageDir + "/", items.get(position).getImg()))
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.coverView);
        } else {
            Glide.with(context).load(R.drawable.banner_default).into(holder.coverView);
        }
        // Concatenating with "" shows a null title as the string null instead of throwing.
        holder.titleView.setText("" + items.get(position).getRecordtitle());
        // Maps the status code to a label: 0 is editing, 1 is under review and -1 is approved. An
        // empty or other value sets no text, so the row keeps whatever text it already had.
        if (!TextUtils.isEmpty(items.get(position).getCheckStatus())) {
            if (items.get(position).getCheckStatus().equals("0")) {
                holder.statusView.setText("编辑中");
            } else if (items.get(position).getCheckStatus().equals("1")) {
                holder.statusView.setText("审核中");

            } else if (items.get(position).getCheckStatus().equals("-1")) {
                holder.statusView.setText("审核通过");
            }
        }
    }

    //创建ViewHolder会回调此方法
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载每一个item的布局文件
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_reporter, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView coverView;
        private TextView statusView;

        private RelativeLayout containerLayout;

        public ViewHolder(final View itemView) {
            super(itemView);
            if (itemView != null) {
                titleView = (TextView) itemView.findViewById(R.id.txt_title);
                coverView = (ImageView) itemView.findViewById(R.id.img_tuwen);
                statusView = (TextView) itemView.findViewById(R.id.checkStatus);
                containerLayout = itemView.findViewById(R.id.rela_tuwen);
            }
        }
    }
}
