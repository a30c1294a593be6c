/*
 * Walks the account screens with Robolectric, reusing LoginTest to reset preferences, create
 * accounts in AccountRoutes, log in and take the next started activity. Each test types into
 * fields, presses buttons and reads the SimpleDialog that answers through dialogText. It then
 * checks what AccountRoutes recorded: encoded passwords, phones, names, bindings, feedback and
 * referrers. tapReadable adds a check that a tapped control's text stands out from the page drawn
 * beside it. ShareSDK.host is set only inside the binding test and is cleared in its finally
 * block.
 */
package com.valmelia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valmelia.StandIn;
import com.valmelia.xiushui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import server.AccountRoutes;
import unnamed.PasswordEncoder;
import unnamed.SimpleDialog;

/** The user's other account jobs: forgot password (4), user info with change password and phone (3), binding WeChat (3006), feedback (5), referrer code (6). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    /**
     * Used only to see which requests reached the server, here the profile's customer list.
     */
    private final server.StandInServer server = StandIn.server();

    @Before
    public void freshPrefs() throws Exception {
        // LoginTest's own before-step is run on a new instance, so every test here starts from the
        // same reset preferences.
        new LoginTest().freshPrefs();
    }

    @After
    public void closeScreens() {
        // Closes the screens LoginTest opened, so none carries over into the next test.
        LoginTest.closeAll();
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Waits for a showing SimpleDialog, records its text under name, then dismisses it. Because
     * the dismissed dialog no longer shows, the next call waits for a new one.
     */
    private static String dialogText(String name) throws InterruptedException {
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SimpleDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        String text = StandIn.show(d, name);
        d.dismiss();
        return text;
    }

    /** StandIn.tap, then the control's text (its hint while empty) must stand out from the page drawn just left of it (at its left edge at the window's edge). */
    public static void tapReadable(TextView v) {
        StandIn.tap(v);
        View root = v.getRootView();
        // The whole window is drawn into an ARGB_8888 bitmap so that the pixel behind the control
        // can be read.
        Bitmap page = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(page));
        int[] at = new int[2];
        v.getLocationInWindow(at);
        boolean empty = v.getText().length() == 0;
        // The sample is one pixel left of the control at half its height. Math.max keeps x at 0
        // for a control at the window's left edge, e.g. at[0] = 0 reads column 0. The hint colour
        // is used while the text is empty.
        int behind = page.getPixel(Math.max(at[0] - 1, 0), at[1] + v.getHeight() / 2), text = empty ? v.getCurrentHintTextColor() : v.getCurrentTextColor();
        // calculateContrast gives 1 for equal colours and 21 for black on white; the check asks
        // for at least 3.
        assertTrue((empty ? v.getHint() : v.getText()) + " on its own colour", ColorUtils.calculateContrast(text, behind) >= 3);
    }

    /**
     * The phone is "13600000" + id and the password is abc123, so id 911 gets phone 13600000911.
     */
    private static MainActivity loggedIn(String id, String name) throws Exception {
        LoginTest.account(id, name, "13600000" + id, "abc123");
        ActivityController<MainActivity> main = LoginTest.mineTab();
        main.get().findViewById(R.id.denglu_now).performClick();
        // Login types the name and waits until LoginActivity finishes. Pause and resume then run
        // main's resume path with the new login in place.
        StandIn.waitFor(LoginTest.typeLogin(main.get(), name, "abc123")::isFinishing);
        main.pause().resume();
        return main.get();
    }

    @Test
    public void forgotPasswordResetsItWithTheTextedCode() throws Exception {
        // The account is kept so that its stored password can be compared at the end.
        AccountRoutes.Account a = LoginTest.account("910", "qianyi", "13600000910", "old123");
        MainActivity main = LoginTest.mineTab().get();
        main.findViewById(R.id.denglu_now).performClick();
        LoginActivity login = LoginTest.next(main, LoginActivity.class);
        login.findViewById(R.id.forget_pwd).performClick();
        Forgetpwd_Acitivy forgot = LoginTest.next(login, Forgetpwd_Acitivy.class);
        type(forgot, R.id.edit_phone_num, "13600000910");
        tapReadable(forgot.findViewById(R.id.approve_verify));
        StandIn.show(forgot, "forgot");
        StandIn.waitFor(() -> "短信发送成功，请耐心等候".equals(ShadowToast.getTextOfLatestToast()));
        // The code texted to the phone is read from AccountRoutes.sms, where the server keeps it
        // per number.
        type(forgot, R.id.edit_yanzhengma, AccountRoutes.sms.get("13600000910"));
        type(forgot, R.id.edit_password, "new123");
        type(forgot, R.id.edit_qr_password, "new456");
        forgot.findViewById(R.id.rejest).performClick();
        // Mismatched new and confirm passwords must be refused before the reset.
        assertTrue(dialogText("forgot-mismatch").contains("两次填写的密码不一样"));
        type(forgot, R.id.edit_qr_password, "new123");
        forgot.findViewById(R.id.rejest).performClick();
        assertTrue(dialogText("forgot-done").contains("密码重置成功"));
        // The server keeps the password encoded, so the expected value is PasswordEncoder.encode
        // of the new one.
        assertEquals(PasswordEncoder.encode("new123"), a.password);
    }

    @Test
    public void userInfoChangesThePassword() throws Exception {
        MainActivity main = loggedIn("911", "sunyi");
        main.findViewById(R.id.denglu_now).performClick();
        User_Info_Activity info = LoginTest.next(main, User_Info_Activity.class);
        assertTrue(StandIn.show(info, "user-info").contains("13600000911"));;
        info.findViewById(R.id.changepwd).performClick();
        Change_pwd_Activity change = LoginTest.next(info, Change_pwd_Activity.class);
        // The screen's code is held in a private String[] field named str. Joining its parts gives
        // the text to type into R.id.code.
        Field f = Change_pwd_Activity.class.getDeclaredField("str");
        f.setAccessible(true);
        type(change, R.id.old_pwd, "wrong1");
        type(change, R.id.new_pwd, "next123");
        type(change, R.id.qr_pwd, "next123");
        type(change, R.id.code, String.join("", (String[]) f.get(change)));
        StandIn.tap(change.findViewById(R.id.ok));
        // A wrong old password is refused with its own dialog, even though the code is right.
        assertTrue(dialogText("change-wrong").contains("原密码错误"));
        type(change, R.id.old_pwd, "abc123");
        type(change, R.id.code, String.join("", (String[]) f.get(change)));
        change.findViewById(R.id.ok).performClick();
        assertTrue(dialogText("change-done").contains("修改成功"));
        // Success must leave the server holding the encoded new password for account 911.
        assertEquals(PasswordEncoder.encode("next123"), AccountRoutes.accounts.get("911").password);
    }

    @Test
    public void thePasswordScreenFromTheProfileGetsTheLoginType() throws Exception {
        LoginTest.account("917", "zhaoyi", "13600000917", "000000");
        ActivityController<MainActivity> main = LoginTest.mineTab();
        main.get().findViewById(R.id.denglu_now).performClick();
        StandIn.waitFor(LoginTest.typeLogin(main.get(), "zhaoyi", "000000")::isFinishing);
        main.get().getSharedPreferences("user", 0).edit().putInt("type", 1).commit();// the login type as LoginActivity keeps it
        // Main reruns its resume path with type 1 stored before the profile is opened.
        main.pause().resume();
        main.get().findViewById(R.id.denglu_now).performClick();
        User_Info_Activity info = LoginTest.next(main.get(), User_Info_Activity.class);
        StandIn.tap(info.findViewById(R.id.changepwd));
        Change_pwd_Activity change = LoginTest.next(info, Change_pwd_Activity.class);
        // With type 1, the old-password field must still read clearly against its background.
        tapReadable(change.findViewById(R.id.old_pwd));
        StandIn.show(change, "change-type-1");
    }

    @Test
    public void userInfoChangesThePhoneWithTheTextedCode() throws Exception {
        MainActivity main = loggedIn("914", "zhengyi");
        main.findViewById(R.id.denglu_now).performClick();
        User_Info_Activity info = LoginTest.next(main, User_Info_Activity.class);
        info.findViewById(R.id.changephone).performClick();
        Change_phone_Activity change = LoginTest.next(info, Change_phone_Activity.class);
        // The account's own number is tried first and must be refused.
        type(change, R.id.edit_phone_num, "13600000914");
        tapReadable(change.findViewById(R.id.approve_verify));
        StandIn.show(change, "phone-change");
        assertTrue(dialogText("phone-same").contains("手机号不能和原号码相同"));
        type(change, R.id.edit_phone_num, "13500000914");
        change.findViewById(R.id.approve_verify).performClick();
        StandIn.waitFor(() -> "短信发送成功，请耐心等候".equals(ShadowToast.getTextOfLatestToast()));
        type(change, R.id.edit_yanzhengma, AccountRoutes.sms.get("13500000914"));
        type(change, R.id.edit_password, "abc123");
        change.findViewById(R.id.rejest).performClick();
        assertTrue(dialogText("phone-done").contains("修改成功"));
        // The new number must reach both the server's account and the device's UserPrefs.
        assertEquals("13500000914", AccountRoutes.accounts.get("914").phone);
        assertEquals("13500000914", unnamed.UserPrefs.getPhone(change));
    }

    @Test
    public void userInfoChangesTheNickname() throws Exception {
        MainActivity main = loggedIn("916", "liyi");
        main.findViewById(R.id.denglu_now).performClick();
        User_Info_Activity info = LoginTest.next(main, User_Info_Activity.class);
        info.findViewById(R.id.change_userinfo).performClick();
        Change_Info_Activity change = LoginTest.next(info, Change_Info_Activity.class);
        StandIn.show(change, "info-change");
        // Pressing OK with nothing edited must be refused before the name change.
        StandIn.tap(change.findViewById(R.id.ok));
        assertTrue(dialogText("info-unchanged").contains("你还没有任何信息进行更改！"));
        type(change, R.id.edit_name, "李一");
        change.findViewById(R.id.ok).performClick();
        assertTrue(dialogText("info-done").contains("修改成功"));
        assertEquals("李一", AccountRoutes.accounts.get("916").name);
        assertEquals("李一", unnamed.UserPrefs.getUserName(change));
    }

    @Test
    public void userInfoBindsAWeChatAccount() throws Exception {
        MainActivity main = loggedIn("915", "wangyi");
        main.findViewById(R.id.denglu_now).performClick();
        User_Info_Activity info = LoginTest.next(main, User_Info_Activity.class);
        // The row is read only after the profile has asked for the customer list of 915, so it
        // shows the server's answer.
        StandIn.waitFor(() -> server.requests("interface=getAppcustomerList").stream().anyMatch(r -> "915".equals(r.param("customerid"))));
        assertEquals("未绑定", boundAccounts(info, "user-info-unbound"));
        tapReadable(info.findViewById(R.id.text_nosan));
        StandIn.waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        Bind_San_Activity bind = LoginTest.next(info, Bind_San_Activity.class);
        // The hook answers the platform call by filling the platform's db with an id and a
        // nickname and returning an empty map.
        cn.sharesdk.framework.ShareSDK.host = (platform, action, arg) -> {
            platform.getDb().put("userID", "wx-openid-915");
            platform.getDb().put("nickname", "王一");
            return new java.util.HashMap<>();
        };
        try {
            tapReadable(bind.findViewById(R.id.isbind_san));
            StandIn.show(bind, "bind-san");
            ((unnamed.CommonDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
            StandIn.waitFor(bind::isFinishing);
        } finally {
            // Cleared in finally, so a failing step cannot leave the hook set for later tests.
            cn.sharesdk.framework.ShareSDK.host = null;
        }
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // The id from the hook must be stored under the key "4" of the account's bindings.
        assertEquals("wx-openid-915", AccountRoutes.accounts.get("915").bound.get("4"));
        // The profile is opened again so that the row is rebuilt from the new binding.
        main.findViewById(R.id.denglu_now).performClick();
        User_Info_Activity again = LoginTest.next(main, User_Info_Activity.class);
        StandIn.waitFor(() -> again.findViewById(R.id.login_san_wechat).isShown());
        assertEquals("微信", boundAccounts(again, "user-info-bound"));
    }

    /** What the profile's third-party row shows: its visible word and icons. */
    private static String boundAccounts(User_Info_Activity info, String name) {
        StandIn.show(info, name);
        ViewGroup row = (ViewGroup) info.findViewById(R.id.text_nosan).getParent();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            View v = row.getChildAt(i);
            // Only shown children count. A TextView adds its text and any other view adds its
            // content description, so an icon adds its description.
            if (v.isShown()) shown.append(v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription());
        }
        return shown.toString();
    }

    @Test
    public void feedbackFromTheSettingsReachesTheServer() throws Exception {
        // No account is logged in here; feedback is reached from the settings of the mine tab.
        MainActivity main = LoginTest.mineTab().get();
        StandIn.tap(main.findViewById(R.id.center_set));
        SetActivity set = LoginTest.next(main, SetActivity.class);
        set.findViewById(R.id.set_messageback_layout).performClick();
        Feedback_Activity feedback = LoginTest.next(set, Feedback_Activity.class);
        tapReadable(feedback.findViewById(R.id.edit_num));
        assertTrue(((TextView) feedback.findViewById(R.id.edit_num)).getHint().toString().endsWith("（必填）"));
        // An empty contact is refused first, then a three-character content against the
        // ten-character minimum.
        feedback.findViewById(R.id.ok).performClick();
        assertTrue(dialogText("feedback-no-contact").contains("联系方式不能为空"));
        type(feedback, R.id.edit_num, "13600000999");
        type(feedback, R.id.edit_content, "太短了");
        tapReadable(feedback.findViewById(R.id.tv_ok));
        StandIn.show(feedback, "feedback");
        assertTrue(dialogText("feedback-short").contains("反馈内容不能少于10个字"));
        type(feedback, R.id.edit_content, "新闻页面加载有点慢，希望能优化一下");
        feedback.findViewById(R.id.ok).performClick();
        assertTrue(dialogText("feedback-done").contains("感谢您的反馈"));
        // The server records feedback as content, then >, then contact; the whole list is the
        // failure message.
        assertTrue(AccountRoutes.feedback.toString(), AccountRoutes.feedback.contains("新闻页面加载有点慢，希望能优化一下>13600000999"));
    }

    @Test
    public void aReferrerCodeIsEnteredFromTheMoreMenu() throws Exception {
        // Account 912 is the one whose code, R912, is accepted; the unknown R999 is refused first.
        AccountRoutes.Account by = LoginTest.account("912", "zhouer", "13600000912", "abc123");
        MainActivity main = loggedIn("913", "wuer");
        StandIn.tap(main.findViewById(R.id.center_more));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.pop_tuijian).performClick();
        Tuijian_Activity referrer = LoginTest.next(main, Tuijian_Activity.class);
        tapReadable(referrer.findViewById(R.id.edit_num));
        StandIn.show(referrer, "referrer");
        type(referrer, R.id.edit_num, "R999");
        StandIn.tap(referrer.findViewById(R.id.ok));
        assertTrue(dialogText("referrer-wrong").contains("邀请码不存在"));
        type(referrer, R.id.edit_num, "R912");
        referrer.findViewById(R.id.ok).performClick();
        assertTrue(dialogText("referrer-done").contains("邀请码提交成功"));
        assertEquals("R912", AccountRoutes.accounts.get("913").referrer);
        // Accepting the code must give the referring account a score of 20.
        assertEquals(20, by.score);
    }
}
