/*
 * Lists either the IM conversations or the friends and groups, in two parallel lists: chats holds
 * the ChatInfo opened on a tap, and rows holds the text shown at the same index. showConversations
 * builds both lists at once from the SDK's conversation list. showContacts clears them, then adds
 * friends and groups from two separate asynchronous answers, redrawing after each. The shown
 * counter tags every request so that answers from an earlier tab switch are dropped. New messages
 * refresh the conversation tab while it is selected; the listener is added in onCreate and removed
 * in onDestroy.
 */
package com.valmelia.schools.tencent.qcloud.tim.demo.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valmelia.schools.R;
import com.valmelia.schools.tencent.qcloud.tim.demo.chat.ChatActivity;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFriend;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupBaseInfo;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The school chat's main screen: the conversations ("消息") and the contacts and groups ("通讯录"); a tap opens the chat.
 */
public class MainActivity extends Activity {
    private ListView list;
    private TextView empty;
    private boolean contactTab;
    private int shown; // counts the lists shown: a contact answer that comes after another list was shown is dropped
    private final List<ChatInfo> chats = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private final TIMMessageListener listener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            // Returning false lets the other registered listeners receive the messages too.
            if (!contactTab) showConversations();
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_main);
        list = findViewById(R.id.im_list);
        empty = findViewById(R.id.im_empty);
        findViewById(R.id.im_tab_conversation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConversations();
            }
        });
        findViewById(R.id.im_tab_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContacts();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, ChatActivity.class);
                // chats and rows share indexes, so position selects the ChatInfo of the tapped
                // row.
                intent.putExtra("chatInfo", chats.get(position));
                startActivity(intent);
            }
        });
        TIMManager.getInstance().addMessageListener(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the current tab each time the screen comes back.
        if (contactTab) showContacts(); else showConversations();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TIMManager.getInstance().removeMessageListener(listener);
    }

    private void showConversations() {
        contactTab = false;
        // Raising the counter here makes any contact answers still on their way stale.
        shown++;
        chats.clear();
        rows.clear();
        for (TIMConversation c : TIMManager.getInstance().getConversationList()) {
            // A group shows its group name, and a C2C chat shows the peer ID.
            String name = c.getType() == TIMConversationType.Group ? c.getGroupName() : c.getPeer();
            add(c.getType(), c.getPeer(), name, name + "\n" + summary(c.getLastMsg()));
        }
        show();
    }

    private void showContacts() {
        contactTab = true;
        // asked remembers this request's number; tapping contacts twice raises shown to 2 and then
        // 3, so answers tagged 2 are dropped.
        final int asked = ++shown;
        chats.clear();
        rows.clear();
        // Shows the empty state at once, until the answers arrive.
        show();
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMFriend> friends) {
                if (asked != shown) return;
                for (TIMFriend f : friends) {
                    String nick = f.getTimUserProfile().getNickName();
                    // The row shows the nickname, or the ID when the nickname is empty, while the
                    // chat name stays the ID.
                    add(TIMConversationType.C2C, f.getIdentifier(), f.getIdentifier(), nick.isEmpty() ? f.getIdentifier() : nick);
                }
                show();
            }
        });
        TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupBaseInfo> groups) {
                if (asked != shown) return;
                // Whether friends or groups come first in the list depends on which answer arrives
                // first.
                for (TIMGroupBaseInfo g : groups) add(TIMConversationType.Group, g.getGroupId(), g.getGroupName(), "[群] " + g.getGroupName());
                show();
            }
        });
    }

    private void add(TIMConversationType type, String id, String name, String row) {
        ChatInfo info = new ChatInfo();
        info.setType(type);
        info.setId(id);
        info.setChatName(name);
        chats.add(info);
        rows.add(row);
    }

    private void show() {
        // The adapter gets a copy of rows, so later edits to rows change nothing on screen until
        // show runs again.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>(rows)));
        empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Gives the text of the first text element, otherwise "[通知]" when the first element is custom,
     * otherwise "[消息]"; a null message gives "". A picture followed by a text gives that text.
     */
    private static String summary(TIMMessage msg) {
        if (msg == null) return "";
        for (int i = 0; i < msg.getElementCount(); i++)
            if (msg.getElement(i).getType() == TIMElemType.Text) return ((TIMTextElem) msg.getElement(i)).getText();
        return msg.getElementCount() > 0 && msg.getElement(0).getType() == TIMElemType.Custom ? "[通知]" : "[消息]";
    }
}
