/*
 * Opens the points screen from the mine page's grid and checks what it loads. Signed in, the bill
 * list gets one row, a 102 request is made and the stored score reaches 15, with the row showing
 * the daily login +5 and the balance. Not signed in, the bill request is still made, and the list
 * stays empty with neither the progress nor the failure view showing. openPoints waits for the
 * mine grid, clicks position 4 and builds the started screen through LoginTest.next, so close()
 * destroys it.
 */
package com.valmelia.activity;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.valmelia.StandIn;
import com.valmelia.xiushui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Points: the mine page's 我的积分 entry (callapp:integral) opens my_score_resourceAcitivty, which lists the bill (getbilllist) and stores the score (102). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PointsTest {

    private final server.StandInServer server = StandIn.server();

    @Before
    public void freshPrefs() throws Exception {
        new LoginTest().freshPrefs();
    }

    @After
    public void close() {
        LoginTest.closeAll();
    }

    /**
     * Same depth-first GridView search as in MineTest; returns null when no grid is found.
     */
    private static GridView grid(View v) {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            GridView g = grid(((ViewGroup) v).getChildAt(i));
            if (g != null) return g;
        }
        return null;
    }

    private static my_score_resourceAcitivty openPoints(MainActivity main) throws Exception {
        StandIn.waitFor(() -> grid(LoginTest.mineChannels(main)) != null);
        GridView grid = grid(LoginTest.mineChannels(main));
        // Position 4 is clicked with no item view; the points screen is expected to start from the
        // position alone.
        grid.performItemClick(null, 4, 4);
        return LoginTest.next(main, my_score_resourceAcitivty.class);
    }

    @Test
    public void pointsPageListsTheBillAndStoresTheScore() throws Exception {
        LoginTest.account("910", "wangwu", "13700000010", "abc123");
        MainActivity main = LoginTest.mineTab().get();
        main.findViewById(R.id.denglu_now).performClick();
        StandIn.waitFor(LoginTest.typeLogin(main, "wangwu", "abc123")::isFinishing);
        StandIn.waitFor(() -> !server.requests("vsDtype=100").isEmpty());

        // A fresh main screen after login, so the mine page is built with the signed-in user.
        my_score_resourceAcitivty points = openPoints(LoginTest.mineTab().get());
        ListView list = points.findViewById(R.id.list);
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && !server.requests("vsDtype=102").isEmpty());
        // The score is written to the user preferences only after the 102 request, so it is polled
        // separately.
        StandIn.waitFor(() -> "15".equals(points.getSharedPreferences("user", 0).getString("score", "")));
        AccountTest.tapReadable(list.getChildAt(0).findViewById(R.id.record_amount));
        String screen = StandIn.show(points, "points");
        assertTrue(screen, screen.contains("我的积分") && screen.contains("每日登录") && screen.contains("+5") && screen.contains("余额：15"));
    }

    @Test
    public void pointsBeforeSigningInShowAnEmptyBill() throws Exception {
        my_score_resourceAcitivty points = openPoints(LoginTest.mineTab().get());
        // With no user the bill request still goes out; the wait ends when the progress view
        // hides.
        StandIn.waitFor(() -> !server.requests("interface=getbilllist").isEmpty()
                && points.findViewById(R.id.public_pro_relative).getVisibility() == View.GONE);
        ListView list = points.findViewById(R.id.list);
        assertEquals(0, list.getAdapter().getCount());
        // An empty bill is not a failure, so the failure view stays hidden.
        assertEquals(View.GONE, points.findViewById(R.id.Rel_fault).getVisibility());
    }
}
