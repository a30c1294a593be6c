package com.valmelia.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.valmelia.StandIn;
import com.valmelia.activity.MainActivity;
import com.valmelia.activity.WebActivity;
import com.valmelia.bean.MainInfo;
import com.valmelia.xiushui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** The news tab: channel strip, a channel's page of news and view count, pull to refresh; the detail page and its browse record. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsListTest {

    private final server.StandInServer server = StandIn.server();

    @org.junit.Before
    public void freshPrefs() throws Exception {
        StandIn.freshUserPrefs();
    }

    @Test
    public void newsTabShowsChannelsAndNewsATapOpensTheDetailAndAPullRefreshesTheViewCount() throws Exception {
        Intent detail = openSecondNews();
        assertEquals(WebActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(server.url() + "/news/detail.html?id=2&onapp=yes", detail.getStringExtra("url"));
        int visits = server.requests("/Interface/Recodrd/visitCount").size();
        assertTrue(visits > 0);
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 600; y += 60) list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 700, android.view.MotionEvent.ACTION_UP, 100, 600, 0));
        StandIn.waitFor(() -> server.requests("/Interface/Recodrd/visitCount").size() > visits);
        String count = "总访问量：" + (1000 + server.requests("/Interface/Recodrd/visitCount").size());
        StandIn.waitFor(() -> AttentionTest.find(list.getRootView(), count) != null);
    }

    @Test
    public void detailLoadsThePageAndSendsTheBrowseRecordOnLeaving() throws Exception {
        org.robolectric.android.controller.ActivityController<WebActivity> web = org.robolectric.Robolectric.buildActivity(WebActivity.class, openSecondNews()).setup();
        android.webkit.WebView engine = findEngine(web.get().getWindow().getDecorView());
        assertEquals(server.url() + "/news/detail.html?id=2&onapp=yes", shadowOf(engine).getLastLoadedUrl());
        shadowOf(engine).getWebViewClient().onPageStarted(engine, shadowOf(engine).getLastLoadedUrl(), null); // what the engine reports
        StandIn.show(web.get(), "news-detail");
        Thread.sleep(2100);
        web.pause().stop().destroy();
        StandIn.waitFor(() -> !server.requests("vsInData2=新闻").isEmpty());
        assertEquals("10002", server.requests("vsInData2=新闻").get(0).query.get("vsDtype"));
        assertTrue(server.requests("vsInData2=新闻").get(0).query.get("vsinData8").matches("00:00:0[2-9]"));
    }

    static android.webkit.WebView findEngine(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView found = findEngine(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    private ListView list;

    private Intent openSecondNews() throws Exception {
        ArrayList<MainInfo> modules = StandIn.modules();
        modules.get(1).setV2(server.url() + "/Interface/Recodrd/listRotation.do;" + server.url() + "/Interface/Recodrd/listChannel.do");
        MainActivity main = StandIn.startMain(modules);
        ((android.view.ViewGroup) main.findViewById(R.id.layout_allviews_control)).getChildAt(1).findViewById(R.id.layout_item_main_channel).performClick();
        StandIn.waitFor(() -> !server.requests("key=yw").isEmpty());
        StandIn.waitFor(() -> AttentionTest.find(main.getWindow().getDecorView(), "新图书馆开放") != null);
        String screen = StandIn.show(main, "news-list");
        assertTrue(screen.contains("要闻") && screen.contains("本地") && screen.contains("秀水河治理完工"));
        list = find(main.getWindow().getDecorView(), "新图书馆开放");
        list.performItemClick(null, 4, 0);
        return shadowOf(main).getNextStartedActivity();
    }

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
