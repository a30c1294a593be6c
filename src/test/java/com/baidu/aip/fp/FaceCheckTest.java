/*
 * Drives the face check end to end under Robolectric. openThePage opens a WebActivity through
 * PlayerLauncher, and a call on its "android" JavaScript interface starts FaceVerification, which
 * gets a token and then starts FaceOnlineVerifyActivity for a camera picture. The test feeds back
 * a one-colour bitmap as the camera result, relays each activity result by hand, reads the
 * CustomDialog that reports the match, and checks the javascript: callback the page loaded last.
 * Requests to the token and match paths go to the server StandIn.server() returns, whose address
 * reaches the face code through the aip.host system property. Both helpers read page and engine,
 * so openThePage must run before them.
 */
package com.baidu.aip.fp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.ocr.sdk.OCR;
import com.valmelia.StandIn;
import com.valmelia.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

import server.StandInServer;
import unnamed.JsBridge;
import unnamed.PlayerLauncher;

/** The face check, opened by a web page through the JavaScript bridge: camera picture, match on the face service, answer to the page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class FaceCheckTest {
    /**
     * Each request is kept by path, so the tests can read back the token and match calls and their
     * query parameters.
     */
    private final StandInServer server = StandIn.server();
    private final Application app = RuntimeEnvironment.getApplication();
    private WebActivity page;
    /**
     * The WebView inside the page. Its shadow exposes the registered JavaScript interface and the
     * last URL it loaded.
     */
    private android.webkit.WebView engine;

    /**
     * Advances the main looper's clock by ms and runs whatever falls due by then, including
     * delayed posts.
     */
    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Depth-first walk of the view tree that returns the first WebView it meets, or null when
     * there is none.
     */
    private static android.webkit.WebView findEngine(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            android.webkit.WebView w = findEngine(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    @Before
    public void openThePage() throws Exception {
        // Must be set before the page triggers any face request, so the face code sends its calls
        // to this server.
        System.setProperty("aip.host", server.url());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted storage and these grants let the check save a file under external storage and
        // open the camera. compare waits for DCIM/Camera/1.jpg to appear there.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        com.valmelia.activity.MainActivity main = StandIn.startMain(StandIn.modules());
        // Robolectric only records the WebActivity start, so the next line builds a live activity
        // from the recorded intent.
        PlayerLauncher.handleUrl(main, server.url() + "/face/check.html", null, null);
        page = Robolectric.buildActivity(WebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Looked up after setup, once the page's view tree exists.
        engine = findEngine(page.getWindow().getDecorView());
    }

    /** The page's script calls android.faceVerify(photo, pass score); the face check opens and asks the camera for a picture. */
    private ActivityController<FaceVerification> faceCheck() throws Exception {
        ((JsBridge) shadowOf(engine).getJavascriptInterface("android")).faceVerify(server.url() + "/face/photo.bmp", "70");
        // faceVerify only records the start of FaceVerification, so the test builds that activity
        // from the intent itself.
        Intent open = shadowOf(page).getNextStartedActivity();
        ActivityController<FaceVerification> face = Robolectric.buildActivity(FaceVerification.class, open).setup();
        // Lets 1.1 seconds of main-looper time pass for delayed work in FaceVerification before
        // polling starts.
        run(1100);
        // Polls until the pending start-for-result names FaceOnlineVerifyActivity. peek leaves
        // that start in place for the caller to take.
        StandIn.waitFor(() -> { // the token, then the camera
            ShadowActivity.IntentForResult next = shadowOf(face.get()).peekNextStartedActivityForResult();
            return next != null && FaceOnlineVerifyActivity.class.getName().equals(next.intent.getComponent().getClassName());
        });
        return face;
    }

    /** The camera hands the face check a picture of one colour; gives what the result dialog shows, then closes it. */
    private String compare(int colour, String screen) throws Exception {
        File stored = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/1.jpg");
        // The file is removed first so the wait below sees a file written in this run, not one
        // left over from an earlier compare.
        stored.delete();
        ActivityController<FaceVerification> face = faceCheck();
        StandIn.waitFor(stored::exists);
        // Takes the start that faceCheck only peeked at and keeps its intent, so the result can
        // later be returned against it.
        ShadowActivity.IntentForResult toCamera = shadowOf(face.get()).getNextStartedActivityForResult();
        assertEquals(FaceOnlineVerifyActivity.class.getName(), toCamera.intent.getComponent().getClassName());
        FaceOnlineVerifyActivity camera = Robolectric.buildActivity(FaceOnlineVerifyActivity.class, toCamera.intent).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A 64 by 64 bitmap filled with a single colour is the picture. The two compare calls
        // differ only in this colour and in the screen name.
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        // The bitmap goes in the data extra, which is where an ACTION_IMAGE_CAPTURE result carries
        // its thumbnail.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", picture));// the camera's picture
        assertTrue(camera.isFinishing());
        // Robolectric does not route results between activities, so the camera activity's result
        // code and intent are handed to FaceVerification by hand.
        shadowOf(face.get()).receiveResult(toCamera.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.baidu.aip.fp.utils.CustomDialog);
        Dialog result = ShadowDialog.getLatestDialog();
        // The text is read before the dialog is closed. Callers search it for the success or
        // failure message.
        String shown = StandIn.show(result, screen);
        ViewGroup content = (ViewGroup) ((ViewGroup) result.findViewById(android.R.id.content)).getChildAt(0);
        // The third child of the dialog's content is the confirm button. Clicking it finishes
        // FaceVerification, which the next line checks.
        content.getChildAt(2).performClick();// 确定
        assertTrue(face.get().isFinishing());
        // The lifecycle is completed and the looper is run before returning, so the page's
        // callback load has happened before callers check the last loaded URL.
        face.pause().stop().destroy();
        run(100);
        return shown;
    }

    @Test
    public void thePagesFaceCheckMatchesTheCameraPictureWithTheStoredPhotoAndAnswersThePage() throws Exception {
        // A face other than the stored photo's gives the failure text in the dialog, and
        // status_callback('false') on the page.
        String other = compare(Color.rgb(210, 170, 140), "face-other");// another face than the stored photo's
        assertTrue(other, other.contains("人脸对比失败 | 相似度太低"));
        assertEquals("javascript:status_callback('false')", shadowOf(engine).getLastLoadedUrl());

        String same = compare(Color.rgb(64, 224, 144), "face-same");// the stored photo's face (its bytes run above 0x7f)
        // The similarity must run from 95 to 100 and be followed by a dot. For example 相似度97.5
        // passes, while 相似度94.9 and a bare 相似度97 fail.
        assertTrue(same, same.matches(".*人脸对比成功 \\| 相似度(9[5-9]|100)\\..*"));
        java.util.List<StandInServer.Request> matches = server.requests("/rest/2.0/face/v3/match");
        // The first compare sent a match request too, so only the last request belongs to this
        // comparison.
        StandInServer.Request match = matches.get(matches.size() - 1);
        StandInServer.Request token = server.requests("/oauth/2.0/token").get(0);
        // The token request carries the configured key and secret as the client_id and
        // client_secret query parameters.
        assertEquals(Config.apiKey + "|" + Config.secretKey, token.query.get("client_id") + "|" + token.query.get("client_secret"));
        // The match must use the token the OCR SDK now holds, so the face code and the SDK share
        // one token.
        assertEquals(OCR.getInstance().getAccessToken().getAccessToken(), match.query.get("access_token"));
        assertEquals("javascript:status_callback('true')", shadowOf(engine).getLastLoadedUrl());
    }

    @Test
    public void withoutAPictureTheCheckEndsAndThePageHearsItFailed() throws Exception {
        // The count is taken first, so the check at the end shows that a cancelled capture sends
        // no match request.
        int matches = server.requests("/rest/2.0/face/v3/match").size();
        ActivityController<FaceVerification> face = faceCheck();
        ShadowActivity.IntentForResult toCamera = shadowOf(face.get()).getNextStartedActivityForResult();
        FaceOnlineVerifyActivity camera = Robolectric.buildActivity(FaceOnlineVerifyActivity.class, toCamera.intent).setup().get();
        // The camera is cancelled with no data. Whatever result the camera activity sets is
        // relayed to FaceVerification unchanged.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(face.get()).receiveResult(toCamera.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // Without a picture the check finishes with no confirm click.
        assertTrue(face.get().isFinishing());
        face.pause().stop().destroy();
        run(100);
        assertEquals("javascript:status_callback('false')", shadowOf(engine).getLastLoadedUrl());
        assertEquals(matches, server.requests("/rest/2.0/face/v3/match").size());
    }
}
