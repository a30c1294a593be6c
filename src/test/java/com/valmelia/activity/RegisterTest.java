/*
 * Drives the registration screen end to end under Robolectric. Each test reaches the register
 * activity through the main screen and the login screen, fills the form, then checks both the
 * account records kept in AccountRoutes and what the app saved in UserPrefs. Prefs are reset
 * before each test and screens and queued picker media are cleared after. The login controller is
 * set by form and read later to check that the login screen closes itself.
 */
package com.valmelia.activity;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.EditText;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import server.AccountRoutes;
import unnamed.AppConfig;
import unnamed.PasswordEncoder;
import unnamed.UserPrefs;

/** Register from the login screen: phone checked (3005), text-message code (RandomCode.do), the avatar uploaded (upload), the account (1), signed in (100). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest {

    /**
     * Read only by the privacy test, which waits for a matching request to reach it.
     */
    private final server.StandInServer server = StandIn.server();

    @Before
    public void freshPrefs() throws Exception {
        // Reuses LoginTest's setup, so each test starts from those prefs rather than whatever an
        // earlier registration saved.
        new LoginTest().freshPrefs();
    }

    @After
    public void closeScreens() {
        LoginTest.closeAll();
        // The avatar test queues a file here; clearing it keeps that file from being handed to a
        // later test's picker.
        PictureSelector.GIVEN.clear();
    }

    /**
     * Set on each call to form, so the first test can pause and resume the login screen after
     * registering.
     */
    private ActivityController<LoginActivity> login;

    private Rejest_Acitivy form(String name, String phone) throws Exception {
        ActivityController<MainActivity> main = LoginTest.mineTab();
        main.get().findViewById(R.id.denglu_now).performClick();
        // Replays the intent MainActivity started on the sign-in tap, so LoginActivity is built
        // with the extras the app actually sent.
        login = org.robolectric.Robolectric.buildActivity(LoginActivity.class,
                org.robolectric.Shadows.shadowOf(main.get()).getNextStartedActivity()).setup();
        login.get().findViewById(R.id.zhuce).performClick();
        // Only name and phone are typed here; code, password and consent are left to submit or to
        // the test itself.
        Rejest_Acitivy reg = LoginTest.next(login.get(), Rejest_Acitivy.class);
        ((EditText) reg.findViewById(R.id.edit_name)).setText(name);
        ((EditText) reg.findViewById(R.id.edit_phone_num)).setText(phone);
        return reg;
    }

    /** Gets the texted code, fills in the rest, registers; returns the account the server made. */
    private static AccountRoutes.Account submit(Rejest_Acitivy reg, String phone) throws Exception {
        // Waits for the success toast before reading AccountRoutes.sms, because the code can only
        // be read once the request has been served.
        AccountTest.tapReadable(reg.findViewById(R.id.approve_verify));
        StandIn.waitFor(() -> "短信发送成功，请耐心等候".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) reg.findViewById(R.id.edit_yanzhengma)).setText(AccountRoutes.sms.get(phone));
        ((EditText) reg.findViewById(R.id.edit_password)).setText("abc123");
        ((CheckBox) reg.findViewById(com.daasuu.ei.R.id.checkbox)).setChecked(true);
        StandIn.show(reg, "register-form-" + phone);
        reg.findViewById(R.id.rejest).performClick();
        // The screen finishing marks the end of registration. The account is then found by phone
        // because the server picks the id, and null comes back when none matches.
        StandIn.waitFor(reg::isFinishing);
        for (AccountRoutes.Account x : AccountRoutes.accounts.values()) if (x.phone.equals(phone)) return x;
        return null;
    }

    @Test
    public void registerWithTheTextedCodeMakesTheAccountAndSignsIn() throws Exception {
        Rejest_Acitivy reg = form("zhaoliu", "13800000003");
        AccountRoutes.Account a = submit(reg, "13800000003");
        assertEquals("zhaoliu", a.name);
        // The server keeps the encoded password, so the comparison is against
        // PasswordEncoder.encode, not the plain text.
        assertEquals(PasswordEncoder.encode("abc123"), a.password);
        assertEquals(a.id, UserPrefs.getId(reg));
        assertEquals("zhaoliu", UserPrefs.getUserName(reg));
        // On resume the login screen sees the signed-in prefs, and the test expects it to finish.
        login.pause().resume();
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void aPickedAvatarIsUploadedAndTheAccountCarriesItsPath() throws Exception {
        // A real 8x8 PNG gives bytes that can be compared with what the server received.
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Queued so the picker returns this file when the avatar is tapped.
        PictureSelector.GIVEN.add(new LocalMedia(pic.getPath()));
        Rejest_Acitivy reg = form("zhouba", "13800000006");
        StandIn.tap(reg.findViewById(R.id.cover_user_photo));
        AccountRoutes.Account a = submit(reg, "13800000006");
        assertTrue(a.head, a.head.startsWith(AppConfig.adsysBaseUrl + "upload/"));
        // Stripping the base URL from head gives the uploads key, e.g. base + "upload/x.png"
        // becomes "upload/x.png".
        assertArrayEquals(Files.readAllBytes(pic.toPath()), AccountRoutes.uploads.get(a.head.substring(AppConfig.adsysBaseUrl.length())));
        assertEquals(a.head, UserPrefs.getHeadImage(reg));
    }

    @Test
    public void thePrivacyLinkOpensThePolicyKeptFromBefore() throws Exception {
        Rejest_Acitivy reg = form("wujiu", "13800000007");
        String policy = UserPrefs.getPrivacyPolicy(reg);
        // The policy must be a URL and must differ from the user agreement, or the check below
        // could not tell which link opened.
        assertTrue(policy, policy.startsWith("http") && !policy.equals(UserPrefs.getUserAgreement(reg)));
        StandIn.tap(reg.findViewById(R.id.tv_privatePolicy));
        assertEquals(policy, StandIn.started(reg, WebActivity.class).getStringExtra("url"));
        StandIn.waitFor(() -> !server.requests("vsDtype=17006").isEmpty());
    }

    @Test
    public void aTakenPhoneAndAWrongCodeAreRefused() throws Exception {
        // Seeds an account with this phone so the code request is refused.
        LoginTest.account("902", "sunqi", "13800000004", "abc123");
        Rejest_Acitivy reg = form("other", "13800000004");
        reg.findViewById(R.id.approve_verify).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(StandIn.show(ShadowDialog.getLatestDialog(), "register-taken").contains("该手机号已被占用"));
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) reg.findViewById(R.id.edit_phone_num)).setText("13800000005");
        reg.findViewById(R.id.approve_verify).performClick();
        StandIn.waitFor(() -> "短信发送成功，请耐心等候".equals(ShadowToast.getTextOfLatestToast()));
        // Picks a code sure to differ from the one sent: "1111" if the sent code is "0000", else
        // "0000".
        String wrong = AccountRoutes.sms.get("13800000005").equals("0000") ? "1111" : "0000";
        ((EditText) reg.findViewById(R.id.edit_yanzhengma)).setText(wrong);
        ((EditText) reg.findViewById(R.id.edit_password)).setText("abc123");
        ((CheckBox) reg.findViewById(com.daasuu.ei.R.id.checkbox)).setChecked(true);
        reg.findViewById(R.id.rejest).performClick();
        // Waits for a showing SimpleDialog, since the latest dialog until then is the dismissed
        // taken-phone one.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof unnamed.SimpleDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StandIn.show(ShadowDialog.getLatestDialog(), "register-wrong-code").contains("验证码错误"));
        // A refused code must leave no user id saved.
        assertEquals("", UserPrefs.getId(reg));
    }
}
