// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): a notice opened from the chat: its text, pictures, link, file, voice and
// video; for a notice the user sent to a group, the members with whether each has read it (DepartmentItem rows).
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMStandInServer;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMVideo;
import com.tencent.qcloud.tim.uikit.component.video.VideoViewActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.Modle.CustomModle;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.widget.expandablerecycleradapter.Department;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.widget.expandablerecycleradapter.DepartmentItem;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ShowCustomActivity extends Activity {
    public static TIMVideo mCurrentOriginalImage;
    private LinearLayout page;
    private final List<Department> members = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent in = getIntent();
        ScrollView scroll = new ScrollView(this);
        page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(page);
        setContentView(scroll);
        text(in.getStringExtra("content"));
        List<String[]> pictures = (List<String[]>) in.getSerializableExtra("list");
        if (pictures != null) for (String[] p : pictures) {
            ImageView iv = new ImageView(this);
            iv.setAdjustViewBounds(true);
            page.addView(iv, new LinearLayout.LayoutParams(-1, -2));
            Glide.with(this).load(p[1] != null ? p[1] : p[0]).into(iv);
        }
        CustomModle.Weburl web = (CustomModle.Weburl) in.getSerializableExtra("weburl");
        if (web != null) text((web.getTitle() == null ? "" : web.getTitle() + "\n") + web.getUrl());
        if (in.hasExtra("file")) text("文件: " + in.getStringExtra("fileName"));
        if (in.hasExtra("Voice_path")) text("语音: " + in.getLongExtra("Voice_duration", 0) + "\"");
        if (in.hasExtra("Videopath") && mCurrentOriginalImage != null) text("视频").setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final String path = in.getStringExtra("Videopath");
                mCurrentOriginalImage.getVideo(path, new TIMCallBack() {
                    public void onError(int code, String desc) {
                        ToastUtil.toastShortMessage("视频下载失败");
                    }

                    public void onSuccess() {
                        startActivity(new Intent(ShowCustomActivity.this, VideoViewActivity.class)
                                .putExtra("camera_image_path", in.getStringExtra("Imgpath")).putExtra("camera_video_path", Uri.parse(path)));
                    }
                });
            }
        });
        if (in.getBooleanExtra("isGroup", false) && in.getBooleanExtra("isSelf", false)) readList(in.getStringExtra("groupid"), in.getStringExtra("msgid"));
    }

    private TextView text(String s) {
        TextView t = new TextView(this);
        t.setText(s);
        t.setTextSize(16);
        page.addView(t);
        return t;
    }

    private void readList(final String groupId, final String msgId) {
        final RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        page.addView(list, new LinearLayout.LayoutParams(-1, -2));
        TIMGroupManager.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage(desc);
            }

            public void onSuccess(List<TIMGroupMemberInfo> infos) {
                for (TIMGroupMemberInfo m : infos)
                    if (!m.getUser().equals(TIMManager.getInstance().getLoginUser()))
                        members.add(new Department(m.getUser(), TIMStandInServer.isRead(msgId, m.getUser()) ? "已读" : "未读"));
                list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                    public int getItemCount() {
                        return members.size();
                    }

                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                        DepartmentItem item = new DepartmentItem(groupId);
                        View root = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutResId(), parent, false);
                        item.onBindViews(root);
                        root.setTag(item);
                        return new RecyclerView.ViewHolder(root) {
                        };
                    }

                    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                        ((DepartmentItem) holder.itemView.getTag()).onUpdateViews(members.get(position), position, ShowCustomActivity.this);
                    }
                });
            }
        });
    }
}
