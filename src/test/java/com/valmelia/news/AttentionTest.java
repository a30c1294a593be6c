/*
 * Drives the main screen into the news module, switches to the "关注" tab, opens the follow screen
 * from the last item of the company strip, and then follows and unfollows "秀水社区". Each step waits
 * on requests that the server records (listCompany, saveComCust, deleteComCust). The follow state
 * is checked twice: once through the button text, and once by fetching listCompany directly
 * through listCompany(). find walks a view tree for an exact text, and SearchNewsTest uses it too.
 * User prefs are reset before each test.
 */
package com.valmelia.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmelia.StandIn;
import com.valmelia.activity.AttentionMoreActivity;
import com.valmelia.activity.MainActivity;
import com.valmelia.bean.MainInfo;
import com.valmelia.xiushui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** Subscriptions: the news tab's "关注" channel, its company strip, "关注更多" to follow a company, kept by the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttentionTest {

    private final server.StandInServer server = StandIn.server();

    @org.junit.Before
    public void freshPrefs() throws Exception {
        StandIn.freshUserPrefs();
    }

    @Test
    public void followACompanyFromMoreAndUnfollowIt() throws Exception {
        ArrayList<MainInfo> modules = StandIn.modules();
        // Module 1 is given "关注" as its v5 before the main screen is built. The channel click
        // below also targets child 1 of the control layout.
        modules.get(1).setV5("关注");
        MainActivity main = StandIn.startMain(modules);
        ((ViewGroup) main.findViewById(R.id.layout_allviews_control)).getChildAt(1).findViewById(R.id.layout_item_main_channel).performClick();
        // A recorded listCompany request shows that the news screen has loaded before its tabs are
        // searched.
        StandIn.waitFor(() -> !server.requests("listCompany").isEmpty());
        find(main.findViewById(R.id.tabs), "关注").performClick();
        RecyclerView strip = main.findViewById(R.id.rlv_attention);
        // The strip fills asynchronously. "关注更多" appearing anywhere in the window means its items
        // are bound, so the strip's last child can be clicked.
        StandIn.waitFor(() -> AttentionTest.find(main.getWindow().getDecorView(), "关注更多") != null);
        StandIn.show(main, "attention");
        strip.getChildAt(strip.getChildCount() - 1).performClick();
        // Robolectric only records startActivity calls, so the intent is taken from the shadow and
        // AttentionMoreActivity is built and set up from it by hand.
        Intent more = shadowOf(main).getNextStartedActivity();
        AttentionMoreActivity activity = Robolectric.buildActivity(AttentionMoreActivity.class, more).setup().get();
        StandIn.waitFor(() -> AttentionTest.find(activity.getWindow().getDecorView(), "秀水社区") != null);
        StandIn.show(activity, "attention-more");
        // The follow button sits in the same row as the company name, so it is reached through the
        // name's parent.
        View row = find(activity.getWindow().getDecorView(), "秀水社区");
        ((View) row.getParent()).findViewById(R.id.ll_attentionmore_attment).performClick();
        StandIn.waitFor(() -> !server.requests("saveComCust").isEmpty());
        assertEquals("c2", server.requests("saveComCust").get(0).param("companyId"));
        // Polls the server's own company list, not only the UI, until the follow shows there.
        StandIn.waitFor(() -> listCompany().contains("秀水社区"));
        // Runs queued main-looper work so the button's updated text is applied before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The row is looked up again after idling instead of reusing row, in case the list rebound
        // its views.
        View button = ((View) find(activity.getWindow().getDecorView(), "秀水社区").getParent()).findViewById(R.id.ll_attentionmore_attment);
        assertEquals("已关注", ((TextView) button.findViewById(R.id.tv_attentionmore_attment)).getText().toString());
        StandIn.show(activity, "attention-followed");
        // Clicking the same button in its "已关注" state is expected to send deleteComCust.
        button.performClick();
        StandIn.waitFor(() -> !server.requests("deleteComCust").isEmpty());
        assertEquals("c2", server.requests("deleteComCust").get(0).param("companyId"));
        StandIn.waitFor(() -> !listCompany().contains("秀水社区"));
    }

    /**
     * Fetches listCompany over HTTP with an empty customerId and the mobileId of the first
     * saveComCust request, so it asks about the same device the app used. It needs at least one
     * recorded saveComCust, or get(0) throws. The body is decoded as UTF-8 so Chinese names
     * compare correctly.
     */
    private String listCompany() {
        try (java.io.InputStream in = new java.net.URL(server.url() + "/Interface/company/listCompany?customerId=&mobileId="
                + server.requests("saveComCust").get(0).param("mobileId")).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // Wrapped unchecked so the method needs no throws clause and can be called inside the
            // waitFor conditions.
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * Searches depth-first in pre-order and returns the first TextView whose text equals text
     * exactly, or null if none matches. Buttons and EditTexts are TextViews too, so they can
     * match: a Button reading "关注" is found just like a label.
     */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
