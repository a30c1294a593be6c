/*
 * Exercises the daily sign-in screen reached from the mine page. The first test logs an account in
 * and rewrites its server record to say it last signed yesterday and has signed 2 days. It then
 * opens Sign_Activity and checks the day count, the unsigned state and that texts contrast with
 * what is drawn behind them. Finally it signs in on a calendar cell and checks the success dialog,
 * the count rising to 3 on screen and on the server, and the score kept in the user preferences.
 * The second test expects a login prompt when no one is logged in.
 */
package com.valmelia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import server.AccountRoutes;

/** Daily sign-in from the mine page: the calendar from the server's state (12), today's cell signs in (13) and adds points. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignTest {

    private final server.StandInServer server = StandIn.server();

    @Before
    public void freshPrefs() throws Exception {
        // A throwaway LoginTest is built just to call its reset, which is an instance method.
        new LoginTest().freshPrefs();
    }

    @Test
    public void signingTodayAddsPointsAndADay() throws Exception {
        AccountRoutes.Account a = LoginTest.account("904", "wujiu", "13700000007", "abc123");
        ActivityController<MainActivity> main = LoginTest.mineTab();
        main.get().findViewById(R.id.denglu_now).performClick();
        StandIn.waitFor(LoginTest.typeLogin(main.get(), "wujiu", "abc123")::isFinishing);
        // These fields change after the login but before the mine page resumes, so the sign screen
        // reads a sign made yesterday with a count of 2 and today still open.
        a.lastSign = LocalDate.now().minusDays(1);
        a.days = 2;
        main.pause().resume();
        StandIn.tap(main.get().findViewById(R.id.mine_sign));
        Sign_Activity sign = LoginTest.next(main.get(), Sign_Activity.class);
        TextView days = sign.findViewById(R.id.txt_sign_days);
        // The day count arrives from the server asynchronously, so the test waits for the text
        // before checking the unsigned label.
        StandIn.waitFor(() -> days.getText().toString().equals("已经签到2天"));
        assertEquals("今日还没签到", ((TextView) sign.findViewById(R.id.txt_sign_ok)).getText().toString());

        GridView grid = sign.findViewById(R.id.grid);
        StandIn.tap(sign.findViewById(R.id.tv_sign_1));
        StandIn.show(sign, "sign-page");
        // The calendar grid must be laid out in 7 columns.
        assertEquals(7, grid.getNumColumns());
        for (int id : new int[] {R.id.tv_sign_1, R.id.txt_sign_ok}) {
            TextView text = sign.findViewById(id);
            // Each text's colour must differ from the colour LiveVodTest.shownBehind finds behind
            // it; the text itself is the failure message, so a failure names it.
            assertNotEquals(text.getText().toString(), text.getCurrentTextColor(), LiveVodTest.shownBehind(text));
        }
        // Robolectric's MediaPlayer needs media info for a source before it prepares, so any
        // source gets an empty MediaInfo and the reward's sound can play.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo()); // the reward's sound
        StandIn.tap(grid.getChildAt(2));
        // Half a second of main-looper time lets the tap's delayed work run before the test waits
        // for the dialog.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StandIn.show(ShadowDialog.getLatestDialog(), "sign-done").contains("签到成功"));
        // The screen's count goes from 2 to 3, and the server's account records the same 3.
        assertEquals("已经签到3天", days.getText().toString());
        assertEquals(3, a.days);
        // The score is read from the shared preferences file named user, and the sign-in must have
        // stored "20" there.
        assertEquals("20", sign.getSharedPreferences("user", 0).getString("score", ""));
        StandIn.show(sign, "sign-calendar");
    }

    @Test
    public void signingInNeedsALogin() throws Exception {
        // No login happens here, so the mine page's sign entry shows the prompt toast and opens no
        // screen.
        ActivityController<MainActivity> main = LoginTest.mineTab();
        StandIn.tap(main.get().findViewById(R.id.mine_sign));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}
