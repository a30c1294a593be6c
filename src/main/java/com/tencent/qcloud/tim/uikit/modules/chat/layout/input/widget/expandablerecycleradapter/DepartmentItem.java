/*
 * Binds one member row of an expandable department list and handles its reminder and chat actions.
 * Each bind resets the row, shows or hides the unread marker and expand arrow, then resolves name
 * and avatar through the IM SDK: the group member name card first, then the user profile, and
 * finally the raw or masked user code. The chat icon opens a one-to-one chat screen. The marker
 * opens a pop-up whose action shows a loading dialog and sends an SMS reminder by HTTP GET, with
 * the result reported as a toast. showLoadingDialog and showpopwindow need mContext, which is set
 * only in onUpdateViews, so they work only after a bind.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input.widget.expandablerecycleradapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.Modle.MsgModle;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.utils.JsonUtils;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.utils.OtherUtils;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.widget.expandablerecycleradapter.model.ExpandableListItem;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.widget.expandablerecycleradapter.viewholder.AbstractExpandableAdapterItem;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.widget.pupwindow.PopItemAction;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.widget.pupwindow.PopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Row item for a Department model. It keeps view references found in onBindViews and state shared
 * by the pop-up, the dialog and the HTTP callback.
 */
public class DepartmentItem extends AbstractExpandableAdapterItem {

    private TextView mName;
    private ImageView mArrow;
    private TextView mExpand;
    private ImageView img_head;
    private ImageView iv_chat;
    private ImageView iv_tips_msg;
    /**
     * Built on the first showpopwindow call and reused after that.
     */
    PopWindow popWindow;
    /**
     * Replaced on every bind. showpopwindow casts it to Activity, so it must be an Activity
     * context.
     */
    Context mContext;
    /**
     * Created lazily in showLoadingDialog and dismissed in both HTTP callbacks of ToMsgTips.
     */
    public MaterialDialog mLoadingDialog;
    /**
     * Group whose member info (name card) is queried for each row.
     */
    String groupid;
    /**
     * Holds the latest user passed to showpopwindow. The pop-up's single click listener reads it
     * at click time, so the reminder goes to the most recent user rather than the one for which
     * the pop-up was first built.
     */
    private String popUsername;
    @Override
    public int getLayoutResId() {
        return R.layout.item_department;
    }

    public DepartmentItem(String groupid) {
        Log.v("applog","groupid"+groupid);
        this.groupid=groupid;
    }

    @Override
    public void onBindViews(View root) {
        mName = (TextView) root.findViewById(R.id.tv_name);
        mArrow = (ImageView) root.findViewById(R.id.iv_arrow);
        mExpand = (TextView) root.findViewById(R.id.tv_expand);
        img_head = (ImageView) root.findViewById(R.id.img_head);
        iv_chat = (ImageView) root.findViewById(R.id.iv_chat);
        iv_tips_msg = (ImageView) root.findViewById(R.id.iv_tips_msg);
    }


