/*
 * Drives local pay through Robolectric screens against the server from StandIn. open() signs a
 * user in by writing UserPrefs and the localPayDomian preference, waits for the title bar's pay
 * icon, taps it and requests an SMS code. register() then submits the code and payment password.
 * The tests go on to pay a merchant through a scan result and the password keypad, retry a
 * registration whose token was cleared, refuse bad codes, and refuse a second dot in an amount.
 * IssuedKeys swaps four string resources for LocalPayRoutes.issued, and close() resets the static
 * title icon for the next test.
 */
package com.valmelia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valmelia.StandIn;
import com.valmelia.xiushui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.math.BigDecimal;
import java.util.Arrays;

import server.LocalPayRoutes;
import unnamed.UserPrefs;

/** Local pay from the title bar's pay icon (callapp:localPay): register with an SMS code, pay a merchant's code, the balance and the account log; a wrong SMS code refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LocalPayTest.IssuedKeys.class)
public class LocalPayTest {

    /**
     * Each test instance gets its own handle; url() goes into the localPayDomian preference, and
     * requests() lets a test count calls to a path.
     */
    private final server.StandInServer server = StandIn.server();

    /** The app built with the client keys the pay stand-in issued (its own local_one..local_fou say "unset"). */
    @Implements(Resources.class)
    public static class IssuedKeys extends ShadowResources {
        /**
         * The Resources object this shadow belongs to, needed to reach the framework getText for
         * every other id.
         */
        @RealObject Resources real;

        @Implementation
        protected CharSequence getText(int id) {
            // Gives the position of id among the four keys, or -1 for any other id; for example,
            // local_thr gives 2, which selects issued[2].
            int i = Arrays.asList(R.string.local_one, R.string.local_two, R.string.local_thr, R.string.local_fou).indexOf(id);
            // The reflector call runs the original Resources.getText rather than this shadow, so
            // ids outside the four resolve as usual without recursing.
            return i >= 0 ? LocalPayRoutes.issued[i] : reflector(Texts.class, real).getText(id);
        }

        @ForType(Resources.class)
        interface Texts {
            @Direct
            CharSequence getText(int id);
        }
    }

    @Before
    public void freshPrefs() throws Exception {
        // Runs before each test, so each starts from StandIn's fresh user preferences.
        StandIn.freshUserPrefs();
    }

    @After
    public void close() {
        // Destroys every screen LoginTest.next opened during the test.
        LoginTest.closeAll();
        // titleIcon2 is static, so it is cleared here; otherwise a later test's main screen would
        // still be given the pay link.
        LocalPayRoutes.titleIcon2 = null;
    }

    /** A signed-in user taps the title bar's pay icon; the pay screen checks the account and asks for registration. */
    private LocalPayMainActivity open(String id, String phone) throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Creates the server account and reads back its encoded password, which is the form
        // UserPrefs stores for a signed-in user.
        String password = LoginTest.account(id, "user" + id, phone, "abc123").password;
        UserPrefs.saveId(app, id);
        UserPrefs.setUserName(app, "user" + id);
        UserPrefs.setPhone(app, phone);
        UserPrefs.setPassword(app, password);
        // commit() writes synchronously, so the domain is in place before the pay screen starts
        // and reads it.
        app.getSharedPreferences("user", 0).edit().putString("localPayDomian", server.url()).commit();
        // Set before the main screen starts, so the title config it loads carries the pay link;
        // the next wait holds until the app has stored that URL.
        LocalPayRoutes.titleIcon2 = "callapp:localPay";
        MainActivity main = StandIn.startMain(StandIn.modules());
        StandIn.waitFor(() -> "callapp:localPay".equals(UserPrefs.getTitleIcon2Url(main)));
        android.view.ViewGroup tabs = main.findViewById(R.id.layout_allviews_control);
        // Visits tab 1 and then returns to tab 0, so the first tab is shown again after the icon
        // URL was stored.
        for (int t : new int[] {1, 0}) tabs.getChildAt(t).findViewById(R.id.layout_item_main_channel).performClick();
        View icon = main.findViewById(R.id.img_news);
        StandIn.waitFor(() -> icon.getVisibility() == View.VISIBLE);
        StandIn.tap(icon);
        LocalPayMainActivity pay = LoginTest.next(main, LocalPayMainActivity.class);
        // The registration layout appears only after the pay screen has checked the account, so
        // the wait comes before the notice is read.
        StandIn.waitFor(() -> pay.findViewById(R.id.layout_local_pay_reg).getVisibility() == View.VISIBLE);
        assertEquals("您还未进行注册，请先注册", ((TextView) pay.findViewById(R.id.reg_notice_str)).getText().toString());
        // The tap requests an SMS code, and the server records it in LocalPayRoutes.sms under the
        // phone; tests read it back there as the correct code.
        pay.findViewById(R.id.timebutton_pay).performClick();
        StandIn.waitFor(() -> LocalPayRoutes.sms.containsKey(phone));
        return pay;
    }

    /**
     * Fills in the code and password and submits without waiting, so each caller waits for the
     * toast or balance it expects.
     */
    private static void register(LocalPayMainActivity pay, String code, String payment) {
        ((EditText) pay.findViewById(R.id.edit_code_reg)).setText(code);
        ((EditText) pay.findViewById(R.id.edit_psw_reg)).setText(payment);
        pay.findViewById(R.id.local_pay_regist).performClick();
    }

    @Test
    public void registerPayAMerchantAndSeeTheBalanceAndLog() throws Exception {
        LocalPayMainActivity pay = open("930", "13700000030");
        TextView money = pay.findViewById(R.id.num_money);
        // Success shows up as the balance, 100.00 for a newly registered account.
        register(pay, LocalPayRoutes.sms.get("13700000030"), "135790");
        StandIn.waitFor(() -> "100.00".equals(money.getText().toString()));

        pay.findViewById(R.id.local_pay_scan).performClick();
        Intent[] scan = new Intent[1];
        // A lambda can capture only effectively final locals, so the one-slot array keeps the
        // first CaptureActivity intent found; once it is set, later polls stop looking.
        StandIn.waitFor(() -> scan[0] != null || (scan[0] = StandIn.started(pay, CaptureActivity.class)) != null);
        assertTrue(scan[0].getBooleanExtra("is_localPay", false));
        // Returns the scanner result as request code 1001 with a localPay: code naming shop-1, in
        // the form the pay screen reads.
        shadowOf(pay).receiveResult(scan[0], 1001, new Intent().putExtra("result", "localPay:shop-1"));
        StandIn.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // The intent is peeked before next() removes it, because the pay screen's result must
        // later be delivered against this same order intent.
        Intent order = shadowOf(pay).peekNextStartedActivity();
        LocalPayPayActivity payPay = LoginTest.next(pay, LocalPayPayActivity.class);
        assertEquals("付款给秀水便利店", ((TextView) payPay.findViewById(R.id.tv_pay_to_shop)).getText().toString());
        AccountTest.tapReadable(payPay.findViewById(R.id.edit_num));
        StandIn.show(payPay, "localpay-pay");
        ((EditText) payPay.findViewById(R.id.edit_num)).setText("12.50");
        ((EditText) payPay.findViewById(R.id.edit_remark)).setText("午餐");
        payPay.findViewById(R.id.pay_sure).performClick();
        View keys = payPay.findViewById(R.id.local_passwordView);
        // Each keypad button is tagged with its digit; entering the six digits of the password set
        // at registration submits the payment.
        for (char c : "135790".toCharArray()) keys.findViewWithTag(String.valueOf(c)).performClick();
        TextView result = payPay.findViewById(R.id.secult_str);
        StandIn.waitFor(() -> "付款成功".equals(result.getText().toString()));
        StandIn.show(payPay, "localpay-paid");
        payPay.findViewById(R.id.comple).performClick();
        // Passes payPay's result code back for the order intent; afterwards the balance must read
        // 87.50, which is 100.00 minus the 12.50 paid.
        shadowOf(pay).receiveResult(order, shadowOf(payPay).getResultCode(), null);
        StandIn.waitFor(() -> "87.50".equals(money.getText().toString()));
        StandIn.show(pay, "localpay-balance");
        // The server's stored account must agree with the balance shown on screen.
        assertEquals(new BigDecimal("87.50"), LocalPayRoutes.accounts.get("13700000030").money);
        StandIn.tap(pay.findViewById(R.id.secondtitle));
        StandIn.show(LoginTest.next(pay, LocalPaySetActivity.class), "localpay-set");

        pay.findViewById(R.id.local_pay_list).performClick();
        LocalPayDetailsListActivity log = LoginTest.next(pay, LocalPayDetailsListActivity.class);
        ListView list = log.findViewById(R.id.pay_list_1);
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        String screen = StandIn.show(log, "localpay-log");
        // The screen text is the assertion message, so a failure shows what the log actually
        // displayed.
        assertTrue(screen, screen.contains("秀水便利店") && screen.contains("-12.50") && screen.contains("备注：午餐"));
    }

    @Test
    public void aRegisterAnsweredWithAnExpiredTokenIsRetriedWithTheSameCodeAndPassword() throws Exception {
        LocalPayMainActivity pay = open("932", "13700000032");
        // With the server's tokens cleared, the registration meets an expired token, and the
        // account must still be created.
        LocalPayRoutes.tokens.clear();
        register(pay, LocalPayRoutes.sms.get("13700000032"), "135790");
        StandIn.waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored payment password shows that the retried request carried the password typed
        // once.
        assertEquals("135790", LocalPayRoutes.accounts.get("13700000032").payment);
    }

    @Test
    public void aShortOrWrongSmsCodeIsRefused() throws Exception {
        LocalPayMainActivity pay = open("931", "13700000031");
        // Counts the registration requests already made, so the test can show that the short code
        // sends none.
        int sent = server.requests("/qczlpay/api/account/reg").size();
        register(pay, "12", "135790");
        // The length check runs before any request, so the toast is there at once, with no wait.
        assertEquals("请输入6位数验证码", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.requests("/qczlpay/api/account/reg").size());
        // Picks a six-digit code that differs from the one sent: 000000, or 111111 if 000000 was
        // the code sent.
        String wrong = LocalPayRoutes.sms.get("13700000031").equals("000000") ? "111111" : "000000";
        register(pay, wrong, "135790");
        StandIn.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LocalPayRoutes.accounts.containsKey("13700000031"));
        // A failed registration leaves the balance empty.
        assertEquals("", ((TextView) pay.findViewById(R.id.num_money)).getText().toString());
    }

    @Test
    public void anAmountPastedWithASecondDotIsRefused() {
        // Built directly with the two extras the pay screen reads, without the main screen or a
        // scan.
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LocalPayPayActivity.class)
                .putExtra("shopName", "秀水便利店").putExtra("mMoneyNum", "100.00");
        LocalPayPayActivity payPay = org.robolectric.Robolectric.buildActivity(LocalPayPayActivity.class, open).setup().get();
        EditText amount = payPay.findViewById(R.id.edit_num);
        amount.setText("1.2");
        // Appending "5." would make "1.25." with a second dot; the field refuses the whole append,
        // so the text stays "1.2".
        amount.getText().append("5.");
        assertEquals("1.2", amount.getText().toString());
    }
}
