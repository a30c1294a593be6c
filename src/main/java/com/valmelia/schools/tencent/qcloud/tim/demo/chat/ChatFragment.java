/*
 * Shows one conversation described by the ChatInfo fragment argument and wires the kit's chat
 * layout and its title bar. In one-to-one chats the right title button opens the peer's profile.
 * In group chats the fragment asks the group manager for the user's own member info and keeps a
 * teacher flag taken from the gutype tag. Tapping a sender avatar opens that sender's profile with
 * a new ChatInfo that carries the flag and the group id. Both profile launches go through the
 * stored Application context.
 */
package com.valmelia.schools.tencent.qcloud.tim.demo.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmelia.schools.R;
import com.valmelia.schools.tencent.qcloud.tim.demo.DemoApplication;
import com.valmelia.schools.tencent.qcloud.tim.demo.contact.FriendProfileActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.regex.Pattern;

/**
 * 聊天界面
 */
public class ChatFragment extends BaseFragment {
    private View mBaseView;
    private TitleBarLayout mTitleBar;

    private ChatLayout mChatLayout;

    private ChatInfo mChatInfo;

    /**
     * Only the asynchronous self-info callback writes this flag. It stays false in one-to-one
     * chats and until that callback succeeds, and onError keeps the previous value.
     */
    boolean isteacher=false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Arguments must carry a serializable chatInfo. Without it no view is created and initView
        // never runs, so the view fields stay null.
        mChatInfo = (ChatInfo) getArguments().getSerializable("chatInfo");
        if (mChatInfo == null) {
            return null;
        }
        mBaseView = inflater.inflate(R.layout.chat_fragment, container, false);
        initView();
        return mBaseView;
    }

    private void initView() {
        // 从布局文件中获取聊天面板组件
        mChatLayout = mBaseView.findViewById(R.id.chat_layout);
        // 单聊组件的默认UI和交互初始化
        mChatLayout.initDefault();
        // 传入ChatInfo
        mChatLayout.setChatInfo(mChatInfo);
        // 获取聊天面板标题栏组件，这部分可以由用户自定义
        mTitleBar = mChatLayout.getTitleBar();
        if(!TextUtils.isEmpty(mChatInfo.getChatName())){
            if(isPhoneNumber(mChatInfo.getChatName())){
                // Names that pass isPhoneNumber are exactly eleven digits, so keeping characters
                // 0–3 and 7 onward masks the middle four: 12345678901 becomes 123****8901.
                String name=mChatInfo.getChatName().substring(0,3)+"****"+mChatInfo.getChatName().substring(7,mChatInfo.getChatName().length());
                mTitleBar.setTitle(name, ITitleBarLayout.POSITION.MIDDLE);
            }else {
                mTitleBar.setTitle(mChatInfo.getChatName(), ITitleBarLayout.POSITION.MIDDLE);

            }
        }
        // 设置标题栏左侧按钮点击事件
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // 设置标题栏右侧按钮点击事件
        if(mChatInfo.getType() == TIMConversationType.C2C) {
            mTitleBar.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An activity started from the Application context rather than an Activity
                    // needs FLAG_ACTIVITY_NEW_TASK, which is why both launches add it.
                    Intent intent = new Intent(DemoApplication.instance(), FriendProfileActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("content", mChatInfo);
                    DemoApplication.instance().startActivity(intent);
                }
            });
        } else {
            // 群聊：根据自己在群内的自定义字段 gutype 判断是否为老师
            TIMGroupManager.getInstance().getSelfInfo(mChatInfo.getId(), new TIMValueCallBack<TIMGroupSelfInfo>() {
                @Override
                public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                    // The tag is present only because DemoApplication requested it in the member
                    // info options. Its bytes become a string, and only an exact ChatEnabled value
                    // marks the user as teacher.
                    if(timGroupSelfInfo.getCustomInfo().get("gutype")!=null){
                        String  userId = new String(timGroupSelfInfo.getCustomInfo().get("gutype"));
                        Log.v("valmelia","slie"+userId);
                        if(!TextUtils.isEmpty(userId)&&userId.equals("ChatEnabled")){
                            isteacher=true;

                        }else {
                            isteacher=false;
                        }
                    }else {
                        Log.v("valmelia","slidasdasdase");
                        isteacher=false;
                    }
                }

                @Override
                public void onError(int i, String s) {
                    Log.v("valmelia","sliecuowu");
                }
            });
        }


        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {

            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                // 因为adapter中第一条为加载条目，位置需减1
                mChatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                // A message without an underlying IM message has no sender id, so no profile
                // opens.
                if(messageInfo==null|| messageInfo.getTIMMessage()==null){
                    return;
                }
                // Builds a fresh ChatInfo for the tapped sender instead of reusing mChatInfo,
                // copying the conversation type and using the current conversation id as the group
                // id.
                ChatInfo chatInfo=new ChatInfo();
                Log.v("valmelia","dd"+messageInfo.getTIMMessage().getSender());
                Log.v("valmelia","mChatInfo.getGroupid()"+mChatInfo.getGroupid());
                chatInfo.setId(messageInfo.getTIMMessage().getSender());
                // The flag is read at tap time, so a tap before the self-info reply arrives passes
                // false.
                chatInfo.setIsteacher(isteacher);
                chatInfo.setType(mChatInfo.getType());
                chatInfo.setGroupid(mChatInfo.getId());
                chatInfo.setChatName(messageInfo.getNickName());
                Intent intent = new Intent(DemoApplication.instance(), FriendProfileActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("content", chatInfo);
                DemoApplication.instance().startActivity(intent);
            }

        });
    }


    /**
     * Pattern.matches needs the whole input to match, so only strings of exactly eleven digits
     * starting with 1 return true.
     */
    public boolean isPhoneNumber(String phoneNumber) {
        String phone = "(1[0-9][0-9]|15[0-9]|18[0-9])\\d{8}";
        Pattern p = Pattern.compile(phone);
        return Pattern.matches(phone,phoneNumber);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // mChatLayout is null when onCreateView returned early, so the check guards leaving the
        // chat.
        if (mChatLayout != null) {
            mChatLayout.exitChat();
        }
    }
}
