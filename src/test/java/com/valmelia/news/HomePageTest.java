package com.valmelia.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.valmelia.StandIn;
import com.valmelia.activity.MainActivity;
import com.valmelia.activity.WebActivity;
import com.valmelia.bean.MainInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** The home and find tabs: the sections of the server's layout, a tap on a nav item opening its target. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePageTest {

    private final server.StandInServer server = StandIn.server();

    @org.junit.Before
    public void freshPrefs() throws Exception {
        StandIn.freshUserPrefs();
    }

    @Test
    public void homeShowsTheServersNavItemsAndATapOpensItsPage() throws Exception {
        ArrayList<MainInfo> modules = StandIn.modules();
        modules.get(0).setV2(server.url());
        modules.get(3).setV2(server.url());
        MainActivity main = StandIn.startMain(modules);
        StandIn.waitFor(() -> !server.requests("/MIS/visualization/android").isEmpty());
        StandIn.waitFor(() -> AttentionTest.find(main.getWindow().getDecorView(), "社区") != null);
        StandIn.show(main, "home");
        View item = AttentionTest.find(main.getWindow().getDecorView(), "社区");
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.url() + "/news/detail.html?id=4", next.getStringExtra("url"));
        ((android.view.ViewGroup) main.findViewById(com.valmelia.xiushui.R.id.layout_allviews_control)).getChildAt(3).findViewById(com.valmelia.xiushui.R.id.layout_item_main_channel).performClick();
        View find = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof com.valmelia.fragment.FindFragment) find = f.getView();
        View findView = find;
        StandIn.waitFor(() -> AttentionTest.find(findView, "图书馆") != null);
        StandIn.show(main, "find");
    }
}
