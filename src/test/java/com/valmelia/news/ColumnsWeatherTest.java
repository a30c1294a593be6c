/*
 * Checks a column tab built from a MainInfo module whose load type is lanmu and whose V2 is the
 * server address. openColumns sets up the third module (index 2) this way, starts MainActivity and
 * clicks that tab. The tests wait for server requests and for texts, found with
 * AttentionTest.find, to appear in the decor view, and then follow taps to the WebActivity that is
 * started. UserPrefs is reset before each test, so stored values do not carry over.
 */
package com.valmelia.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.valmelia.StandIn;
import com.valmelia.activity.MainActivity;
import com.valmelia.activity.WebActivity;
import com.valmelia.bean.MainInfo;
import com.valmelia.service.UserUpDateService;
import com.valmelia.xiushui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** A column tab (ClassifyFragment): the weather line from the weather domain and the column's items from the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColumnsWeatherTest {

    private final server.StandInServer server = StandIn.server();

    @org.junit.Before
    public void freshPrefs() throws Exception {
        StandIn.freshUserPrefs();
    }

    @Test
    public void columnTabShowsWeatherAndItemsAndTheWeatherLineOpensItsPage() throws Exception {
        // Starting UserUpDateService with Interface=TY must post a foreground notification and
        // request listAllParame.do before the column tab is opened.
        Intent service = new Intent(RuntimeEnvironment.getApplication(), UserUpDateService.class).putExtra("Interface", "TY");
        UserUpDateService started = Robolectric.buildService(UserUpDateService.class, service).create().startCommand(0, 1).get();
        Notification shown = shadowOf(started).getLastForegroundNotification();
        // The notification's channel must be registered with NotificationManager, since on Android
        // 8 and later a notification is posted only on an existing channel.
        assertNotNull(started.getSystemService(NotificationManager.class).getNotificationChannel(shown.getChannelId()));
        StandIn.waitFor(() -> !server.requests("listAllParame.do").isEmpty());
        MainActivity main = openColumns();
        // Weather comes from /portal1/weather/get and the items arrive separately, so the test
        // waits for a column item (文化) and for the temperature text (12°).
        StandIn.waitFor(() -> !server.requests("/portal1/weather/get").isEmpty());
        StandIn.waitFor(() -> AttentionTest.find(main.getWindow().getDecorView(), "文化") != null);
        StandIn.waitFor(() -> AttentionTest.find(main.getWindow().getDecorView(), "12°") != null);
        String screen = StandIn.show(main, "columns");
        assertTrue(screen.contains("晴") && screen.contains("政务"));
        StandIn.tap(main.findViewById(R.id.weather_cansee));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The weather line opens WebActivity at detail.html?id=3, with onapp=yes appended.
        assertEquals(server.url() + "/news/detail.html?id=3&onapp=yes", next.getStringExtra("url"));
    }

    @Test
    public void aColumnsFiveNavIconsAllShowInTheRowAndTheFifthOpensItsPage() throws Exception {
        String fifth = "<div><a href='" + server.url() + "/news/detail.html?id=5'><i style='background-image:url(" + server.url() + "/files/ad.png);'></i><span>旅游</span></a></div>";
        // The route rewrites columns.json so that a fifth nav item is inserted just before the
        // closing </div>"} of its HTML field; the finally block restores the plain route, so later
        // tests get the unmodified data.
        server.route("/MIS/visualization/app/category", r -> server.data("news/columns.json").replace("</div>\"}", "</div>" + fifth + "\"}"));
        try {
            MainActivity main = openColumns();
            StandIn.waitFor(() -> AttentionTest.find(main.getWindow().getDecorView(), "旅游") != null);
            View cell = AttentionTest.find(main.getWindow().getDecorView(), "旅游");
            // Sharing a grandparent with 政务 shows that the fifth icon sits in the same row as the
            // others.
            assertSame(cell.getParent().getParent(), AttentionTest.find(main.getWindow().getDecorView(), "政务").getParent().getParent());
            while (!cell.hasOnClickListeners()) cell = (View) cell.getParent();
            // The label itself has no listener, so the loop above climbs to the nearest ancestor
            // that has one, and that ancestor is clicked.
            cell.performClick();
            Intent next = StandIn.started(main, WebActivity.class);
            assertTrue(next.getStringExtra("url"), next.getStringExtra("url").startsWith(server.url() + "/news/detail.html?id=5"));
        } finally {
            server.route("/MIS/visualization/app/category", r -> server.data("news/columns.json"));
        }
    }

    @Test
    public void twoColumnTabsLoadEachFromItsOwnAddress() throws Exception {
        ArrayList<MainInfo> modules = StandIn.modules();
        for (int i = 2; i <= 3; i++) {
            modules.get(i).setlOADTYPE("lanmu");
            modules.get(i).setcMDTPYE("栏目" + i);
            modules.get(i).setMdtpyename("栏目" + i);
        }
        // Modules 2 and 3 both become column tabs with different V2 addresses, but only the first
        // is opened, so no request under /second/ may be made.
        modules.get(2).setV2(server.url());
        modules.get(3).setV2(server.url() + "/second");
        MainActivity main = StandIn.startMain(modules);
        ((ViewGroup) main.findViewById(R.id.layout_allviews_control)).getChildAt(2).findViewById(R.id.layout_item_main_channel).performClick();
        StandIn.waitFor(() -> AttentionTest.find(main.getWindow().getDecorView(), "文化") != null);
        assertTrue(server.requests("/second/").isEmpty());
    }

    /** Starts the main screen with its third module as a column page and touches that tab. */
    private MainActivity openColumns() throws Exception {
        ArrayList<MainInfo> modules = StandIn.modules();
        modules.get(2).setlOADTYPE("lanmu");
        modules.get(2).setcMDTPYE("栏目");
        modules.get(2).setMdtpyename("栏目");
        modules.get(2).setV2(server.url());
        MainActivity main = StandIn.startMain(modules);
        ((ViewGroup) main.findViewById(R.id.layout_allviews_control)).getChildAt(2).findViewById(R.id.layout_item_main_channel).performClick();
        return main;
    }
}
