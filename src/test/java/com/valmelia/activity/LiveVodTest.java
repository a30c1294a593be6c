/*
 * Robolectric tests of the live TV and on-demand screens. Each test starts MainActivity with the
 * server's modules and waits for the video address to be stored. It then opens the screen through
 * PlayerLauncher.handleUrl and checks the lists, the player intents a click sends, or the retry
 * view shown when the live list fails or isn't a channel list. Before every test, UserPrefs'
 * static preferences are cleared. Waits go through await, and shownBehind renders the window to
 * compare a category's text colour with the colour drawn under it.
 */
package com.valmelia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.valmelia.StandIn;
import com.valmelia.xiushui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.StandInServer;
import unnamed.PlayerLauncher;
import unnamed.UserPrefs;

/** Live TV and on-demand, opened by a page's callapp: link through PlayerLauncher; a channel or programme goes to the player. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveVodTest {

    /**
     * Constructing the test instance starts the shared server, if it isn't running yet, before the
     * app reads its addresses.
     */
    private final StandInServer server = StandIn.server();

    /** UserPrefs keeps the first SharedPreferences it was given: a new test is a new process with a new application. */
    @Before
    public void freshProcess() throws Exception {
        java.lang.reflect.Field prefs = UserPrefs.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // StandIn.waitFor gives up by throwing AssertionError after 200 rounds of 25 ms sleeps,
        // about 5 s. Up to three such failures are swallowed here, and a fourth wait may fail the
        // test, so a slow reply gets about 20 s in all.
        for (int i = 0; i < 3 && !condition.getAsBoolean(); i++) try { StandIn.waitFor(condition); } catch (AssertionError e) { }
        StandIn.waitFor(condition);
    }

    /** The screen a callapp: link on the main screen's pages opens. */
    private <T extends android.app.Activity> T open(String link, Class<T> type) throws Exception {
        MainActivity main = StandIn.startMain(StandIn.modules());
        // The live and on-demand screens build their request URLs from the stored video address,
        // so the link is handled only after that address is set.
        await(() -> !UserPrefs.getVideoIp(main).isEmpty());
        PlayerLauncher.handleUrl(main, link, null, null);
        Intent next;
        // The empty loop body only drains started intents until one of the wanted type turns up.
        // next is left on that intent, or on null if none matched.
        while ((next = shadowOf(main).getNextStartedActivity()) != null && !type.getName().equals(next.getComponent().getClassName())) { }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static GridView grid(android.support.v4.app.FragmentActivity screen, Class<? extends Fragment> type) throws Exception {
        // A one-element array lets the lambda hand the found grid out, since a lambda can't assign
        // a local variable.
        GridView[] found = new GridView[1];
        await(() -> {
            // Each check advances the main looper by 20 ms, so fragment transactions and posted
            // list updates run between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            java.util.List<Fragment> all = new java.util.ArrayList<>(screen.getSupportFragmentManager().getFragments());
            // Fragments one level down, in the child managers of added fragments, are searched
            // too.
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (f.isAdded()) all.addAll(f.getChildFragmentManager().getFragments());
            for (Fragment f : all)
                if (found[0] == null && type.isInstance(f) && f.getView() != null && f.getUserVisibleHint()) found[0] = f.getView().findViewById(R.id.Curstom_gridview);
            // The grid is ready only when it has an adapter with at least one item.
            return found[0] != null && found[0].getAdapter() != null && found[0].getAdapter().getCount() > 0;
        });
        return found[0];
    }

    @Test
    public void liveChannelListPickAChannelAndPlayIt() throws Exception {
        Zhibo_Activity live = open("callapp:zhibo", Zhibo_Activity.class);
        await(() -> !server.requests("/epgmanager/servlet/LiveServlet").isEmpty());
        GridView channels = grid(live, com.valmelia.fragment.Zhibo_item_Fragment.class);
        String screen = StandIn.show(live, "live-channels");
        for (String text : new String[] {"直播", "央视", "本地", "CCTV-1 综合"}) assertTrue(text, screen.contains(text));
        // Position 1 is the second channel, so the intent must carry that channel's m3u8 address
        // and title.
        channels.performItemClick(channels, 1, 1);
        Intent play = shadowOf(live).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(server.url() + "/live/cctv13.m3u8", play.getDataString());
        assertEquals("LIVE", play.getStringExtra("type"));
        assertEquals("CCTV-13 新闻", play.getStringExtra("title"));
        View strip = live.findViewById(R.id.category_strip);
        // The strip's first child holds the category tabs, and child 1 is the second tab.
        TextView local = (TextView) ((ViewGroup) ((ViewGroup) strip).getChildAt(0)).getChildAt(1);
        StandIn.tap(local);
        StandIn.show(live, "live-local");
        assertEquals(1, ((android.support.v4.view.ViewPager) ((View) strip.getParent()).findViewById(R.id.view_pager)).getCurrentItem());
        // The selected tab's text colour must differ from the colour drawn behind it, so the text
        // can be told from its background.
        assertNotEquals(local.getCurrentTextColor(), shownBehind(local));
    }

    @Test
    public void aLiveListThatFailedToLoadLoadsAgainByATouchOnRetry() throws Exception {
        MainActivity main = StandIn.startMain(StandIn.modules());
        await(() -> !UserPrefs.getVideoIp(main).isEmpty());
        String videoIp = UserPrefs.getVideoIp(main);
        // The working address is kept so it can be restored before the retry tap, which lets the
        // second load succeed.
        main.getSharedPreferences("user", 0).edit().putString("videoIP", "http://127.0.0.1:1").commit();// no server there
        PlayerLauncher.handleUrl(main, "callapp:zhibo", null, null);
        // StandIn.started passes over earlier intents and returns the first one for
        // Zhibo_Activity.
        Zhibo_Activity live = Robolectric.buildActivity(Zhibo_Activity.class, StandIn.started(main, Zhibo_Activity.class)).setup().get();
        View retry = live.findViewById(R.id.img_error);
        await(retry::isShown);
        StandIn.show(live, "live-retry");
        main.getSharedPreferences("user", 0).edit().putString("videoIP", videoIp).commit();
        StandIn.tap(retry);
        grid(live, com.valmelia.fragment.Zhibo_item_Fragment.class);
        // Once the grid has items, the retry view must be hidden again.
        assertFalse(retry.isShown());
    }

    @Test
    public void aLiveListReplyThatIsNoChannelListOffersRetry() throws Exception {
        // This server context answers 200 with a plain text message instead of a channel list, so
        // the live screen gets a reply it can't use as one.
        server.context("/busy-live/", x -> {
            byte[] out = "服务器繁忙，请稍后再试".getBytes("UTF-8");
            x.sendResponseHeaders(200, out.length);
            x.getResponseBody().write(out);
            x.close();
        });
        MainActivity main = StandIn.startMain(StandIn.modules());
        await(() -> !UserPrefs.getVideoIp(main).isEmpty());
        // Pointing the video address at that context sends the live list request there.
        main.getSharedPreferences("user", 0).edit().putString("videoIP", server.url() + "/busy-live").commit();
        PlayerLauncher.handleUrl(main, "callapp:zhibo", null, null);
        Zhibo_Activity live = Robolectric.buildActivity(Zhibo_Activity.class, StandIn.started(main, Zhibo_Activity.class)).setup().get();
        await(live.findViewById(R.id.img_error)::isShown);
        // public_pro_relative must not be showing while the retry view is.
        assertFalse(live.findViewById(R.id.public_pro_relative).isShown());
    }

    /** The colour the window shows at the view's left edge, half-way down, beside its text. */
    static int shownBehind(View view) {
        View root = view.getRootView();
        // The whole window is drawn into a bitmap at the root's current size. The root must
        // already be laid out with a nonzero size, because createBitmap rejects zero.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The sample is taken 2 px in from the view's left edge at half its height, a spot meant
        // to lie beside the text rather than on a glyph.
        return shot.getPixel(at[0] + 2, at[1] + view.getHeight() / 2);
    }

    @Test
    public void onDemandChannelsProgrammesPlayOneAndOneWithoutASource() throws Exception {
        Dianbo_Activitys vod = open("callapp:dianbo", Dianbo_Activitys.class);
        GridView movies = grid(vod, com.valmelia.fragment.NewDianBoFragment.class);
        String screen = StandIn.show(vod, "vod-programmes");
        for (String text : new String[] {"点播", "电影", "纪录片", "国产", "海外", "秀水往事", "山那边"}) assertTrue(text, screen.contains(text));
        // The on-demand screen's first getNewItem request must ask for channel 111.
        assertEquals("111", server.requests("interface=getNewItem").get(0).query.get("channelIds"));
        View lanmu = movies;
        while (lanmu.findViewById(R.id.category_strip) == null) lanmu = (View) lanmu.getParent();
        TextView domestic = (TextView) ((ViewGroup) ((ViewGroup) lanmu.findViewById(R.id.category_strip)).getChildAt(0)).getChildAt(0);
        assertNotEquals(domestic.getCurrentTextColor(), shownBehind(domestic));
        // Item 0 has a source, so a click starts the player with its mp4 address and type VOD.
        movies.performItemClick(movies, 0, 0);
        Intent play = shadowOf(vod).getNextStartedActivity();
        assertEquals(server.url() + "/vod/m1.mp4", play.getDataString());
        assertEquals("VOD", play.getStringExtra("type"));

        // Item 2 has no play address in the server's data, so the screen shows a toast and starts
        // no activity.
        movies.performItemClick(movies, 2, 2);
        assertEquals("该节目暂无播放地址", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(vod).getNextStartedActivity());
    }
}
