/*
 * Checks the ShouyeFragment and FindFragment screens, which are fed by /MIS/visualization/android
 * and news/home.json on the server. Tests start MainActivity, wait for known texts and tap items,
 * then compare the url of the WebActivity each tap starts. Small recursive helpers find fragment
 * views, the clickable banner page and the GifImageViews; open() climbs from a view to its
 * clickable ancestor, clicks it and reads the resulting url. Tests that replace a server route
 * restore news/home.json in finally, so later tests see the normal layout.
 */
package com.valmelia.news;

import static org.junit.Assert.*;

import android.view.View;

import com.valmelia.StandIn;
import com.valmelia.activity.MainActivity;
import com.valmelia.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/** The home and find tabs: the sections of the server's layout; a tap on a nav item, the banner, the hot row or the find tab's ad pager opens its target. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePageTest {

    private final server.StandInServer server = StandIn.server();

    @org.junit.Before
    public void freshPrefs() throws Exception {
        StandIn.freshUserPrefs();
    }

    @Test
    public void homeAndFindShowTheServersSectionsAndEachTapOpensItsPage() throws Exception {
        MainActivity main = StandIn.startMain(StandIn.modules());
        StandIn.waitFor(() -> !server.requests("/MIS/visualization/android").isEmpty());
        StandIn.waitFor(() -> AttentionTest.find(main.getWindow().getDecorView(), "社区") != null);
        StandIn.show(main, "home");
        View home = fragment(main, com.valmelia.fragment.ShouyeFragment.class);
        // The nav item, banner and hot row must open ids 4, 1 and 3; the banner page is found by
        // pagerItem and the others by their text.
        assertEquals(server.url() + "/news/detail.html?id=4", open(main, AttentionTest.find(home, "社区")));
        assertEquals(server.url() + "/news/detail.html?id=1", open(main, pagerItem(home)));
        assertEquals(server.url() + "/news/detail.html?id=3", open(main, AttentionTest.find(home, "冬季供暖启动")));
        ((android.view.ViewGroup) main.findViewById(com.valmelia.xiushui.R.id.layout_allviews_control)).getChildAt(3).findViewById(com.valmelia.xiushui.R.id.layout_item_main_channel).performClick();
        // Child 3 of the tab bar is the find tab, whose fragment fills in after the click, so the
        // test waits for its 图书馆 item.
        View findView = fragment(main, com.valmelia.fragment.FindFragment.class);
        StandIn.waitFor(() -> AttentionTest.find(findView, "图书馆") != null);
        StandIn.show(main, "find");
        assertEquals(server.url() + "/news/detail.html?id=2", open(main, pagerItem(findView)));
    }

    @Test
    public void aSecondHomeModuleLoadsItsOwnColumnAndTheFirstKeepsItsOwnPage() throws Exception {
        java.util.ArrayList<com.valmelia.bean.MainInfo> modules = StandIn.modules();
        modules.get(2).setlOADTYPE("shouye");
        modules.get(2).setcMDTPYE("首页");
        modules.get(2).setV2(server.url());
        // Module 2 becomes a second home module with V3 set to c2; opening it must send a request
        // with channelid=c2.
        modules.get(2).setV3("c2");
        MainActivity main = StandIn.startMain(modules);
        StandIn.waitFor(() -> AttentionTest.find(main.getWindow().getDecorView(), "社区") != null);
        com.valmelia.fragment.ShouyeFragment home = (com.valmelia.fragment.ShouyeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.valmelia.fragment.ShouyeFragment).findFirst().get();
        ((android.view.ViewGroup) main.findViewById(com.valmelia.xiushui.R.id.layout_allviews_control)).getChildAt(2).findViewById(com.valmelia.xiushui.R.id.layout_item_main_channel).performClick();
        StandIn.waitFor(() -> !server.requests("channelid=c2").isEmpty());
        // Reloading the first ShouyeFragment afterwards must still request
        // /MIS/visualization/android, so the second module has not taken over the first module's
        // source.
        int homeLoads = server.requests("/MIS/visualization/android").size();
        home.loadRemoteData();
        StandIn.waitFor(() -> server.requests("/MIS/visualization/android").size() > homeLoads);
    }

    @Test
    public void theHotRowOpensTheHeadlineItShowsAlsoAfterItTurns() throws Exception {
        MainActivity main = StandIn.startMain(StandIn.modules());
        StandIn.waitFor(() -> AttentionTest.find(main.getWindow().getDecorView(), "冬季供暖启动") != null);
        View hot = (View) AttentionTest.find(main.getWindow().getDecorView(), "冬季供暖启动").getParent();
        StandIn.show(main, "home-hot");
        StandIn.tap(hot);
        assertEquals(server.url() + "/news/detail.html?id=3", StandIn.started(main, WebActivity.class).getStringExtra("url"));
        // the row turns after 4 s (Robolectric's ViewAnimator shadow shows the switcher's other child, so its text is read, not drawn)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertNotNull(AttentionTest.find(hot, "社区义诊活动"));
        // After the turn, the same row must open the headline it now shows, id 4.
        StandIn.tap(hot);
        assertEquals(server.url() + "/news/detail.html?id=4", StandIn.started(main, WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void aChangedHomePayloadThatIsNotThePagesJsonKeepsTheShownPageAndItsCache() throws Exception {
        MainActivity main = StandIn.startMain(StandIn.modules());
        StandIn.waitFor(() -> AttentionTest.find(main.getWindow().getDecorView(), "社区") != null);
        // The shouye entry in the user preferences holds the cached home payload; an HTML answer
        // must leave that entry and the 社区 item on screen unchanged.
        String cached = main.getSharedPreferences("user", 0).getString("shouye", "");
        server.route("/MIS/visualization/android", r -> "<html>维护中</html>");
        try {
            com.valmelia.fragment.ShouyeFragment home = null;
            for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
                if (f instanceof com.valmelia.fragment.ShouyeFragment) home = (com.valmelia.fragment.ShouyeFragment) f;
            android.support.v4.widget.SwipeRefreshLayout refresh = home.getView().findViewById(com.valmelia.xiushui.R.id.swipe_container);
            // Refreshing is switched on by hand, so the wait below ends only when loadRemoteData
            // has handled the HTML answer and switched it off.
            refresh.setRefreshing(true);
            home.loadRemoteData();
            StandIn.waitFor(() -> !refresh.isRefreshing());
            assertEquals(cached, main.getSharedPreferences("user", 0).getString("shouye", ""));
            assertNotNull(AttentionTest.find(home.getView(), "社区"));
        } finally {
            server.route("/MIS/visualization/android", r -> server.data("news/home.json"));
        }
    }

    @Test
    public void aThreePictureAdRowWithOnePictureMissingStillShowsAndOpensItsLinks() throws Exception {
        // The third cell has a link but no img; the row must still produce three GifImageViews,
        // and the first must open id 1.
        String ad = ",\n{\"controlId\":\"threeColumnAd\",\"sortId\":\"3\",\"iremarks\":\"\",\"icodata\":\""
                + "<div><a href='${base}/news/detail.html?id=1'><img src='${base}/files/ad.png'/></a></div>"
                + "<div><a href='${base}/news/detail.html?id=4'><img src='${base}/files/ad.png'/></a></div>"
                + "<div><a href='${base}/news/detail.html?id=2'></a></div>\"}";
        server.route("/MIS/visualization/android", r -> {
            String home = server.data("news/home.json");
            // The ad entry is spliced in before the last ']' of home.json, after ${base} is
            // replaced by the server url.
            return home.substring(0, home.lastIndexOf(']')) + ad.replace("${base}", server.url()) + "\n]}";
        });
        try {
            MainActivity main = StandIn.startMain(StandIn.modules());
            StandIn.waitFor(() -> AttentionTest.find(main.getWindow().getDecorView(), "社区") != null);
            java.util.List<View> row = new java.util.ArrayList<>();
            gifImages(fragment(main, com.valmelia.fragment.ShouyeFragment.class), row);
            assertEquals(3, row.size());
            // Waits until the first picture has loaded as a BitmapDrawable before the row is shown
            // and tapped.
            StandIn.waitFor(() -> ((android.widget.ImageView) row.get(0)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
            StandIn.show(main, "home-ad-row");
            StandIn.tap(row.get(0));
            assertEquals(server.url() + "/news/detail.html?id=1", StandIn.started(main, WebActivity.class).getStringExtra("url"));
        } finally {
            server.route("/MIS/visualization/android", r -> server.data("news/home.json"));
        }
    }

    private static void gifImages(View v, java.util.List<View> found) {
        // Depth-first traversal collects GifImageViews in layout order, so row.get(0) is the first
        // cell of the ad row.
        if (v instanceof pl.droidsonroids.gif.GifImageView) found.add(v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) gifImages(((android.view.ViewGroup) v).getChildAt(i), found);
    }

    private static View fragment(MainActivity main, Class<?> type) {
        // Returns the view of the first attached fragment of the given type, or null when there is
        // none.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        return null;
    }

    /** The one banner page that answers a tap (the pager's edge copies don't). */
    private static View pagerItem(View v) {
        // The image sits in a container inside the ViewPager, hence the grandparent check; the
        // click listener separates the real page from the edge copies.
        if (v instanceof android.widget.ImageView && v.hasOnClickListeners() && v.getParent().getParent() instanceof android.support.v4.view.ViewPager) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = pagerItem(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    private static String open(MainActivity main, View item) {
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        // The loop above climbs from a text view to the nearest ancestor that has a click
        // listener.
        item.performClick();
        // StandIn.started gives the Intent that MainActivity launched for WebActivity, and its url
        // extra is the result.
        return StandIn.started(main, WebActivity.class).getStringExtra("url");
    }
}
