/*
 * Robolectric tests of the app's start, run against the shared HTTP server from StandIn. The first
 * test walks through the guide pager and its consent layer, then the splash screen's signature
 * dialog under a test certificate, then the main screen and each of its tabs. The others check
 * that the main screen's title stays on one line, that an empty module list shows the fault image,
 * and that a stored module list is used when none is passed. Screens are saved through
 * StandIn.show as PNGs as the tests go.
 */
package com.valmelia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valmelia.StandIn;
import com.valmelia.xiushui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import server.LocalPayRoutes;


/** The program's start: launcher (guide and consent) → splash (the signature check's dialog) → behind it the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * Calling StandIn.server() while the test instance is constructed starts the server and sets
     * its system properties before any app class reads AppConfig.
     */
    private final server.StandInServer server = StandIn.server();

    @Test
    public void guideConsentSignatureDialogThenMainScreenWithTheServersModules() throws Exception {
        GuidePagerActivity guide = Robolectric.buildActivity(GuidePagerActivity.class).setup().get();
        View consent = guide.findViewById(R.id.layout_ysxy);
        assertEquals(View.VISIBLE, consent.getVisibility());
        // The guide screen sends a vsDtype=17006 request when it starts. Waiting for it lets the
        // reply arrive before the screen is captured.
        StandIn.waitFor(() -> !server.requests("vsDtype=17006").isEmpty());
        assertTrue(StandIn.show(guide, "1-guide").contains("同意"));
        // The confirm button's id comes from a library's R class, not the app's own, so it is
        // looked up there.
        guide.findViewById(com.baidu.aip.fp.R.id.confirm_button).performClick();
        assertEquals(View.GONE, consent.getVisibility());

        ViewPager pager = guide.findViewById(R.id.viewpager_launcher);
        // The pager jumps to the last page without smooth scrolling, and idling the looper then
        // lays that page out.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        View start = null;
        // Pages kept beside the current one also hold a guide_start button, so only the visible
        // one is taken. If no page shows one, start stays null and the click below throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.guide_start);
            if (button.getVisibility() == View.VISIBLE) start = button;
        }
        start.performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        // Installing a test certificate before WelcomeActivity is built makes the splash screen's
        // signature check fail, and that failure is what shows the dialog.
        StandIn.signWithTestCertificate();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请前往官方渠道下载正版APP", shadowOf(dialog).getMessage().toString());
        StandIn.show(welcome, "2-splash");
        StandIn.show(dialog, "2-splash-dialog");
        // Pressing the positive button finishes the splash screen. The main screen is then built
        // by hand with the extras the splash would pass.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(welcome.isFinishing());

        StandIn.storeDomains(); // as the splash does before MainActivity
        MainActivity main = StandIn.startMain(StandIn.modules());
        // This waits until the main screen's vsDtype=10000 request has reached the server.
        StandIn.waitFor(() -> !server.requests("vsDtype=10000").isEmpty());
        android.view.ViewGroup tabs = main.findViewById(R.id.layout_allviews_control);
        // The check passes only once a known headline from the server's data is in the view tree
        // and the first tab's selected icon has loaded as a bitmap, so the screenshot shows both.
        StandIn.waitFor(() -> com.valmelia.news.AttentionTest.find(main.getWindow().getDecorView(), "冬季供暖启动") != null
                && ((android.widget.ImageView) tabs.getChildAt(0).findViewById(R.id.one_icon_select)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        String screen = StandIn.show(main, "3-main");
        for (String tab : new String[] {"首页", "新闻", "短视频", "发现", "我的"}) assertTrue(tab, screen.contains(tab));
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_layout).getVisibility());
        // Tab 0 is already showing, so the loop starts at 1. StandIn.tap fails if the tab is
        // hidden, has no size or lies outside the window.
        for (int tab = 1; tab < tabs.getChildCount(); tab++) {
            StandIn.tap(tabs.getChildAt(tab).findViewById(R.id.layout_item_main_channel));
            assertEquals(tab, ((ViewPager) main.findViewById(R.id.id_viewpage)).getCurrentItem());
            // These are texts each tab's page must show once loaded. Tabs 0 and 3 have null and
            // get no content check.
            String shown = new String[] {null, "新图书馆开放", "秀水河畔晨跑", null, "我的消息"}[tab];
            if (shown != null) StandIn.waitFor(() -> com.valmelia.news.AttentionTest.find(main.getWindow().getDecorView(), shown) != null);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the rows fade in
            StandIn.show(main, "3-main-" + tab);
        }
    }

    @Test
    public void aLongTitleStaysOnOneLineBetweenTheLogoAndTheTitleIcons() throws Exception {
        // UserPrefs' static preferences would still belong to the previous test's application.
        // Clearing them makes this test read its own.
        StandIn.freshUserPrefs();
        // The test later waits to see this value stored as the second title icon's URL. The
        // finally block resets it so other tests using the shared server don't see it.
        LocalPayRoutes.titleIcon2 = "callapp:localPay";
        try {
            ArrayList<com.valmelia.bean.MainInfo> modules = StandIn.modules();
            modules.add(0, modules.remove(1)); // the news list first: its title bar has the search word too
            MainActivity main = StandIn.startMain(modules);
            // The icon URL only arrives with the server's reply, so once it is stored the title
            // bar can have both of its icons.
            StandIn.waitFor(() -> "callapp:localPay".equals(unnamed.UserPrefs.getTitleIcon2Url(main)));
            android.view.ViewGroup tabs = main.findViewById(R.id.layout_allviews_control);
            // Clicking tab 1 and then tab 0 goes through a tab switch before measuring, and ends
            // on the news list that was moved to position 0.
            for (int t : new int[] {1, 0}) tabs.getChildAt(t).findViewById(R.id.layout_item_main_channel).performClick();
            android.widget.TextView title = main.findViewById(R.id.tx_title);
            View icons = main.findViewById(R.id.layout_title_icons);
            assertTrue(StandIn.show(main, "3-main-title").contains("秀水新闻客户端")); // the 10000 reply's title
            assertTrue(main.findViewById(R.id.img_news).isShown() && main.findViewById(R.id.search_image_layout).isShown());
            int[] at = new int[2], row = new int[2];
            title.getLocationInWindow(at);
            icons.getLocationInWindow(row);
            // The title's right edge may touch but not pass the icon row's left edge. On failure,
            // the message shows both numbers.
            assertTrue(at[0] + title.getWidth() + " > " + row[0], at[0] + title.getWidth() <= row[0]);
            assertEquals(1, title.getLineCount());
        } finally {
            LocalPayRoutes.titleIcon2 = null;
        }
    }

    @Test
    public void anEmptyModuleListShowsTheFaultImageInsteadOfTabs() {
        // Passing an empty list, rather than no extra, makes MainActivity see a module list
        // without any tabs.
        MainActivity main = StandIn.startMain(new ArrayList<>());
        assertEquals(View.VISIBLE, main.findViewById(R.id.Rel_fault).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.bottom_layout).getVisibility());
    }

    @Test
    public void withoutTheModuleListTheLastStoredOneGivesTheTabs() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // This is the same module list request StandIn.modules sends. Its raw reply is stored here
        // unparsed.
        String url = unnamed.AppConfig.adsysServletUrl + "interface=getAppModuleInfoList&belongsapptype=" + unnamed.AppConfig.appType + "&systype=0";
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            // The reply goes into the "user" preferences under "content". commit writes it before
            // the activity is built.
            app.getSharedPreferences("user", 0).edit().putString("content", new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)).commit();
        }
        // The intent carries no "array" extra, so any tabs shown must come from the stored reply.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_layout).getVisibility());
        assertTrue(StandIn.show(main, "3-main-stored").contains("首页"));
    }
}
