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

/** The news tab: channel strip and a channel's page of news from the server, a tap opens the detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsListTest {

    private final server.StandInServer server = StandIn.server();

    @Test
    public void newsTabShowsChannelsAndTheirNewsAndATapOpensTheDetail() throws Exception {
        Intent detail = openSecondNews();
        assertEquals(WebActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(server.url() + "/news/detail.html?id=2&onapp=yes", detail.getStringExtra("url"));
    }

    @Test
    public void detailLoadsThePageAndSendsTheBrowseRecordOnLeaving() throws Exception {
        org.robolectric.android.controller.ActivityController<WebActivity> web = org.robolectric.Robolectric.buildActivity(WebActivity.class, openSecondNews()).setup();
        android.webkit.WebView engine = findEngine(web.get().getWindow().getDecorView());
        assertEquals(server.url() + "/news/detail.html?id=2&onapp=yes", shadowOf(engine).getLastLoadedUrl());
        shadowOf(engine).getWebViewClient().onPageStarted(engine, shadowOf(engine).getLastLoadedUrl(), null);
        StandIn.show(web.get(), "news-detail");
        Thread.sleep(2100);
        web.pause().stop().destroy();
        StandIn.waitFor(() -> !server.requests("vsDtype=10002").isEmpty());
        assertEquals("新闻", server.requests("vsDtype=10002").get(0).query.get("vsInData5"));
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

    private Intent openSecondNews() throws Exception {
        ArrayList<MainInfo> modules = StandIn.modules();
        modules.get(1).setV2(server.url() + "/Interface/Recodrd/listRotation.do;" + server.url() + "/Interface/Recodrd/listChannel.do");
        MainActivity main = StandIn.startMain(modules);
        ((android.view.ViewGroup) main.findViewById(R.id.layout_allviews_control)).getChildAt(1).findViewById(R.id.layout_item_main_channel).performClick();
        StandIn.waitFor(() -> !server.requests("key=yw").isEmpty());
        StandIn.waitFor(() -> StandIn.show(main, "news-list").contains("新图书馆开放"));
        String screen = StandIn.show(main, "news-list");
        assertTrue(screen.contains("要闻") && screen.contains("本地") && screen.contains("秀水河治理完工"));
        ListView list = find(main.getWindow().getDecorView(), "新图书馆开放");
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