    /**
     * Rotates the arrow from 0 to 90 degrees when expanding and from 90 back to 0 when collapsing,
     * over 300 ms. When collapsing, start and end are swapped.
     */
    @Override
    public void onExpansionToggled(boolean expanded) {
        float start = 0;
        float end = 90;
        if (!expanded) {
            float temp = start;
            start = end;
            end = temp;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(mArrow, View.ROTATION, start, end);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Hides the arrow on every bind so that a recycled view does not keep an arrow from an earlier
     * row. onUpdateViews shows it again only if the model has children.
     */
    @Override
    public void onSetViews() {
        mArrow.setVisibility(View.GONE);
    }

    @Override
    public void onUpdateViews(Object model, final int position, Context mcontext) {
        super.onUpdateViews(model, position, mcontext);
        onSetViews();

        mContext = mcontext;
        // The same model object is cast to both Department and ExpandableListItem, so it must be
        // both types.
        final Department department = (Department) model;
        List mChildItemList = ((ExpandableListItem) model).getChildItemList();
        if (mChildItemList != null && !mChildItemList.isEmpty()) {
            mArrow.setVisibility(View.VISIBLE);
        }

        // Only the exact read-status text hides the marker. Any other value shows it.
        if (department.isRead.equals("已读")) {
            iv_tips_msg.setVisibility(View.GONE);
        } else {
            iv_tips_msg.setVisibility(View.VISIBLE);
        }
        // Single-element list holding the user code. Both the group member query and the profile
        // query use it.
        final List<String> identfy = new ArrayList<>();
        identfy.add(department.userCode);
        // Clears the avatar and name so a recycled row does not show the previous row's data while
        // the asynchronous lookups run.
        img_head.setImageResource(0);
        mName.setText("");
            // First attempt: the group member record for this user in groupid. If that query
            // fails, the profile lookup below is used instead.
            TIMGroupManager.getInstance().getGroupMembersInfo(groupid, identfy, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                @Override
                public void onError(int code, String desc) {
                    TIMFriendshipManager.getInstance().getUsersProfile(identfy, true, new TIMValueCallBack<List<TIMUserProfile>>() {
                        @Override
                        public void onError(int code, String desc) {
                            // Masks a phone number by keeping the first three characters,
                            // inserting four stars, and keeping everything from index 7 on. For
                            // example, 13812345678 becomes 138****5678.
                            if (OtherUtils.isPhoneNumber(department.userCode)) {
                                String real_mobile = department.userCode.substring(0, 3) + "****" + department.userCode.substring(7, department.userCode.length());
                                mName.setText(real_mobile);
                                Log.v("applog", "是号码");
                            } else {
                                Log.v("applog", "不是号码");
                                mName.setText(department.userCode);
                            }
                        }

                        @Override
                        public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                            Log.v("applog", "dsada" + timUserProfiles.get(0).toString());
                            if (!timUserProfiles.get(0).getNickName().isEmpty()) {
                                mName.setText(timUserProfiles.get(0).getNickName());
                            } else {
                                mName.setText(department.userCode);
                            }
                            if (!timUserProfiles.get(0).getFaceUrl().isEmpty()) {
                                Log.v("applog", "没有加载图片吗");
                                GlideEngine.loadImageoptions(img_head, timUserProfiles.get(0).getFaceUrl());
                            } else {
                                Log.v("applog", "没有加载图片吗dddddd");

                                img_head.setImageResource(R.mipmap.ic_circle_user);
                            }

                        }
                    });
                }

                @Override
                public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                    // An empty member list leaves the name and avatar blank, as set before the
                    // query.
                    if (timGroupMemberInfos.size() == 0) {
                        return;
                    }
                    // A non-empty name card wins as the display name. The profile query that
                    // follows supplies only the avatar, or a masked or raw user code if it fails.
                    if (!timGroupMemberInfos.get(0).getNameCard().isEmpty()) {
                        mName.setText(timGroupMemberInfos.get(0).getNameCard());
                        TIMFriendshipManager.getInstance().getUsersProfile(identfy, true, new TIMValueCallBack<List<TIMUserProfile>>() {
                            @Override
                            public void onError(int i, String s) {
                                Log.v("applog", ">>>>>>>失败");

                                if (OtherUtils.isPhoneNumber(department.userCode)) {
                                    String real_mobile = department.userCode.substring(0, 3) + "****" + department.userCode.substring(7, department.userCode.length());
                                    mName.setText(real_mobile);
                                    Log.v("applog", "是号码");
                                } else {
                                    Log.v("applog", "不是号码");
                                    mName.setText(department.userCode);
                                }
                            }

                            @Override
                            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                                if (!timUserProfiles.get(0).getFaceUrl().isEmpty()) {
                                    GlideEngine.loadImageoptions(img_head, timUserProfiles.get(0).getFaceUrl());
                                } else {
                                    img_head.setImageResource(R.mipmap.ic_circle_user);
                                }
                            }
                        });
                    } else {
                        Log.v("applog", "空的啊");
                        // Empty name card: the name comes from the profile nickname, with the user
                        // code as fallback. On error, the raw user code is shown without masking.
                        TIMFriendshipManager.getInstance().getUsersProfile(identfy, true, new TIMValueCallBack<List<TIMUserProfile>>() {
                            @Override
                            public void onError(int i, String s) {
                                Log.v("applog", ">>>>>>>失败");
                                mName.setText(department.userCode);
                            }

                            @Override
                            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                                Log.v("applog", "dsada" + timUserProfiles.get(0).toString());
                                if (!timUserProfiles.get(0).getNickName().isEmpty()) {
                                    mName.setText(timUserProfiles.get(0).getNickName());
                                } else {
                                    mName.setText(department.userCode);
                                }
                                if (!timUserProfiles.get(0).getFaceUrl().isEmpty()) {
                                    GlideEngine.loadImageoptions(img_head, timUserProfiles.get(0).getFaceUrl());
                                } else {
                                    img_head.setImageResource(R.mipmap.ic_circle_user);
                                }
                            }
                        });
                    }
                }
            });
        // Mask the middle digits when the shown name is a phone number
        if (OtherUtils.isPhoneNumber(mName.getText().toString())) {
            String real_mobile = mName.getText().toString().substring(0, 3) + "****" + mName.getText().toString().substring(7, mName.getText().toString().length());
            mName.setText(real_mobile);
            Log.v("applog", "是号码");
        } else {
            Log.v("applog", "不是号码");
        }

        // The listener is set again on each bind so that it captures this row's department.
        iv_tips_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showpopwindow(department.userCode);
            }
        });
        iv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a one-to-one chat keyed by the user code, titled with whatever name the
                // row shows at click time.
                ChatInfo chatInfo = new ChatInfo();

                chatInfo.setType(TIMConversationType.C2C);
                Log.v("applog","department.userCode"+department.userCode);
                chatInfo.setId(department.userCode);
                chatInfo.setChatName(mName.getText().toString());
                Intent intent = new Intent();
                // The package comes from a string resource and the activity class name is fixed.
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context, not from an Activity.
                intent.setComponent(new ComponentName(TUIKit.getAppContext().getString(R.string.pack), "com.valmelia.schools.tencent.qcloud.tim.demo.chat.ChatActivity"));
                intent.putExtra("chatInfo", chatInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TUIKit.getAppContext().startActivity(intent);
            }
        });
    }

    /**
     * Builds an indeterminate, cancelable progress dialog once from mContext, then sets its text
     * and shows it on every call.
     */
    public void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new MaterialDialog.Builder(mContext)
                    .widgetColorRes(R.color.blue)
                    .progress(true, 0)
                    .cancelable(true)
                    .build();
        }
        mLoadingDialog.setContent("短信发送中...");
        mLoadingDialog.show();
    }

    /**
     * Sends the reminder as a GET request with the phone and a fixed message in the query string.
     * The base URL comes from the sms.server system property, or its default if unset.
     */
    public void ToMsgTips(String username) {
        RequestParams params = new RequestParams();
        HttpUtils httpUtils = new HttpUtils();

        String url = System.getProperty("sms.server", "http://sms.example") + "/wise-server/back/sms/sendSmsMessage.do" + "?phone=" + username + "&msg=您有新的宁学堂消息";
        Log.v("applog", url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.v("applog", ">>>失败");
                mLoadingDialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.v("applog", ">>>" + arg0.result);
                // The JSON reply is parsed into MsgModle. A returnCode of 1 gives the success
                // toast and any other code gives the failure toast. If the reply does not parse,
                // no toast appears, but the dialog is still dismissed.
                MsgModle modle = JsonUtils.getModel(arg0.result, MsgModle.class);
                mLoadingDialog.dismiss();
                if (modle != null) {
                    if (modle.returnCode == 1) {
                        Toast.makeText(TUIKit.getAppContext(), "短信提醒成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(TUIKit.getAppContext(), "短信提醒失败", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
    }

    public void showpopwindow(final String username) {
        // Stored before the show check so that a cached pop-up also uses the user from this call.
        popUsername = username;
        if (popWindow == null) {
            popWindow = new PopWindow.Builder((Activity) mContext)
                    .setStyle(PopWindow.PopWindowStyle.PopUp)
                    .setTitle("提醒通知")
                    .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel))
                    .create();
            // The SMS action is added only once, when the pop-up is first created. Its click shows
            // the loading dialog and then starts the request for popUsername.
            popWindow.addItemAction(new PopItemAction("短信提醒", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                @Override
                public void onClick() {
                    showLoadingDialog();
                    ToMsgTips(popUsername);

                }
            }));
        }
        popWindow.show();
    }
}
