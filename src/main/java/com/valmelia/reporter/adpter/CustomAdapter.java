/*
 * Backs a RecyclerView of editable text-and-picture entries held in a caller-owned list of
 * txtandpicBean. Binding decides which reorder arrows show and where each picture is loaded from.
 * Each row's click handlers are wired once per holder and do one of three things: reorder the list
 * in place, open an editing screen keyed by the row position (also stored in
 * AddActivity2.currentPosition), or open a confirm dialog. Deletion itself is left to the
 * OnItemPressedListener, which gets the position only after the user confirms, so that listener
 * has to change the list and notify the adapter.
 */
package com.valmelia.reporter.adpter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.valmelia.reporter.activity.AddActivity2;
import com.valmelia.reporter.activity.EditextActivity;
import com.valmelia.reporter.activity.ImggridActivity;
import com.valmelia.reporter.activity.PictrueActivity;
import com.valmelia.reporter.bean.txtandpicBean;
import com.valmelia.xiushui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiPaths;
import unnamed.UrlUtils;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder> {
    Context context;
    Map<String, Object> params = new HashMap<>();
    /**
     * Server root that, with ApiPaths.imageDir, is prefixed to picture names that do not already
     * contain the /News/image/ path.
     */
    String basePath = "";
    //每个item使用的列表
    private List<txtandpicBean> items;

    /**
     * Keeps the list by reference, not a copy, so reorders made here change the caller's list, and
     * the caller's own edits need notify calls before they show.
     */
    public CustomAdapter(List<txtandpicBean> list, Context context, String basePath) {
        this.items = list;
        this.context = context;
        this.basePath = basePath;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    //绑定数据时会回调此方法
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //对可见控件绑定数据
        if (items.size() <= 1) {
            // With zero or one entry there is nothing to swap with, so both arrows hide.
            holder.downView.setVisibility(View.GONE);
            holder.upView.setVisibility(View.GONE);
        } else {
            // Both arrows are made visible first because a recycled holder may still carry GONE
            // from the row it showed before.
            holder.downView.setVisibility(View.VISIBLE);
            holder.upView.setVisibility(View.VISIBLE);
            // Up is hidden on the first row and down on the last, which keeps the up handler's
            // index p-1 and the down handler's insert index p+1 inside the list; a middle row
            // shows both.
            if (position == 0) {
                holder.upView.setVisibility(View.GONE);
            } else if (position == items.size() - 1) {
                holder.downView.setVisibility(View.GONE);
            }
        }
        // Rows with no picture show a fixed text drawable instead of loading anything.
        if (TextUtils.isEmpty(items.get(position).getPic())) {
            Glide.with(context).load(R.drawable.img_txt).into(holder.pictureView);
        } else {
            // A path containing /News/image/ is loaded exactly as given; any other name, e.g.
            // a.jpg, is joined onto basePath + imageDir + "/" before loading, with the same
            // placeholder, error image and crop in both cases.
            if (items.get(position).getPic().contains("/News/image/")) {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.pictures_no)
                        .error(R.drawable.pictures_no)
                        .centerCrop();
                Glide.with(context)
                        .load(items.get(position).getPic())
                        .apply(requestOptions)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.pictureView);
            } else {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.pictures_no)
                        .error(R.drawable.pictures_no)
                        .centerCrop();
                Glide.with(context)
                        .load(UrlUtils.joinUrl(basePath + ApiPaths.imageDir + "/", items.get(position).getPic()))
                        .apply(requestOptions)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.pictureView);
            }
        }
        // Every bind closes the add menu and shows the add button again, so a recycled row never
        // shows a menu opened on another row; bottomMenuShown is one flag for the whole adapter,
        // not one per row.
        bottomMenuShown = false;
        holder.bottomMenu.setVisibility(View.GONE);
        holder.addButton.setVisibility(View.VISIBLE);
        // Concatenating with "" turns a null text into the string null instead of throwing.
        holder.txtContent.setText("" + items.get(position).getTxt());
    }

    //创建ViewHolder会回调此方法
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载每一个item的布局文件
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_item_reporter, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Listeners are attached once here, not in onBindViewHolder, so each one reads getPosition()
     * at click time to find the row it currently shows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtContent;
        private ImageView pictureView;
        private ImageView deleteView;
        private ImageView upView;
        private ImageView downView;
        private ImageView addButton;
        LinearLayout addTextLayout, addPictureLayout, addVideoLayout;
        LinearLayout bottomMenu;
        RelativeLayout outsideLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                txtContent = (TextView) itemView.findViewById(R.id.txt_content);
                pictureView = itemView.findViewById(R.id.picture);
                deleteView = itemView.findViewById(R.id.delete);
                upView = itemView.findViewById(R.id.img_up);
                downView = itemView.findViewById(R.id.img_down);
                addButton = itemView.findViewById(R.id.btn_add);
                addTextLayout = itemView.findViewById(R.id.btn_add_text);
                addPictureLayout = itemView.findViewById(R.id.btn_add_picture);
                addVideoLayout = itemView.findViewById(R.id.btn_add_video);
                bottomMenu = itemView.findViewById(R.id.bottom_menu);
                outsideLayout = itemView.findViewById(R.id.rel_bottom_outside);
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Counts the pictures in the whole list: text-only entries always reach
                        // the dialog, but a picture entry reaches it only if another picture
                        // remains. E.g. for entries [text, pic] with delete pressed on pic, one
                        // path is found, so a toast asks to keep at least one picture and nothing
                        // is deleted.
                        picPaths = new ArrayList<>();
                        for (int i = 0; i < items.size(); i++) {
                            if (!TextUtils.isEmpty(items.get(i).getPic())) {
                                picPaths.add(items.get(i).getPic());
                            }
                        }
                        if (TextUtils.isEmpty(items.get(getPosition()).getPic())) {
                            showDeleteDialog(getPosition());
                        } else {
                            if (picPaths.size() == 1) {
                                Toast.makeText(context, "至少保留一张图片", Toast.LENGTH_SHORT).show();
                            } else {
                                showDeleteDialog(getPosition());
                            }
                        }


                    }
                });
                // Swaps this row with the one above: with [A,B,C] and B clicked at position 1, a
                // copy of A is made, A is removed giving [B,C], and the copy is inserted at 1
                // giving [B,A,C]; both touched rows are then rebound so their arrows match their
                // new places.
                upView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomMenuShown = false;
                        bottomMenu.setVisibility(View.GONE);
                        addButton.setVisibility(View.VISIBLE);
                        txtandpicBean bean = new txtandpicBean();
                        bean.setTxt(items.get(getPosition() - 1).getTxt());
                        bean.setPic(items.get(getPosition() - 1).getPic());
                        items.remove(getPosition() - 1);
                        notifyItemRemoved(getPosition() - 1);
                        items.add(getPosition(), bean);
                        notifyItemInserted(getPosition());
                        notifyItemChanged(getPosition() - 1);
                        notifyItemChanged(getPosition());
                    }
                });
                // Swaps this row with the one below: with B at position 1 in [A,B,C], B is copied
                // and removed giving [A,C], then inserted at 2 giving [A,C,B].
                downView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomMenuShown = false;
                        bottomMenu.setVisibility(View.GONE);
                        addButton.setVisibility(View.VISIBLE);
                        txtandpicBean bean = new txtandpicBean();
                        bean.setTxt(items.get(getPosition()).getTxt());
                        bean.setPic(items.get(getPosition()).getPic());
                        items.remove(getPosition());
                        notifyItemRemoved(getPosition());
                        items.add(getPosition() + 1, bean);
                        notifyItemInserted(getPosition() + 1);
                        notifyItemChanged(getPosition() + 1);
                        notifyItemChanged(getPosition());
                    }
                });
                // Opens the text editor on this entry's text with length 1000 and addnext false;
                // the add-text menu item below sends the same extras but with addnext true. The
                // position is passed both in the intent and through AddActivity2.currentPosition.
                txtContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomMenuShown = false;
                        bottomMenu.setVisibility(View.GONE);
                        addButton.setVisibility(View.VISIBLE);
                        Intent i = new Intent(context, EditextActivity.class);
                        i.putExtra("context", items.get(getPosition()).getTxt());
                        i.putExtra("length", 1000);
                        i.putExtra("tuwen", true);
                        i.putExtra("enable", true);
                        i.putExtra("title", "编辑文字");
                        i.putExtra("addnext", false);
                        i.putExtra("position", getPosition());
                        context.startActivity(i);
                        AddActivity2.currentPosition = getPosition();
                    }
                });
                // An empty picture slot opens the image grid with add false and num 1; an existing
                // picture opens the picture screen with its path, the position and AddActivity2's
                // class name.
                pictureView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(items.get(getPosition()).getPic())) {
                            openImageGrid(getPosition(), false, 1);
                            AddActivity2.currentPosition = getPosition();
                        } else {
                            Intent i = new Intent(context, PictrueActivity.class);
                            i.putExtra("context", items.get(getPosition()).getPic());
                            i.putExtra("title", "编辑图片");
                            i.putExtra("position", getPosition());
                            i.putExtra("class_name", AddActivity2.class.getName());
                            context.startActivity(i);
                            AddActivity2.currentPosition = getPosition();
                        }

                    }
                });
                // Only this button opens the bottom menu; the menu's own entries and a tap on the
                // outside layout close it again.
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomMenuShown = true;
                        bottomMenu.setVisibility(View.VISIBLE);
                        addButton.setVisibility(View.GONE);
                    }
                });
                // The video entry only closes the menu and starts nothing.
                addVideoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomMenuShown = false;
                        bottomMenu.setVisibility(View.GONE);
                        addButton.setVisibility(View.VISIBLE);
                    }
                });
                addTextLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomMenuShown = false;
                        bottomMenu.setVisibility(View.GONE);
                        addButton.setVisibility(View.VISIBLE);
                        Intent i = new Intent(context, EditextActivity.class);
                        i.putExtra("context", items.get(getPosition()).getTxt());
                        i.putExtra("length", 1000);
                        i.putExtra("tuwen", true);
                        i.putExtra("enable", true);
                        i.putExtra("title", "编辑文字");
                        i.putExtra("addnext", true);
                        i.putExtra("position", getPosition());
                        context.startActivity(i);
                        AddActivity2.currentPosition = getPosition();
                    }
                });
                // Adding pictures opens the grid with add true and num 100, compared with num 1
                // when filling an empty slot.
                addPictureLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomMenuShown = false;
                        bottomMenu.setVisibility(View.GONE);
                        addButton.setVisibility(View.VISIBLE);
                        openImageGrid(getPosition(), true, 100);
                        AddActivity2.currentPosition = getPosition();
                    }
                });
                outsideLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomMenuShown = false;
                        bottomMenu.setVisibility(View.GONE);
                        addButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    //确认删除后回调给外部的接口
    private OnItemPressedListener listener;
    private boolean bottomMenuShown;
    /**
     * Holds the most recent delete dialog so that its button handlers can dismiss it.
     */
    private AlertDialog dialog;
    /**
     * Rebuilt from the whole list on every delete click.
     */
    List<String> picPaths;

    /**
     * Called with the row position after the user confirms a delete; the adapter removes nothing
     * itself, so the implementer has to change the list and notify.
     */
    public interface OnItemPressedListener {
        void onItemPressed(int position);
    }

    public void setOnItemPressedListener(OnItemPressedListener listener) {
        this.listener = listener;
    }

    /**
     * Always sends type true; the boolean parameter travels as the add extra, num as num, and
     * AddActivity2 is named by class name.
     */
    private void openImageGrid(int position, boolean type, int num) {
        Intent intent = new Intent(context, ImggridActivity.class);
        intent.putExtra("type", true);
        intent.putExtra("position", position);
        intent.putExtra("add", type);
        intent.putExtra("class_name", AddActivity2.class.getName());
        intent.putExtra("num", num);
        context.startActivity(intent);
    }

    /**
     * show() comes before setContentView on the window because AlertDialog installs its own layout
     * when first shown, which would replace a custom one set earlier. Cancel only dismisses;
     * confirm passes the position captured when the dialog opened to the listener, if one is set,
     * then dismisses.
     */
    public void showDeleteDialog(final int position) {
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.popu_delete_reporter);
        dialog.getWindow().findViewById(R.id.txt_save_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().findViewById(R.id.txt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemPressed(position);
                }
                dialog.dismiss();

            }
        });
    }
}
