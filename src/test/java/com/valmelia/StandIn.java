package com.valmelia;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.valmelia.activity.MainActivity;
import com.valmelia.bean.MainInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import server.StandInServer;
import unnamed.AppConfig;
import unnamed.JsonDataParser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server stand-in every app test shares, and a look at a screen: its visible texts, and a PNG in target/screens. */
public final class StandIn {

    private static StandInServer server;

    private StandIn() {
    }

    /** Starts the stand-in once, before the app's AppConfig is read, and points the app at it. */
    public static synchronized StandInServer server() {
        // The server is created once per JVM and shared by every test. Both properties point at
        // it, so the app's requests and the analytics collector reach the same server.
        if (server == null) {
            try {
                server = new StandInServer(0).start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("xiushui.server", server.url());
            System.setProperty("ralbenia.collector", server.url());
        }
        return server;
    }

    /** Prints what the screen shows and saves it as target/screens/NAME.png; returns the texts. */
    public static String show(Activity activity, String name) {
        return show(activity.getWindow().getDecorView(), activity.getClass().getSimpleName(), name);
    }

    /** The same for a dialog's window. */
    public static String show(Dialog dialog, String name) {
        return show(dialog.getWindow().getDecorView(), dialog.getClass().getSimpleName(), name);
    }

    private static String show(View root, String what, String name) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("[" + name + "] " + what + ": " + texts);
        // A root not yet laid out has width 0; 720x1280 is used then, since a bitmap cannot be
        // created with a zero size.
        int w = root.getWidth() > 0 ? root.getWidth() : 720, h = root.getHeight() > 0 ? root.getHeight() : 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not VISIBLE hides its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Texts are joined with " | ", in tree order.
            texts.append(texts.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Installs the app signed with a test certificate (not the official one), as a device would have it. */
    public static void signWithTestCertificate() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        try (InputStream in = StandIn.class.getResourceAsStream("/test-signing.der")) {
            // The package's signatures become this single certificate, read from the DER file.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[] {new Signature(in.readAllBytes())};
        }
    }

    /** The module list as WelcomeActivity gets it: the server's reply through the app's parser, tabs (v1 = 0) in order. */
    public static ArrayList<MainInfo> modules() throws Exception {
        String url = AppConfig.adsysServletUrl + "interface=getAppModuleInfoList&belongsapptype=" + AppConfig.appType + "&systype=0";
        String body;
        try (InputStream in = new URL(url).openStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        ArrayList<MainInfo> tabs = new ArrayList<>();
        // Only entries whose v1 is "0" count as tabs.
        for (MainInfo info : JsonDataParser.parseMainInfoList(body)) if (info.getV1().equals("0")) tabs.add(info);
        // ordernum must parse as an int, and the tabs sort numerically, so "10" comes after "9".
        tabs.sort((a, b) -> Integer.parseInt(a.getOrdernum()) - Integer.parseInt(b.getOrdernum()));
        return tabs;
    }

    /** The server's domains (short videos, mine, ...) stored as WelcomeActivity has its UserUpDateService store them. */
    public static void storeDomains() throws InterruptedException {
        // handleIntent runs the service's work on this thread. The wait below covers a store that
        // lands later on the main looper.
        Robolectric.buildIntentService(com.valmelia.service.UserUpDateService.class, new Intent().putExtra("Interface", AppConfig.appType)).handleIntent();
        waitFor(() -> !unnamed.UserPrefs.getShortVideoDomain(RuntimeEnvironment.getApplication()).isEmpty());
    }

    /** Starts MainActivity with the extras WelcomeActivity gives it. */
    public static MainActivity startMain(ArrayList<MainInfo> modules) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("array", modules);
        intent.putExtra("x", "121.47");
        intent.putExtra("y", "31.23");
        intent.putExtra("add", "");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The next activity the screen started of the given type (the ones started before it are passed over). */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        // Each intent read here is consumed, so the ones passed over are gone for later calls.
        // This gives null when none matches.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /** Lets the main looper run until the condition holds (the app's HTTP answers arrive on it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // This makes up to 200 rounds of 25 ms, about 5 seconds. A last idle then runs anything
        // posted before the final check.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** Lays the view's window out afresh (as a device's next frame), then touches the view at its place on screen, as a
     *  finger would: it must have a size, lie inside the window and take the touch there. */
    public static void tap(View view) {
        View root = view.getRootView();
        shadowOf(Looper.getMainLooper()).idle();
        // A window not yet laid out takes the display's size instead.
        int w = root.getWidth() > 0 ? root.getWidth() : root.getResources().getDisplayMetrics().widthPixels;
        int h = root.getHeight() > 0 ? root.getHeight() : root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        // isShown needs the view and all its ancestors visible and attached.
        assertTrue("not shown: " + view, view.isShown());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The touch point is the view's centre in window coordinates. The bounds below are strict,
        // so a point on the window's edge fails.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        assertTrue("no size or outside the window: " + view + " at " + at[0] + "," + at[1] + " in " + w + "x" + h,
                view.getWidth() > 0 && view.getHeight() > 0 && x > 0 && y > 0 && x < w && y < h);
        long t = android.os.SystemClock.uptimeMillis();
        // DOWN and UP share one time and place, a tap without movement. The idle afterwards runs
        // the click the view posts.
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drops UserPrefs' static SharedPreferences, which would still be the previous test's (each test has a new application). */
    public static void freshUserPrefs() throws ReflectiveOperationException {
        java.lang.reflect.Field prefs = unnamed.UserPrefs.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        // The static is set to null so that UserPrefs no longer holds the previous application's
        // instance.
        prefs.set(null, null);
    }
}
