/*
 * Tests WeChat login through ShareSDK, whose host hook each test replaces with a lambda that fills
 * the platform's db the way an authorised client would. After the login screen's WeChat button,
 * the app sends a 2001 request and then offers BindPhoneCheckNumActivity. The first test skips
 * binding and checks that the new account is stored and its nickname shown on the mine tab. The
 * second binds a phone with the texted code and a password, and checks that the account gains both
 * the phone and the openid. The third leaves the hook null and expects an authorisation error
 * toast.
 */
package com.valmelia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.valmelia.StandIn;
import com.valmelia.xiushui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import cn.sharesdk.framework.ShareSDK;
import server.AccountRoutes;
import unnamed.UserPrefs;

/** Login with a WeChat account through the ShareSDK stand-in (2001): offered the phone binding (3005, RandomCode.do, 3), skipped or done, signed in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThirdPartyLoginTest {

    private final server.StandInServer server = StandIn.server();

    @Before
    public void freshPrefs() throws Exception {
        new LoginTest().freshPrefs();
    }

    @After
    public void closeScreens() {
        // Screens left open by a test are closed so the next test starts from an empty stack.
        LoginTest.closeAll();
    }

    @After
    public void noClient() {
        // Clearing the hook after each test stops one test's client from answering the next test's
        // login.
        ShareSDK.host = null;
    }

    @Test
    public void weChatLoginMakesTheAccountAndSignsIn() throws Exception {
        // The hook ignores action and arg and returns an empty map; the login reads what it puts
        // in the db, and the userID value ends up as the server account's openid.
        ShareSDK.host = (platform, action, arg) -> {
            platform.getDb().put("token", "wx-token");
            platform.getDb().put("userID", "wx-openid-77");
            platform.getDb().put("nickname", "微信用户77");
            return new HashMap<>();
        };
        ActivityController<MainActivity> main = LoginTest.mineTab();
        main.get().findViewById(R.id.denglu_now).performClick();
        LoginActivity login = LoginTest.next(main.get(), LoginActivity.class);
        // The screen gets a focused view before the click; setCurrentFocus only sets what
        // getCurrentFocus returns.
        shadowOf(login).setCurrentFocus(login.findViewById(R.id.name));
        login.findViewById(R.id.WX_login).performClick();
        // The wait needs both conditions: the server has seen the 2001 request, and the login
        // screen has started its next activity.
        StandIn.waitFor(() -> !server.requests("vsDtype=2001").isEmpty() && shadowOf(login).peekNextStartedActivity() != null);
        BindPhoneCheckNumActivity bind = LoginTest.next(login, BindPhoneCheckNumActivity.class);
        AccountTest.tapReadable(bind.findViewById(R.id.phone_num_edit));
        StandIn.show(bind, "wechat-bind-offer");
        StandIn.tap(bind.findViewById(R.id.nobind));
        assertTrue(bind.isFinishing());
        // Robolectric does not pass results between activities, so the binding screen's result
        // code and intent are handed to the login screen by hand.
        shadowOf(login).receiveResult(bind.getIntent(), shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        StandIn.waitFor(login::isFinishing);
        AccountRoutes.Account a = null;
        // The server's account for this login is found by its openid; if none matches, a stays
        // null and the next line throws.
        for (AccountRoutes.Account x : AccountRoutes.accounts.values()) if (x.openid.equals("wx-openid-77")) a = x;
        assertEquals(a.id, UserPrefs.getId(login));
        // Resuming the main screen makes the mine tab show the signed-in nickname.
        main.pause().resume();
        assertTrue(StandIn.show(main.get(), "wechat-mine").contains("微信用户77"));
    }

    @Test
    public void aWeChatAccountBindsAPhoneWithTheTextedCode() throws Exception {
        // This hook puts no token, only userID and nickname.
        ShareSDK.host = (platform, action, arg) -> {
            platform.getDb().put("userID", "wx-openid-88");
            platform.getDb().put("nickname", "微信用户88");
            return new HashMap<>();
        };
        MainActivity main = LoginTest.mineTab().get();
        main.findViewById(R.id.denglu_now).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        // The login screen is kept as a controller so it can be paused and resumed after the
        // binding screen closes.
        ActivityController<LoginActivity> loginCtl = Robolectric.buildActivity(LoginActivity.class, toLogin).setup();
        LoginActivity login = loginCtl.get();
        shadowOf(login).setCurrentFocus(login.findViewById(R.id.name));
        login.findViewById(R.id.WX_login).performClick();
        StandIn.waitFor(() -> !server.requests("vsDtype=2001").isEmpty() && shadowOf(login).peekNextStartedActivity() != null);
        BindPhoneCheckNumActivity check = LoginTest.next(login, BindPhoneCheckNumActivity.class);
        EditText phone = check.findViewById(R.id.phone_num_edit);
        phone.setText("13300000088");
        // The phone field gets focus before yesbind is pressed, as it would after typing.
        shadowOf(check).setCurrentFocus(phone);
        check.findViewById(R.id.yesbind).performClick();
        StandIn.waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        Bind_phone_Activity bind = LoginTest.next(check, Bind_phone_Activity.class);
        AccountTest.tapReadable(bind.findViewById(R.id.approve_verify));
        StandIn.show(bind, "wechat-bind-phone");
        // The code is read from AccountRoutes.sms only after the send-success toast appears, so
        // the server has already handled the request for this phone.
        StandIn.waitFor(() -> "短信发送成功，请耐心等候".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) bind.findViewById(R.id.edit_yanzhengma)).setText(AccountRoutes.sms.get("13300000088"));
        ((EditText) bind.findViewById(R.id.edit_password)).setText("abc123");
        ((EditText) bind.findViewById(R.id.qr_pwd)).setText("abc123");
        bind.findViewById(R.id.rejest).performClick();
        // The wait is for a showing SimpleDialog in particular, because other dialogs may be the
        // latest before the server replies.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof unnamed.SimpleDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StandIn.show(ShadowDialog.getLatestDialog(), "wechat-bound").contains("修改成功"));
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertTrue(bind.isFinishing());
        // The login screen only finishes after it is paused and resumed once the binding screen
        // has closed.
        loginCtl.pause().resume();
        StandIn.waitFor(login::isFinishing);
        assertEquals("13300000088", UserPrefs.getPhone(login));
        String id = UserPrefs.getId(login);
        // The same server account now carries both the bound phone and the WeChat openid.
        assertEquals("13300000088", AccountRoutes.accounts.get(id).phone);
        assertEquals("wx-openid-88", AccountRoutes.accounts.get(id).openid);
    }

    @Test
    public void withoutTheWeChatClientTheLoginReportsAnError() throws Exception {
        MainActivity main = LoginTest.mineTab().get();
        main.findViewById(R.id.denglu_now).performClick();
        LoginActivity login = LoginTest.next(main, LoginActivity.class);
        // ShareSDK.host is null here because it is cleared after each test, and the login reports
        // that as an authorisation error toast.
        login.findViewById(R.id.WX_login).performClick();
        StandIn.waitFor(() -> "授权错误".equals(ShadowToast.getTextOfLatestToast()));
    }
}
