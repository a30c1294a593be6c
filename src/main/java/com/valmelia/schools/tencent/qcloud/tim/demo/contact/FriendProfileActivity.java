/*
 * Shows a user's name and ID from the passed ChatInfo, then asks the IM SDK for that user's
 * profile and updates the nickname and face when the answer arrives. The chat button opens
 * ChatActivity with a new C2C ChatInfo for the same ID and closes this screen. Whatever name is on
 * screen at the moment of the tap, either the fetched nickname or the fallback, becomes the chat's
 * name.
 */
package com.valmelia.schools.tencent.qcloud.tim.demo.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmelia.schools.R;
import com.valmelia.schools.tencent.qcloud.tim.demo.chat.ChatActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.Collections;
import java.util.List;

/**
 * Profile of the user in the ChatInfo passed as "content". A private chat with a group member can be started
 * only by a teacher (ChatInfo.isIsteacher, set by ChatFragment); in a C2C chat it always can.
 */
public class FriendProfileActivity extends Activity {
    private ChatInfo chatInfo;
    private TextView nameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_profile);
        chatInfo = (ChatInfo) getIntent().getSerializableExtra("content");
        // Without an ID there is no user to show or to chat with.
        if (chatInfo == null || TextUtils.isEmpty(chatInfo.getId())) {
            finish();
            return;
        }
        final ImageView face = findViewById(R.id.profile_face);
        nameView = findViewById(R.id.profile_name);
        // Falls back to the ID when no chat name is set.
        nameView.setText(TextUtils.isEmpty(chatInfo.getChatName()) ? chatInfo.getId() : chatInfo.getChatName());
        ((TextView) findViewById(R.id.profile_id)).setText("ID: " + chatInfo.getId());
        View chat = findViewById(R.id.profile_chat);
        // The button is shown for a C2C chat or when isIsteacher is true, and hidden otherwise.
        chat.setVisibility(chatInfo.getType() == TIMConversationType.C2C || chatInfo.isIsteacher() ? View.VISIBLE : View.GONE);
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatInfo c2c = new ChatInfo();
                c2c.setType(TIMConversationType.C2C);
                c2c.setId(chatInfo.getId());
                c2c.setChatName(nameView.getText().toString());
                startActivity(new Intent(FriendProfileActivity.this, ChatActivity.class).putExtra("chatInfo", c2c));
                finish();
            }
        });
        // Errors are ignored, which leaves the name from the ChatInfo and no face image.
        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(chatInfo.getId()), true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                // Only the first profile is read, because one ID was asked for; an empty nickname
                // or face URL keeps what is already shown.
                TIMUserProfile p = profiles.get(0);
                if (!TextUtils.isEmpty(p.getNickName())) nameView.setText(p.getNickName());
                if (!TextUtils.isEmpty(p.getFaceUrl())) Glide.with(FriendProfileActivity.this).load(p.getFaceUrl()).into(face);
            }
        });
    }
}
