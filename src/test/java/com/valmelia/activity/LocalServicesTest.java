package com.valmelia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valmelia.StandIn;
import com.valmelia.service.UserUpDateService;
import com.valmelia.xiushui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.UserPrefs;

/** Local services from the main screen: nearby shops (BoomMenu), sharing, red bags, bicycle, other apps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalServicesTest {

    private final server.StandInServer server = StandIn.server();

    /** The main screen with the feature hosts the splash's UserUpDateService and the 10000 reply give. */
    private MainActivity main() throws Exception {
        UserUpDateService service = Robolectric.buildIntentService(UserUpDateService.class).create().get();
        service.fetchDomains();
        StandIn.waitFor(() -> !UserPrefs.getNearShopDomain(service).isEmpty());
        MainActivity main = StandIn.startMain(StandIn.modules());
        StandIn.waitFor(() -> !server.requests("vsDtype=10000").isEmpty());
        return main;
    }

    @Test
    public void nearbyShopsFromTheServerInTheMenuThenAShopsPage() throws Exception {
        MainActivity main = main();
        View menu = main.findViewById(R.id.bmb);
        StandIn.waitFor(() -> menu.getVisibility() == View.VISIBLE);
        assertEquals("121.47", server.requests("a=returnSeller").get(0).query.get("lng"));
        ((ViewGroup) menu).getChildAt(0).performClick();
        ViewGroup content = main.findViewById(android.R.id.content);
        ViewGroup column = (ViewGroup) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        String screen = StandIn.show(main, "local-1-nearshops");
        assertTrue(screen, screen.contains("秀水面馆") && screen.contains("秀水汽修"));
        column.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.url() + "/shop/s1.html", next.getStringExtra("url"));
    }
}
