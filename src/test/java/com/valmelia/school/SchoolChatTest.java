/*
 * Drives the school chat from the callapp:school link. SchoolMainActivity signs in to the IM SDK
 * and hands over to the IM MainActivity, whose contact tab leads to ChatActivity for the class
 * group. openSchool resets TIMStandInServer, then adds two users, group g1 with both as members
 * and the runtime permissions, so each test starts from the same IM state. The teacher's messages
 * are sent through TIMStandInServer conversations, and the app's outgoing messages are caught by a
 * listener on the teacher's account. Each screen is followed by reading the application's next
 * started intent.
 */
package com.valmelia.school;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMStandInServer;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.Modle.CustomModle;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.ShowCustomActivity;
import com.valmelia.StandIn;
import com.valmelia.schools.tencent.qcloud.tim.demo.chat.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;
import unnamed.PlayerLauncher;
import unnamed.UserPrefs;

/** The school chat (宁学堂), opened by its callapp link: IM sign-in, contacts, a group chat with text and notices, the notice's read list and its SMS reminder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SchoolChatTest {
    /**
     * ME is the phone the app signs in with; TEACHER is the other member of g1.
     */
    private static final String ME = "13900000002", TEACHER = "13800000001";
    private final StandInServer server = StandIn.server();
    /**
     * next reads started intents from the application's shadow, so it sees starts made by
     * whichever screen launched them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private <T extends Activity> T next(Class<T> type) {
        // Fails on the class check if the last start was a different screen.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, intent).setup().get();
        run(100);
        return a;
    }

    private SchoolMainActivity openSchool(String phone) throws Exception {
        // Reset first so users, groups and read marks from an earlier test are gone.
        TIMStandInServer.reset();
        TIMStandInServer.addUser(ME, "", "");
        // The teacher has the nickname 张老师, while ME has none.
        TIMStandInServer.addUser(TEACHER, "张老师", "");
        TIMStandInServer.addGroup("g1", "三年级一班");
        TIMStandInServer.addMember("g1", ME, "");
        TIMStandInServer.addMember("g1", TEACHER, "张老师");
        // Grants up front every permission the chat screens ask for, so no permission prompt stops
        // the flow.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        com.valmelia.activity.MainActivity main = StandIn.startMain(StandIn.modules());
        // The phone saved here is the one the school screen signs in with; an empty phone stops
        // sign-in.
        UserPrefs.setPhone(main, phone);
        PlayerLauncher.handleUrl(main, "callapp:school", null, null);
        return next(SchoolMainActivity.class);
    }

    private static TIMMessage notice(String text, String url) {
        // Builds a message with one text element and, when url is not null, a second custom
        // element holding CustomModle JSON with that web URL; a null url gives a text-only
        // message.
        TIMMessage m = new TIMMessage();
        TIMTextElem t = new TIMTextElem();
        t.setText(text);
        m.addElement(t);
        if (url != null) {
            CustomModle.Weburl web = new CustomModle.Weburl();
            web.setUrl(url);
            CustomModle model = new CustomModle();
            model.setWeburl(web);
            TIMCustomElem c = new TIMCustomElem();
            c.setData(JSON.toJSONString(model).getBytes(StandardCharsets.UTF_8));
            m.addElement(c);
        }
        return m;
    }

    /** The shown message row whose text holds the given text. */
    private static View row(RecyclerView messages, String text) {
        // Looks only at attached child rows, so the row must be on screen.
        for (int i = 0; i < messages.getChildCount(); i++) {
            if (texts(messages.getChildAt(i)).contains(text)) return messages.getChildAt(i);
        }
        throw new AssertionError("no row with " + text);
    }

    private static String texts(View v) {
        // A TextView gives its own text, and a group gives each child's result followed by '|'. A
        // row with TextViews a and b gives a|b|, and a group nested around a single TextView a
        // gives a||.
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i))).append('|');
        return b.toString();
    }

    @Test
    public void signInContactsGroupChatTextAndNoticesReadListAndSmsReminder() throws Exception {
        // Points the SMS reminder at this server through the sms.server system property.
        System.setProperty("sms.server", server.url());
        SchoolMainActivity school = openSchool(ME);
        com.valmelia.schools.tencent.qcloud.tim.demo.main.MainActivity im = next(com.valmelia.schools.tencent.qcloud.tim.demo.main.MainActivity.class);
        assertTrue(school.isFinishing());
        List<TIMMessage> teacherGot = new ArrayList<>();
        // Collects every message delivered to the teacher, in order of arrival.
        TIMStandInServer.addListener(TEACHER, msgs -> teacherGot.addAll(msgs));

        im.findViewById(com.valmelia.schools.R.id.im_tab_contact).performClick();
        run(100);
        String contacts = StandIn.show(im, "school-1-contacts");
        assertTrue(contacts, contacts.contains("张老师") && contacts.contains("[群] 三年级一班"));
        ListView list = im.findViewById(com.valmelia.schools.R.id.im_list);
        // The second contact row is opened, and its chat receives the teacher's messages sent to
        // g1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        ChatActivity chat = next(ChatActivity.class);
        ChatLayout layout = chat.findViewById(com.valmelia.schools.R.id.chat_layout);
        // In the chat layout, child 2 is the input bar: its child 0 is the text box and its child
        // 2 sends.
        ViewGroup bar = (ViewGroup) layout.getChildAt(2);
        EditText input = (EditText) bar.getChildAt(0);
        input.setText("张老师好，明天几点到校？");
        bar.getChildAt(2).performClick();// 发送
        run(100);
        assertEquals("张老师好，明天几点到校？", ((TIMTextElem) teacherGot.get(0).getElement(0)).getText());

        // The teacher posts a plain notice and then one with a web link into g1.
        TIMStandInServer.conversation(TEACHER, TIMConversationType.Group, "g1").sendMessage(notice("八点前到校", null), null);
        TIMStandInServer.conversation(TEACHER, TIMConversationType.Group, "g1").sendMessage(notice("春游通知", "http://school.example/spring.html"), null);
        run(100);
        RecyclerView messages = layout.getMessageLayout();
        String screen = StandIn.show(chat, "school-2-chat");
        // The chat must show both notices and a 未读 mark.
        assertTrue(screen, screen.contains("八点前到校") && screen.contains("春游通知") && screen.contains("未读"));
        row(messages, "春游通知").findViewById(R.id.custom_content_rl).performClick();
        run(100);
        ShowCustomActivity received = next(ShowCustomActivity.class);
        assertTrue(StandIn.show(received, "school-3-notice").contains("http://school.example/spring.html"));
        // Recorded messages so far are ME's text, the plain notice and the linked notice, so index
        // 2 is 春游通知, which ME has now read.
        assertTrue(TIMStandInServer.isRead(TIMStandInServer.record.get(2).getMsgId(), ME));

        input.setText("家长会通知");
        // Child 1 of the bar is the link button, which opens a popup for the URL.
        bar.getChildAt(1).performClick();// 链接
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        ((EditText) pop.getContentView().findViewById(R.id.edit_content_et)).setText(server.url() + "/school/meeting.html");
        pop.getContentView().findViewById(R.id.tv_add).performClick();
        // 1.1 seconds of looper time let the link page fetch run before the message is sent.
        run(1100);
        StandIn.waitFor(() -> teacherGot.size() == 2);// the link goes once the page fetch has ended
        // The link message carries two elements, the text and the custom link.
        assertEquals(2, teacherGot.get(teacherGot.size() - 1).getElementCount());
        row(messages, "家长会通知").findViewById(R.id.custom_content_rl).performClick();
        run(100);
        ShowCustomActivity sent = next(ShowCustomActivity.class);
        run(100);
        assertTrue(StandIn.show(sent, "school-4-read-list").contains("张老师"));
        // iv_tips_msg is visible because the teacher has not read the notice yet.
        View unread = sent.getWindow().getDecorView().findViewById(R.id.iv_tips_msg);
        assertEquals(View.VISIBLE, unread.getVisibility());
        unread.performClick();
        ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(1).performClick();// 短信提醒
        StandIn.waitFor(() -> "短信提醒成功".equals(ShadowToast.getTextOfLatestToast()));
        StandInServer.Request sms = server.requests("/wise-server/back/sms/sendSmsMessage.do").get(0);
        // The reminder SMS goes to the teacher, the member who has not read it.
        assertEquals(TEACHER, sms.query.get("phone"));
    }

    @Test
    public void twoReceivedFilesOfOneNameOpenEachItsOwn() throws Exception {
        openSchool(ME);
        com.valmelia.schools.tencent.qcloud.tim.demo.main.MainActivity im = next(com.valmelia.schools.tencent.qcloud.tim.demo.main.MainActivity.class);
        im.findViewById(com.valmelia.schools.R.id.im_tab_contact).performClick();
        run(100);
        ListView list = im.findViewById(com.valmelia.schools.R.id.im_list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        ChatActivity chat = next(ChatActivity.class);
        String[] texts = {"第一份名单", "第二份名单"};
        // Sends two files with the same name 名单.txt, each with different content, each in its own
        // message whose text matches the content.
        for (String text : texts) {
            java.io.File sent = java.io.File.createTempFile("list", ".txt");
            java.nio.file.Files.write(sent.toPath(), text.getBytes(StandardCharsets.UTF_8));
            TIMMessage m = notice(text, null);
            com.tencent.imsdk.TIMFileElem file = new com.tencent.imsdk.TIMFileElem();
            file.setPath(sent.getPath());
            file.setFileName("名单.txt");
            m.addElement(file);
            TIMStandInServer.conversation(TEACHER, TIMConversationType.Group, "g1").sendMessage(m, null);
        }
        run(100);
        RecyclerView messages = ((ChatLayout) chat.findViewById(com.valmelia.schools.R.id.chat_layout)).getMessageLayout();
        for (String text : texts) {
            // Each row's tap must open a file holding that row's own text, so the second file does
            // not take the first one's place.
            row(messages, text).findViewById(R.id.custom_content_rl).performClick();
            run(100);
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(text, new String(java.nio.file.Files.readAllBytes(new java.io.File(opened.getStringExtra("file")).toPath()), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void contactAnswersThatComeAfterASwitchToConversationsStayOutOfIt() throws Exception {
        openSchool(ME);
        com.valmelia.schools.tencent.qcloud.tim.demo.main.MainActivity im = next(com.valmelia.schools.tencent.qcloud.tim.demo.main.MainActivity.class);
        View conversations = im.findViewById(com.valmelia.schools.R.id.im_tab_conversation), contacts = im.findViewById(com.valmelia.schools.R.id.im_tab_contact);
        // Switches to conversations right after asking for contacts, before the contact answers
        // arrive.
        contacts.performClick();
        conversations.performClick();// before the contact list's answers come
        run(100);
        String shown = StandIn.show(im, "school-5-conversations");
        // The conversation list stays empty, showing 暂无内容 with no contact names.
        assertTrue(shown, shown.contains("暂无内容") && !shown.contains("张老师") && !shown.contains("三年级一班"));
        // Switching back and forth again must still leave exactly two contact rows, with none
        // listed twice.
        contacts.performClick();
        conversations.performClick();
        contacts.performClick();
        run(100);
        assertEquals(2, ((ListView) im.findViewById(com.valmelia.schools.R.id.im_list)).getCount());// 张老师 and the class, once each
    }

    @Test
    public void withoutAPhoneNumberTheSchoolDoesNotSignIn() throws Exception {
        SchoolMainActivity school = openSchool("");
        // With an empty phone, the school screen shows 手机号为空, closes, and no IM user is signed in.
        assertEquals("手机号为空", ShadowToast.getTextOfLatestToast());
        assertTrue(school.isFinishing());
        assertNull(com.tencent.imsdk.TIMManager.getInstance().getLoginUser());
    }
}
