/*
 * Tests the scan screen and the title bar's publish menu. For scanning, picture() draws a QR code
 * into a PNG in the cache dir, and scan() opens CaptureActivity, clicks its album button and
 * returns that file as the pick result. A link opens WebActivity and finishes the scan screen,
 * other text is shown in place, and a blank picture gives a toast. For publishing, shootingTab()
 * sets the static shootMode, saves a user id and taps the title of tab 2, which shows the publish
 * menu for a signed-in user or a sign-in tip otherwise. UserPrefs and shootMode are reset around
 * each test.
 */
package com.valmelia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valmelia.StandIn;
import com.valmelia.reporter.activity.AddNewsActivity;
import com.valmelia.xiushui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.ApiUrls;
import unnamed.UserPrefs;

/** Scan (web page's "Callsm" link → CaptureActivity, whose camera stand-in is a picked picture) and the title bar's publish menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanPublishTest {

    private final server.StandInServer server = StandIn.server();
    /**
     * The application that shootingTab saves the user id into.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A fresh device: UserPrefs keeps its preferences in a static, which would outlive the test's application. */
    @Before
    @After
    public void freshPrefs() throws Exception {
        java.lang.reflect.Field f = UserPrefs.class.getDeclaredField("prefs");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void plainBuild() {
        // shootMode is static, so it is switched off for later tests.
        ApiUrls.shootMode = false;
    }

    /** A picture of the given text as a QR code (null: a blank picture). */
    static Uri picture(String text) throws Exception {
        // A white 300x300 bitmap; with null text it stays blank, which gives the no-code case.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            // The UTF-8 hint lets Chinese text such as the merchant number be encoded.
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                    java.util.Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            // Each set module of the matrix becomes a black pixel at the same x and y.
            for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) if (m.get(x, y)) bitmap.setPixel(x, y, Color.BLACK);
        }
        // nanoTime gives each picture its own file, so two scans in one test do not share one.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scan" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Opens the scan screen as web_fragment2 does for a "Callsm" link and hands it the picture the user picks. */
    private CaptureActivity scan(String text) throws Exception {
        // An empty module list is enough here, because the main screen only serves as the context
        // of the capture intent.
        MainActivity main = StandIn.startMain(new java.util.ArrayList<>());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, new Intent(main, CaptureActivity.class)).setup().get();
        capture.findViewById(R.id.capture_album).performClick();
        // The album button starts a GET_CONTENT pick for result, and the picture's file Uri is
        // returned as its data.
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(text)));
        // Idles the main looper so the decoding and its posted result run before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        return capture;
    }

    @Test
    public void scannedLinkOpensThePageAndOtherTextIsShown() throws Exception {
        String page = "https://www.portal.example/news/detail.html?id=4"; // fixed text: zxing misses some codes of the random port's URLs
        CaptureActivity capture = scan(page);
        assertEquals(page, StandIn.started(capture, WebActivity.class).getStringExtra("url"));
        // A recognised link finishes the scan screen after starting the page.
        assertTrue(capture.isFinishing());
        // Text that is not a link stays on the scan screen in capture_result.
        assertEquals("商户编号 1001", ((TextView) scan("商户编号 1001").findViewById(R.id.capture_result)).getText().toString());
    }

    @Test
    public void aPictureWithoutCodeIsReported() throws Exception {
        CaptureActivity capture = scan(null);
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        // Without a code the scan screen stays open, so the user can try again.
        assertFalse(capture.isFinishing());
    }

    /** The main screen on its short-video tab, whose title reads "拍摄" in the shooting build. */
    private MainActivity shootingTab(String userId) throws Exception {
        // Set before the main screen starts, so the tab's title is built for the shooting build.
        ApiUrls.shootMode = true;
        UserPrefs.saveId(app, userId);
        MainActivity main = StandIn.startMain(StandIn.modules());
        ((ViewGroup) main.findViewById(R.id.layout_allviews_control)).getChildAt(2).findViewById(R.id.layout_item_main_channel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = main.findViewById(R.id.title_name);
        assertEquals("拍摄", title.getText().toString());
        // Tapping the title opens the publish menu, or the sign-in tip when the saved id is empty.
        title.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void publishMenuOpensANewPostForTheSignedInUser() throws Exception {
        MainActivity main = shootingTab("u1001");
        // The menu is added with an empty tag, which is how the test finds it.
        DialogFragment menu = (DialogFragment) main.getFragmentManager().findFragmentByTag("");
        assertTrue(menu.getDialog().isShowing());
        menu.getDialog().findViewById(R.id.publish_new).performClick();
        Intent post = StandIn.started(main, AddNewsActivity.class);
        // The new post carries the signed-in user's id.
        assertEquals("u1001", post.getStringExtra("userid"));
    }

    @Test
    public void publishAsksToSignInFirst() throws Exception {
        // An empty saved id means no one is signed in.
        MainActivity main = shootingTab("");
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertTrue(StandIn.show(tip, "publish-login").contains("您还未登录，请先登录"));
        // No menu fragment was added while signed out.
        assertNull(main.getFragmentManager().findFragmentByTag(""));
    }
}
