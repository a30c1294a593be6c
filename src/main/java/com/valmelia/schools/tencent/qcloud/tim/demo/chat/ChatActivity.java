/*
 * Hosts a ChatFragment for the ChatInfo in the "chatInfo" extra and closes at once if that extra
 * is missing. The fragment receives the ChatInfo through its arguments and fills the whole content
 * area.
 */
package com.valmelia.schools.tencent.qcloud.tim.demo.chat;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

/**
 * Holds ChatFragment for the ChatInfo passed as "chatInfo".
 */
public class ChatActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatInfo chatInfo = (ChatInfo) getIntent().getSerializableExtra("chatInfo");
        if (chatInfo == null) {
            finish();
            return;
        }
        // On recreation the fragment manager restores the existing fragment, so adding one here
        // again would stack a second copy.
        if (savedInstanceState == null) {
            ChatFragment fragment = new ChatFragment();
            Bundle args = new Bundle();
            args.putSerializable("chatInfo", chatInfo);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
