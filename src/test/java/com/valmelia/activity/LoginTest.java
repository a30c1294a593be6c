/*
 * Signs users in through LoginActivity against the server from StandIn and shares helpers with the
 * other screen tests. A test adds a server account, builds MainActivity on the mine tab, taps the
 * login button, and then fills the form with the picture code read from the activity. It then
 * checks the saved id and the mine page, or the error dialog and code toast. Screens started by
 * taps are built through next() and recorded in a static list, which closeAll() empties.
 * UserPrefs' static prefs are cleared before each test so no earlier user carries over.
 */
package com.valmelia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valmelia.StandIn;
import com.valmelia.xiushui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import server.AccountRoutes;
import unnamed.PasswordEncoder;
import unnamed.UserPrefs;

/** Login by account and password from the "我的" tab (2, then the login points 100): the user saved and shown on the mine page; a wrong password or picture code refused; the agreement (17006) opened. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

    private final server.StandInServer server = StandIn.server();

    /** A fresh device: UserPrefs keeps its preferences in a static, which would outlive the test's application. */
    @Before
    public void freshPrefs() throws Exception {
        Field f = UserPrefs.class.getDeclaredField("prefs");
        f.setAccessible(true);
        // The null receiver is allowed because prefs is static; clearing it drops preferences
        // bound to an earlier test's application.
        f.set(null, null);
    }

    /** MainActivity as WelcomeActivity starts it (after its UserUpDateService stored the server's domains), on the "我的" tab. */
    static ActivityController<MainActivity> mineTab() throws Exception {
        // Must run before MainActivity is built, since the intent below starts it as if the
        // domains were already stored.
        StandIn.storeDomains();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("array", StandIn.modules()).putExtra("x", "121.47").putExtra("y", "31.23").putExtra("add", "");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ViewGroup tabs = main.get().findViewById(R.id.layout_allviews_control);
        // Tab index 4 is the mine tab; idling the main looper lets the fragment switch and its
        // posted work finish before callers look for views.
        tabs.getChildAt(4).findViewById(R.id.layout_item_main_channel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The mine page's channel list (the home and find pages have one of the same id). */
    static View mineChannels(MainActivity main) {
        // Looks only inside the mine fragment, because other pages reuse ll_channel_list; returns
        // null until that fragment is added, which callers poll on.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof com.valmelia.fragment.New_Mine_Fragment) return f.getView().findViewById(R.id.ll_channel_list);
        return null;
    }

    /** The screen the last tap started, brought up. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started screen is
        // taken once; the assertion fails if a different screen was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        // Recorded so closeAll can destroy it once the test ends.
        opened.add(screen);
        return screen.get();
    }

    /**
     * Static so that tests in other classes share it through next and closeAll; it is emptied
     * after each close.
     */
    private static final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    /** Destroys the screens a test opened, as leaving them does (their countdown timers stop). */
    static void closeAll() {
        for (ActivityController<?> screen : opened) {
            try {
                // A screen that is already finished throws here; the exception is ignored, so the
                // remaining screens are still closed.
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        opened.clear();
    }

    static AccountRoutes.Account account(String id, String name, String phone, String password) {
        AccountRoutes.Account a = new AccountRoutes.Account();
        // The password is stored in PasswordEncoder's encoded form, and the score starts at 10;
        // after a login the mine page is expected to show 积分 15.
        a.id = id; a.name = name; a.phone = phone; a.password = PasswordEncoder.encode(password); a.score = 10;
        AccountRoutes.accounts.put(id, a);
        return a;
    }

    static LoginActivity typeLogin(Activity from, String name, String password) throws Exception {
        LoginActivity login = next(from, LoginActivity.class);
        ((EditText) login.findViewById(R.id.name)).setText(name);
        EditText pwd = login.findViewById(R.id.password);
        pwd.setText(password);
        shadowOf(login).setCurrentFocus(pwd);
        // Reads the private checkCode array and joins its parts into the code field, so the
        // picture-code check passes.
        Field f = LoginActivity.class.getDeclaredField("checkCode");
        f.setAccessible(true);
        ((EditText) login.findViewById(R.id.code)).setText(String.join("", (String[]) f.get(login)));
        // the mine page's reward popup after a login plays a sound (the find page's carousel moves Robolectric's clock on)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        login.findViewById(R.id.denglu).performClick();
        return login;
    }

    @Test
    public void passwordLoginSavesTheUserAndTheMinePageShowsIt() throws Exception {
        account("900", "lisi", "13900000001", "abc123");
        ActivityController<MainActivity> main = mineTab();
        main.get().findViewById(R.id.denglu_now).performClick();
        LoginActivity login = typeLogin(main.get(), "13900000001", "abc123");
        // A successful login finishes the login screen, so isFinishing marks when it is done.
        StandIn.waitFor(login::isFinishing);
        assertEquals("900", UserPrefs.getId(login));
        // At least one login points request, vsDtype=100, must have been made.
        assertFalse(server.requests("vsDtype=100").isEmpty());
        // Pausing and resuming lets the mine page pick up the newly saved user before its text is
        // captured.
        main.pause().resume();
        String screen = StandIn.show(main.get(), "login-mine");
        assertTrue(screen, screen.contains("lisi") && screen.contains("积分 15"));
    }

    @Test
    public void aWrongPasswordOrCodeIsRefused() throws Exception {
        account("901", "wangwu", "13900000002", "abc123");
        ActivityController<MainActivity> main = mineTab();
        main.get().findViewById(R.id.denglu_now).performClick();
        LoginActivity login = typeLogin(main.get(), "13900000002", "wrong1");
        // A wrong password is answered with a dialog rather than a toast, and the wait covers the
        // server round trip.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StandIn.show(ShadowDialog.getLatestDialog(), "login-wrong").contains("用户名或密码错误"));
        // The failed login saved no id.
        assertEquals("", UserPrefs.getId(login));
        ((EditText) login.findViewById(R.id.code)).setText("xxxx");
        login.findViewById(R.id.denglu).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // The agreement link comes from the 17006 request, so the test waits for that request
        // before tapping.
        StandIn.waitFor(() -> !server.requests("vsDtype=17006").isEmpty());
        AccountTest.tapReadable(login.findViewById(R.id.tv_userAgreement));
        StandIn.show(login, "login");
        Intent agreement = shadowOf(login).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement page is loaded from the same server, at its agreement.html path.
        assertEquals(server.url() + "/portal/agreement.html", agreement.getStringExtra("url"));
    }
}
