/*
 * Signs in a user at level 3, raises the server's level to 4, and then builds a fresh main screen
 * on the mine tab so the page loads everything again. It waits for the domain=me request, the 3004
 * level request and the sections' grid, then checks the name, a section, LV.4, that the header
 * texts differ in colour from what is drawn behind them, and that the first entry opens its web
 * page.
 */
package com.valmelia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.valmelia.StandIn;
import com.valmelia.xiushui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import server.AccountRoutes;

/** The mine page: its sections from the server's Domain_mine page (BaseUiParser), the user's level (3004), an entry opening its page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest {

    private final server.StandInServer server = StandIn.server();

    @Before
    public void freshPrefs() throws Exception {
        // Reuses LoginTest's reset of the static UserPrefs field.
        new LoginTest().freshPrefs();
    }

    /**
     * Depth-first search for the first GridView inside v; returns null when there is none or when
     * v is null.
     */
    private static GridView grid(View v) {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            GridView g = grid(((ViewGroup) v).getChildAt(i));
            if (g != null) return g;
        }
        return null;
    }

    @Test
    public void minePageShowsTheServersSectionsAndTheUsersLevel() throws Exception {
        LoginTest.account("903", "zhouba", "13700000006", "abc123").level = "3";
        ActivityController<MainActivity> main = LoginTest.mineTab();
        main.get().findViewById(R.id.denglu_now).performClick();
        StandIn.waitFor(LoginTest.typeLogin(main.get(), "zhouba", "abc123")::isFinishing);
        // Changed after login, so LV.4 can only come from the level request made by the new
        // screen.
        AccountRoutes.accounts.get("903").level = "4";

        MainActivity again = LoginTest.mineTab().get();
        StandIn.waitFor(() -> !server.requests("domain=me").isEmpty() && !server.requests("vsDtype=3004").isEmpty()
                && grid(LoginTest.mineChannels(again)) != null);
        StandIn.waitFor(() -> ((android.widget.TextView) again.findViewById(R.id.text_level)).getText().toString().equals("LV.4"));
        String screen = StandIn.show(again, "mine-page");
        assertTrue(screen, screen.contains("zhouba") && screen.contains("我的消息"));
        StandIn.tap(again.findViewById(R.id.text_level));
        StandIn.show(again, "mine-header");
        for (int id : new int[] {R.id.text_level, R.id.sign_text}) {
            TextView text = again.findViewById(id);
            // The text's colour must differ from the colour LiveVodTest finds behind it; the text
            // itself is the failure message.
            assertNotEquals(text.getText().toString(), text.getCurrentTextColor(), LiveVodTest.shownBehind(text));
        }

        GridView grid = grid(LoginTest.mineChannels(again));
        // The first grid item must open messages.html in WebActivity.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent web = shadowOf(again).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "/portal/messages.html", web.getStringExtra("url"));
    }
}
