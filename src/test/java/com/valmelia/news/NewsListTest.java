/*
 * Drives the news tab of the app's MainActivity under Robolectric against the server from
 * StandIn.server(), checking both what the screen shows and which requests reach that server. Most
 * tests begin with openSecondNews or localChannelWithoutBanner, which start MainActivity, tap the
 * second module's channel item and keep the activity in main; openSecondNews also keeps the news
 * ListView in list. The drag and row helpers work on that shared list field, so one of those
 * setups must run first. Because the app fetches in the background, server-side effects are
 * checked by counting requests per path and polling with StandIn.waitFor.
 */
package com.valmelia.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.iflytek.voicedemo.TtsDemo;

import com.valmelia.StandIn;
import com.valmelia.activity.MainActivity;
import com.valmelia.activity.Sharedialog_Activity;
import com.valmelia.activity.WebActivity;
import com.valmelia.bean.MainInfo;
import com.valmelia.xiushui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import server.AccountRoutes;
import unnamed.UserPrefs;

/** The news tab: channel strip, a channel's pages of news, view count, pull to refresh, read marks, the video row, reading aloud; the detail page, its browse record, share and share points. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsListTest {

    /**
     * The same server the app talks to; each traffic check reads its recorded requests by path or
     * by a query fragment such as key=yw.
     */
    private final server.StandInServer server = StandIn.server();

    /**
     * Runs before every test, so prefs such as a saved user id never carry over from an earlier
     * test.
     */
    @org.junit.Before
    public void freshPrefs() throws Exception {
        StandIn.freshUserPrefs();
    }

    @Test
    public void newsTabShowsChannelsAndNewsATapOpensTheDetailAndAPullRefreshesTheViewCount() throws Exception {
        Intent detail = openSecondNews();
        // The detail opens in WebActivity, with the page address passed as the url extra.
        assertEquals(WebActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(server.url() + "/news/detail.html?id=2&onapp=yes", detail.getStringExtra("url"));
        // Counts visitCount requests before the pull, so the wait below needs at least one new
        // request.
        int visits = server.requests("/Interface/Recodrd/visitCount").size();
        assertTrue(visits > 0);
        // A downward drag from y 50 to y 600 over the list, the gesture the list takes as pull to
        // refresh.
        drag(50, 600);
        StandIn.waitFor(() -> server.requests("/Interface/Recodrd/visitCount").size() > visits);
        // The expected label is 1000 plus the number of visitCount requests so far: after three
        // requests it reads 总访问量：1003.
        String count = "总访问量：" + (1000 + server.requests("/Interface/Recodrd/visitCount").size());
        StandIn.waitFor(() -> AttentionTest.find(list.getRootView(), count) != null);
        View local = AttentionTest.find(main.getWindow().getDecorView(), "本地");
        StandIn.tap(local);
        StandIn.show(main, "news-channel-tabs");
        // Climbs from the tapped tab until an ancestor holds R.id.pager, the pager that holds the
        // channel pages.
        View page = local;
        while (page.findViewById(R.id.pager) == null) page = (View) page.getParent();
        // Index 1 is the page the test expects after tapping 本地.
        assertEquals(1, ((android.support.v4.view.ViewPager) page.findViewById(R.id.pager)).getCurrentItem());
    }

    /** The news tab of a module without a banner, its 本地 channel touched. */
    private void localChannelWithoutBanner() throws Exception {
        // The second module's V2 points at the listChannel.do route, so that module's channel list
        // comes from this server.
        ArrayList<MainInfo> modules = StandIn.modules();
        modules.get(1).setV2(server.url() + "/Interface/Recodrd/listChannel.do;");
        main = StandIn.startMain(modules);
        // The second child of layout_allviews_control is the news module; its channel item opens
        // the tab.
        StandIn.tap(((android.view.ViewGroup) main.findViewById(R.id.layout_allviews_control)).getChildAt(1).findViewById(R.id.layout_item_main_channel));
        // The channel strip fills in after a fetch, so the tap waits until 本地 is on screen.
        StandIn.waitFor(() -> AttentionTest.find(main.getWindow().getDecorView(), "本地") != null);
        StandIn.tap(AttentionTest.find(main.getWindow().getDecorView(), "本地"));
    }

    @Test
    public void aNewsModuleWithoutABannerShowsItsChannelTabsUnderTheTitle() throws Exception {
        localChannelWithoutBanner();
        View tabs = main.findViewById(R.id.tabs);
        // The tab strip's bottom edge must lie within its parent's height, so the tabs sit fully
        // inside their container.
        assertTrue(tabs.getBottom() <= ((View) tabs.getParent()).getHeight());
        assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void anUnreadableStoredBannerLeavesTheNewsTabOpen() throws Exception {
        // Before the tab opens, stores a string that cannot be read as news under
        // news_data/image_data; commit writes synchronously, so the value is in place before the
        // activity starts.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("news_data", 0).edit().putString("image_data", "不是新闻").commit();
        localChannelWithoutBanner();
        // The activity must not be finishing, so the unreadable value has not closed the screen.
        assertFalse(main.isFinishing());
    }

    @Test
    public void aChannelListThatFailsToLoadOffersARetry() throws Exception {
        ArrayList<MainInfo> modules = StandIn.modules();
        // This module's channels come from noChannels.do, so the channel list fails and
        // nonewstext_main is shown instead.
        modules.get(1).setV2(server.url() + "/Interface/Recodrd/noChannels.do;");
        main = StandIn.startMain(modules);
        StandIn.tap(((android.view.ViewGroup) main.findViewById(R.id.layout_allviews_control)).getChildAt(1).findViewById(R.id.layout_item_main_channel));
        StandIn.waitFor(() -> main.findViewById(R.id.nonewstext_main) != null && main.findViewById(R.id.nonewstext_main).isShown());
        View retry = main.findViewById(R.id.nonewstext_main);
        StandIn.show(main, "news-channels-retry");
        // Counts noChannels.do requests before the tap, so the wait proves that the tap sent
        // another one.
        int asked = server.requests("/Interface/Recodrd/noChannels.do").size();
        StandIn.tap(retry);
        StandIn.waitFor(() -> server.requests("/Interface/Recodrd/noChannels.do").size() > asked);
    }

    @Test
    public void detailLoadsThePageAndSendsTheBrowseRecordOnLeaving() throws Exception {
        // setup runs create, start and resume on WebActivity, built from the intent that tapping
        // the news item produced.
        org.robolectric.android.controller.ActivityController<WebActivity> web = org.robolectric.Robolectric.buildActivity(WebActivity.class, openSecondNews()).setup();
        android.webkit.WebView engine = findEngine(web.get().getWindow().getDecorView());
        assertEquals(server.url() + "/news/detail.html?id=2&onapp=yes", shadowOf(engine).getLastLoadedUrl());
        // Robolectric's WebView records loadUrl but runs no page load, so the test calls the
        // client's onPageStarted itself.
        shadowOf(engine).getWebViewClient().onPageStarted(engine, shadowOf(engine).getLastLoadedUrl(), null); // what the engine reports
        StandIn.show(web.get(), "news-detail");
        // Real time passes so the recorded stay is at least two seconds; the pattern below accepts
        // 00:00:02 through 00:00:59.
        Thread.sleep(2100);
        // Leaving the page (pause, stop, destroy) is what triggers the browse record.
        web.pause().stop().destroy();
        StandIn.waitFor(() -> !server.requests("vsInData2=新闻").isEmpty());
        // The first request whose query holds vsInData2=新闻 must carry vsDtype 10002.
        assertEquals("10002", server.requests("vsInData2=新闻").get(0).query.get("vsDtype"));
        assertTrue(server.requests("vsInData2=新闻").get(0).query.get("vsinData8").matches("00:00:(0[2-9]|[1-5][0-9])"));
    }

    @Test
    public void anOpenedItemShowsAsReadTheListsEndLoadsTheNextPageWithItsVideoAndAnItemIsReadAloud() throws Exception {
        openSecondNews();
        // Runs the pending main-thread work after the detail was opened, so the list redraws with
        // the read mark.
        shadowOf(Looper.getMainLooper()).idle();
        // The opened item's title turns gray, while an item not yet opened stays black.
        assertEquals(Color.GRAY, ((TextView) AttentionTest.find(list, "新图书馆开放")).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) AttentionTest.find(list, "秀水河治理完工")).getCurrentTextColor());
        // Scrolls to the last item, then drags upward from near the bottom to ask for the next
        // page.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        drag(list.getHeight() - 10, 10);
        StandIn.waitFor(() -> find(list, "秀水公园扩建") != null);
        // The latest key=yw request must ask for pageNum 2, the page after the first.
        assertEquals("2", server.requests("key=yw").get(server.requests("key=yw").size() - 1).query.get("pageNum"));
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // findViewById on the list returns the first video_player_v among its rows, the video item
        // from the new page.
        IjkVideoView video = list.findViewById(R.id.video_player_v);
        assertEquals(server.url() + "/news/clip1.mp4", video.getUrl());
        // Tapping the thumbnail starts playback, and the app then sends a Save_vivit.do request
        // with uniqeID n31.
        video.findViewById(R.id.thumb).performClick();
        assertTrue(video.isPlaying());
        StandIn.waitFor(() -> server.requests("Save_vivit.do").stream().anyMatch(r -> "n31".equals(r.param("uniqeID"))));
        // row() limits the search to the row holding this title, so the speak button belongs to
        // that item.
        View speak = row(AttentionTest.find(list, "秀水公园扩建")).findViewById(R.id.image_speek1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the row's fade-in
        StandIn.tap(speak);
        StandIn.show(main, "news-read-aloud");
        StandIn.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The speak tap starts TtsDemo; building it from the recorded intent shows the text it was
        // given to read.
        TtsDemo tts = Robolectric.buildActivity(TtsDemo.class, StandIn.started(main, TtsDemo.class)).setup().get();
        assertTrue(StandIn.show(tts, "read-aloud").contains("秀水公园将在北门扩建广场，明年开放。"));
    }

    @Test
    public void aRowWithTwoPicturesIsReadAloud() throws Exception {
        localChannelWithoutBanner();
        StandIn.waitFor(() -> find(main.getWindow().getDecorView(), "秀水老街新貌") != null);
        // Rebinds list to the ListView holding this title, because row() stops at list's direct
        // children.
        list = find(main.getWindow().getDecorView(), "秀水老街新貌");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the row's fade-in, the pager's scroll
        StandIn.show(main, "news-two-pictures"); // a frame drawn: the pager takes its page's place
        // Rows with two pictures use image_speek2 as their speak button.
        StandIn.tap(row(AttentionTest.find(list, "秀水老街新貌")).findViewById(R.id.image_speek2));
        StandIn.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        TtsDemo tts = Robolectric.buildActivity(TtsDemo.class, StandIn.started(main, TtsDemo.class)).setup().get();
        assertTrue(StandIn.show(tts, "read-aloud-two-pictures").contains("老街两旁的店铺换上了新招牌。"));
    }

    @Test
    public void aDetailSharedToWeChatIsRecordedAndEarnsTheSharePoints() throws Exception {
        AccountRoutes.Account reader = new AccountRoutes.Account();
        // The reader starts with 10 points; the share must raise this to 12, which matches the
        // get_score of 2 checked below.
        reader.id = "930"; reader.name = "zhaoliu"; reader.phone = "13700000030"; reader.score = 10;
        AccountRoutes.accounts.put(reader.id, reader);
        java.util.List<Platform.ShareParams> shared = new ArrayList<>();
        // ShareSDK.host is replaced by a handler that records each share's params and returns an
        // empty map.
        ShareSDK.host = (platform, action, arg) -> {
            shared.add((Platform.ShareParams) arg);
            return new java.util.HashMap<>();
        };
        com.valmelia.service.UserUpDateService domains = Robolectric.buildIntentService(com.valmelia.service.UserUpDateService.class).create().get();
        // Fetches domains through UserUpDateService, and the test waits until UserPrefs holds a
        // red bag domain before it opens the detail.
        domains.fetchDomains();
        StandIn.waitFor(() -> !UserPrefs.getRedBagDomain(domains).isEmpty());
        Intent detail = openSecondNews();
        // The reader's id is saved before WebActivity is built, so the share is made by account
        // 930.
        UserPrefs.saveId(main, reader.id);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, detail).setup().get();
        web.findViewById(R.id.share_btn).performClick();
        // The share dialog's intent is kept so that its result can be delivered back to
        // WebActivity later.
        Intent request = StandIn.started(web, Sharedialog_Activity.class);
        Sharedialog_Activity share = Robolectric.buildActivity(Sharedialog_Activity.class, request).setup().get();
        // The share dialog lists its platforms in this order.
        assertTrue(StandIn.show(share, "share").matches(".*微信 \\| 朋友圈 \\| QQ \\| QQ空间 \\| 微博.*"));
        StandIn.tap(share.findViewById(R.id.share_wx));
        StandIn.waitFor(share::isFinishing);
        // host is static, so it is cleared here to keep this handler away from later tests.
        ShareSDK.host = null;
        // Robolectric does not route activity results on its own, so the share dialog's result
        // code and intent are handed to WebActivity by hand.
        shadowOf(web).receiveResult(request, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        StandIn.waitFor(() -> "2".equals(web.getSharedPreferences("user", 0).getString("get_score", "")));
        assertEquals(12, reader.score);
        assertTrue(shared.get(0).getUrl().startsWith(server.url() + "/news/detail.html?id=2"));
        // The share must be saved for customer 930 with exactly the URL that was shared.
        StandIn.waitFor(() -> server.requests("/sypro/share/save").stream().anyMatch(r -> "930".equals(r.param("customerId"))));
        assertEquals(shared.get(0).getUrl(), server.requests("/sypro/share/save").stream().filter(r -> "930".equals(r.param("customerId"))).findFirst().get().param("url"));
    }

    /**
     * Sends one down, ten moves and one up to list: the moves are 60 ms apart and the up comes at
     * 700 ms. Move i lands at fromY + (toY - fromY) * i / 10, so a drag from 50 to 600 moves 55 px
     * each step, and x stays at 100.
     */
    private void drag(int fromY, int toY) {
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60 * i, android.view.MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 700, android.view.MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * Climbs parents until reaching a direct child of list; v must lie inside list.
     */
    private View row(View v) {
        while (v.getParent() != list) v = (View) v.getParent();
        return v;
    }

    /**
     * Depth-first search in child order that returns the first WebView found, or null when the
     * tree has none.
     */
    static android.webkit.WebView findEngine(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView found = findEngine(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Both are set by openSecondNews or localChannelWithoutBanner and read by the helpers and the
     * tests.
     */
    private ListView list;
    private MainActivity main;

    private Intent openSecondNews() throws Exception {
        // The module list comes from StandIn.modules() unchanged, so the news module keeps its own
        // channel source.
        main = StandIn.startMain(StandIn.modules());
        ((android.view.ViewGroup) main.findViewById(R.id.layout_allviews_control)).getChildAt(1).findViewById(R.id.layout_item_main_channel).performClick();
        // Waits first for the key=yw request and then for a known title, so the list has data
        // before it is searched.
        StandIn.waitFor(() -> !server.requests("key=yw").isEmpty());
        StandIn.waitFor(() -> AttentionTest.find(main.getWindow().getDecorView(), "新图书馆开放") != null);
        String screen = StandIn.show(main, "news-list");
        assertTrue(screen.contains("要闻") && screen.contains("本地") && screen.contains("秀水河治理完工"));
        list = find(main.getWindow().getDecorView(), "新图书馆开放");
        // Position 4 is the item that opens detail id=2; a null view is passed because only the
        // position is used here.
        list.performItemClick(null, 4, 0);
        // Returns the intent the click started without building the activity, so each test decides
        // whether to open it.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Depth-first search for a shown ListView whose adapter holds a NewsInfo with exactly this
     * title. It checks a ListView's items before its children and uses getCount, so items scrolled
     * off screen also match. It returns null when no list holds the title.
     */
    static ListView find(View v, String text) {
        if (v instanceof ListView && v.isShown()) {
            for (int i = 0; i < ((ListView) v).getCount(); i++) {
                Object item = ((ListView) v).getItemAtPosition(i);
                if (item instanceof com.valmelia.news.info.NewsInfo && text.equals(((com.valmelia.news.info.NewsInfo) item).getTitle())) return (ListView) v;
            }
        }
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView found = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
