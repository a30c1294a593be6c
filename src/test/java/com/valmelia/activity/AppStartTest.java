package com.valmelia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.Signature;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valmelia.StandIn;
import com.valmelia.bean.MainInfo;
import com.valmelia.xiushui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import server.StandInServer;
import unnamed.AppConfig;
import unnamed.JsonDataParser;

/** The program's start: launcher (guide and consent) → splash (the signature check's dialog) → behind it the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    private final StandInServer server = StandIn.server();

    @Test
    public void guideConsentSignatureDialogThenMainScreenWithTheServersModules() throws Exception {
        GuidePagerActivity guide = Robolectric.buildActivity(GuidePagerActivity.class).setup().get();
        View consent = guide.findViewById(R.id.layout_ysxy);
        assertEquals(View.VISIBLE, consent.getVisibility());
        waitFor(() -> !server.requests("vsDtype=17006").isEmpty());
        assertTrue(StandIn.show(guide, "1-guide").contains("同意"));
        guide.findViewById(com.baidu.aip.fp.R.id.confirm_button).performClick();
        assertEquals(View.GONE, consent.getVisibility());

        ViewPager pager = guide.findViewById(R.id.viewpager_launcher);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        View start = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.guide_start);
            if (button.getVisibility() == View.VISIBLE) start = button;
        }
        start.performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        signWithTestCertificate();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请前往官方渠道下载正版APP", shadowOf(dialog).getMessage().toString());
        StandIn.show(welcome, "2-splash");
        StandIn.show(dialog, "2-splash-dialog");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(welcome.isFinishing());

        MainActivity main = startMain(modules());
        waitFor(() -> !server.requests("vsDtype=10000").isEmpty());
        String screen = StandIn.show(main, "3-main");
        for (String tab : new String[] {"首页", "新闻", "短视频", "发现", "我的"}) assertTrue(tab, screen.contains(tab));
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_layout).getVisibility());
    }

    @Test
    public void anEmptyModuleListShowsTheFaultImageInsteadOfTabs() {
        MainActivity main = startMain(new ArrayList<>());
        assertEquals(View.VISIBLE, main.findViewById(R.id.Rel_fault).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.bottom_layout).getVisibility());
    }

    /** Installs the app signed with a test certificate (not the official one), as a device would have it. */
    static void signWithTestCertificate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (InputStream in = AppStartTest.class.getResourceAsStream("/test-signing.der")) {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[] {new Signature(in.readAllBytes())};
        }
    }

    /** The module list as WelcomeActivity gets it: the server's reply through the app's parser, tabs (v1 = 0) in order. */
    static ArrayList<MainInfo> modules() throws Exception {
        String url = AppConfig.adsysServletUrl + "interface=getAppModuleInfoList&belongsapptype=" + AppConfig.appType + "&systype=0";
        String body;
        try (InputStream in = new URL(url).openStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        ArrayList<MainInfo> tabs = new ArrayList<>();
        for (MainInfo info : JsonDataParser.parseMainInfoList(body)) if (info.getV1().equals("0")) tabs.add(info);
        tabs.sort((a, b) -> Integer.parseInt(a.getOrdernum()) - Integer.parseInt(b.getOrdernum()));
        return tabs;
    }

    /** Starts MainActivity with the extras WelcomeActivity gives it. */
    static MainActivity startMain(ArrayList<MainInfo> modules) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("array", modules);
        intent.putExtra("x", "121.47");
        intent.putExtra("y", "31.23");
        intent.putExtra("add", "");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Lets the main looper run until the condition holds (the app's HTTP answers arrive on it). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
