/*
 * Covers desktop shortcuts: one pinned from a web page's share dialog, and channel shortcuts built
 * by hand, each opened the way a launcher would. The open helper turns a shortcut's
 * WelcomeActivity intent into the MainActivity intent by copying the named extras. Each test then
 * builds the activity that MainActivity starts. The tests check that a page shortcut reopens the
 * page's url and that a channel shortcut loads that channel's list by its key. They also check
 * that a shortcut naming no channel closes at once and that a click on the channel list's last row
 * starts nothing. UserPrefs' static preferences are cleared before and after each test.
 */
package com.valmelia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.valmelia.StandIn;
import com.valmelia.receiver.Broadcast_icon_to_desk;
import com.valmelia.xiushui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import unnamed.UserPrefs;

import unnamed.PlayerLauncher;

/** A page pinned to the desktop from the share dialog; the launcher opening a shortcut starts the screen it names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShortcutTest {

    /**
     * No test here reads this field; its initializer only makes each test instance call
     * StandIn.server().
     */
    private final server.StandInServer server = StandIn.server();
    private final Application app = RuntimeEnvironment.getApplication();

    /** A fresh device: UserPrefs keeps its preferences in a static, which would outlive the test's application. */
    @Before
    @After
    public void freshPrefs() throws Exception {
        // The field is found through reflection because it is private.
        java.lang.reflect.Field f = UserPrefs.class.getDeclaredField("prefs");
        f.setAccessible(true);
        // A null target is accepted only because the field is static; setting it to null makes
        // UserPrefs pick up the new test's preferences.
        f.set(null, null);
    }

    /** The launcher starts the shortcut's WelcomeActivity, which hands its extras on to MainActivity (behind the signature check). */
    private MainActivity open(Intent shortcut) throws Exception {
        // A launcher shortcut must name WelcomeActivity, so a pinned intent that points elsewhere
        // fails here before any screen is built.
        assertEquals(WelcomeActivity.class.getName(), shortcut.getComponent().getClassName());
        Bundle extras = shortcut.getExtras();
        // These extras are ones the shortcut does not carry: the isFromDesk flag, the module list,
        // and fixed values for x, y and add.
        Intent intent = new Intent(app, MainActivity.class).putExtra("isFromDesk", "YES").putExtra("array", StandIn.modules())
                .putExtra("x", "121.47").putExtra("y", "31.23").putExtra("add", "");
        // Only these eight keys are copied, each read with getString, so a key missing from the
        // shortcut is put as a null extra rather than left out.
        for (String k : new String[] {"creatType", "keyword", "newsTitle", "newsIP", "newsType", "channelID", "TemplateKey", "clientInfo"}) {
            intent.putExtra(k, extras.getString(k));
        }
        // setup() takes the activity through create, start and resume, so whatever it starts from
        // the extras is already recorded when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void pinnedPageShortcutOpensThatPage() throws Exception {
        MainActivity main = StandIn.startMain(StandIn.modules());
        String page = server.url() + "/news/detail.html?id=4";
        // Opening the page from the main screen records a WebActivity intent, and the test builds
        // that activity by hand because Robolectric does not start the next activity itself.
        PlayerLauncher.open(main, page, null, null);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, StandIn.started(main, WebActivity.class)).setup().get();
        web.findViewById(R.id.share_btn).performClick();
        Sharedialog_Activity share = Robolectric.buildActivity(Sharedialog_Activity.class, StandIn.started(web, Sharedialog_Activity.class)).setup().get();
        share.findViewById(R.id.layout_todesk).performClick();
        // Pinning the page finishes the share dialog.
        assertTrue(share.isFinishing());

        // Exactly one shortcut must be pinned; a second pin or none fails the size check.
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // Fires the broadcast for the receiver that the pin request registered; with
        // FLAG_NO_CREATE, getBroadcast returns null when no matching PendingIntent exists, so
        // send() would throw and fail the test.
        PendingIntent.getBroadcast(app, 0, new Intent(app, Broadcast_icon_to_desk.class), PendingIntent.FLAG_NO_CREATE).send();
        // Running the main looper delivers the broadcast, so the receiver's toast exists before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("创建桌面快捷方式完成", ShadowToast.getTextOfLatestToast());

        Intent opened = StandIn.started(open(pinned.get(0).getIntent()), WebActivity.class);
        // The url is compared by prefix because the opened url may carry more parameters than the
        // page; the url is also the failure message, so a mismatch shows what was opened.
        assertTrue(opened.getStringExtra("url"), opened.getStringExtra("url").startsWith(page));
    }

    @Test
    public void channelShortcutShowsTheChannelAndOneNamingNoChannelCloses() throws Exception {
        Intent shortcut = new Intent().setClassName(app, WelcomeActivity.class.getName()).putExtra("creatType", "0")
                .putExtra("newsTitle", "本地").putExtra("newsType", "1").putExtra("channelID", "bd").putExtra("newsIP", server.url());
        MainActivity main = open(shortcut);
        // The channel screen is built only once UserPrefs holds an ip.
        StandIn.waitFor(() -> !UserPrefs.getIp(app).isEmpty());
        SingleActionActivity channel = Robolectric.buildActivity(SingleActionActivity.class, StandIn.started(main, SingleActionActivity.class)).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText appends into found, so the wait ends as soon as any view in the window
        // shows the expected row title.
        StandIn.waitFor(() -> {
            channel.getWindow().getDecorView().findViewsWithText(found, "社区义诊活动", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        // Extra main-looper time lets the rows' fade-in finish before they are tapped and
        // rendered.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));// the rows fade in
        StandIn.tap(channel.findViewById(R.id.title));
        StandIn.show(channel, "shortcut-channel");
        // Only the latest listRecod1.do request is checked, and it must carry the shortcut's
        // channel key bd.
        assertEquals("bd", server.requests("listRecod1.do").get(server.requests("listRecod1.do").size() - 1).query.get("key"));
        StandIn.tap(channel.findViewById(R.id.line_close));
        assertTrue(channel.isFinishing());

        // This shortcut has no channelID and no newsIP, and the channel screen built from it must
        // already be finishing after setup.
        Intent empty = new Intent().setClassName(app, WelcomeActivity.class.getName()).putExtra("creatType", "0").putExtra("newsTitle", "空");
        assertTrue(Robolectric.buildActivity(SingleActionActivity.class, StandIn.started(open(empty), SingleActionActivity.class)).setup().get().isFinishing());
    }

    @Test
    public void aTouchOnTheChannelListsFooterOpensNothing() throws Exception {
        Intent shortcut = new Intent().setClassName(app, WelcomeActivity.class.getName()).putExtra("creatType", "0")
                .putExtra("newsTitle", "本地").putExtra("newsType", "1").putExtra("channelID", "bd").putExtra("newsIP", server.url());
        MainActivity main = open(shortcut);
        StandIn.waitFor(() -> !UserPrefs.getIp(app).isEmpty());
        SingleActionActivity channel = Robolectric.buildActivity(SingleActionActivity.class, StandIn.started(main, SingleActionActivity.class)).setup().get();
        ListView list = channel.findViewById(R.id.listView);
        // getCount includes header and footer rows, so the wait ends once at least one data row
        // has arrived; the last position is then taken as the footer.
        StandIn.waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        int footer = list.getCount() - 1;
        // performItemClick runs the list's item listener as a tap would, and the footer's own view
        // comes from the adapter.
        list.performItemClick(list.getAdapter().getView(footer, null, list), footer, list.getItemIdAtPosition(footer));
        // The footer click must start no activity.
        assertNull(shadowOf(channel).getNextStartedActivity());
    }
}
