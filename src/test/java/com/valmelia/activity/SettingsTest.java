/*
 * Drives the settings screen, reached from the main screen's mine tab, through Robolectric against
 * the server that StandIn supplies. The first test logs a new account in with LoginTest's helpers
 * and opens SetActivity. It checks the clear-cache toast and the about page's WebActivity intent.
 * It then confirms logout and checks that the stored user id is emptied, that the IM client has no
 * logged-in user, and that the mine tab offers login again. The second test opens the same screen
 * with nobody logged in and expects logout to be refused with a toast.
 */
package com.valmelia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.tencent.imsdk.TIMManager;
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

import unnamed.UserPrefs;

/** Settings from the mine tab's title bar: clear the cache, about, log out (the app's user and the IM client). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /**
     * No test here reads this field; its initializer only makes each test instance call
     * StandIn.server() before the test runs.
     */
    private final server.StandInServer server = StandIn.server();

    @Before
    public void freshPrefs() throws Exception {
        // LoginTest's reset is an instance method, so a throwaway LoginTest is built just to call
        // it.
        new LoginTest().freshPrefs();
    }

    @Test
    public void clearCacheAboutAndLogOut() throws Exception {
        LoginTest.account("905", "zhengshi", "13700000008", "abc123");
        // The account must exist on the server before the login form is filled, and the login
        // screen finishing marks the end of the login round trip.
        ActivityController<MainActivity> main = LoginTest.mineTab();
        main.get().findViewById(R.id.denglu_now).performClick();
        StandIn.waitFor(LoginTest.typeLogin(main.get(), "zhengshi", "abc123")::isFinishing);
        // Pause and resume make the main screen act on the new login before the settings entry's
        // visibility is checked.
        main.pause().resume();
        View settings = main.get().findViewById(R.id.center_set);
        assertEquals(View.VISIBLE, settings.getVisibility());
        StandIn.tap(settings);
        SetActivity set = LoginTest.next(main.get(), SetActivity.class);
        StandIn.show(set, "settings");

        // Clear cache is checked only by the toast it shows.
        set.findViewById(R.id.set_clear_layout).performClick();
        assertEquals("清除缓存", ShadowToast.getTextOfLatestToast());
        set.findViewById(R.id.set_about_layout).performClick();
        // The about entry is checked through the intent it starts; the WebActivity itself is never
        // built.
        Intent about = shadowOf(set).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
        // endsWith keeps the check independent of the server's host and port.
        assertTrue(about.getStringExtra("url").endsWith("/syncott/Modile/WirelessLY/about.jsp"));

        StandIn.tap(set.findViewById(R.id.set_loginout));
        // The logout confirmation is the newest dialog, and its text is read from the rendering
        // that StandIn.show returns.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(StandIn.show(confirm, "settings-logout").contains("是否退出登录"));
        confirm.findViewById(R.id.sure).performClick();
        // One press of sure must finish the settings screen, empty the stored id and log the IM
        // client out.
        assertTrue(set.isFinishing());
        assertEquals("", UserPrefs.getId(set));
        assertNull(TIMManager.getInstance().getLoginUser());
        main.pause().resume();
        // After another resume, the mine tab must show the login prompt again.
        assertTrue(StandIn.show(main.get(), "settings-after").contains("立即登录"));
    }

    @Test
    public void logOutNeedsALogin() throws Exception {
        ActivityController<MainActivity> main = LoginTest.mineTab();
        StandIn.tap(main.get().findViewById(R.id.center_set));
        SetActivity set = LoginTest.next(main.get(), SetActivity.class);
        set.findViewById(R.id.set_loginout).performClick();
        // With no stored id, logout is refused with a toast instead of a confirmation dialog.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}
