package com.valmelia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/** Called back by the launcher once the user has pinned a desktop shortcut (ShortcutHelper). */
public class Broadcast_icon_to_desk extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing in the intent is read, so any delivery of this broadcast shows the message.
        Toast.makeText(context, "创建桌面快捷方式完成", Toast.LENGTH_SHORT).show();
    }
}
