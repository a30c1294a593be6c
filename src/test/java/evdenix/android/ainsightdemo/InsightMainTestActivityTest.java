/*
 * Checks an analytics SDK driven by InsightMainTestActivity. The first test grants permissions,
 * sets a SIM operator, line number and GPS fix, and points the SDK at a local collector through
 * the "ralbenia.collector" property. It then runs tapThrough and later tapInit through SdkProcess
 * and checks the collected header fields and message entries. The second test denies one
 * permission and expects a dialog whose negative button finishes the activity. tapThrough and
 * tapInit are public static so SdkProcess can run them by name.
 */
package evdenix.android.ainsightdemo;

import static com.ralbenia.analytics.SdkProcess.waitFor;
import static org.junit.Assert.*;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;

import com.ralbenia.analytics.SdkProcess;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InsightMainTestActivityTest {

    /**
     * The permissions the activity requests on start; the second test checks that it asks for
     * exactly this many.
     */
    static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET,
            Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.WAKE_LOCK};

    @Test
    public void startsAndItsEventsReachTheCollectorWithTheirHeaders() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimOperator("46001");
        shadowOf(phone).setLine1Number("13800000000");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.17);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        StandInServer collector = new StandInServer(0).start();
        System.setProperty("ralbenia.collector", collector.url());
        try {
            new SdkProcess().run(getClass(), "tapThrough");
            // The session start is recognised by "11111", the areaId expected in the app header
            // below.
            waitFor("the session start", () -> collector.collected.toString().contains("11111"));
            new SdkProcess().run(getClass(), "tapInit"); // the app again, in a new process: it sends what the first one saved
            waitFor("the events", () -> collector.collected.toString().contains("10001"));

            JSONObject header = null;
            StringBuilder messages = new StringBuilder();
            // The header is taken from a body containing "11111", while messages from every body
            // are joined so the checks don't depend on which body carried an event. If no body
            // contains "11111", header stays null and the first header check throws.
            for (String body : collector.collected) {
                JSONObject json = new JSONObject(body);
                if (body.contains("11111")) header = json.getJSONObject("header");
                messages.append(json.getJSONArray("message"));
            }
            assertEquals("{\"from\":\"测试\",\"versions\":\"1.0.0\",\"name\":\"红色联盟测试\",\"areaId\":\"11111\"}",
                    header.getJSONObject("app").toString());
            JSONObject dev = header.getJSONObject("dev");
            // Device fields are compared with Robolectric's Build values and display metrics
            // rather than fixed numbers.
            assertEquals(Build.MODEL, dev.getString("model"));
            assertEquals(app.getResources().getDisplayMetrics().widthPixels, dev.getJSONObject("screen").getInt("width"));
            // The SIM operator set above is expected to be reported as "CUCC", and the line number
            // as pn.
            assertEquals("CUCC", dev.getJSONObject("NetOperation").getString("no"));
            assertEquals("13800000000", dev.getJSONObject("NetOperation").getString("pn"));
            assertTrue(header.getJSONObject("net").has("nt"));
            assertEquals(30.25, header.getJSONObject("geo").getDouble("lat"), 1e-9);
            assertEquals(Build.VERSION.RELEASE, header.getJSONObject("sys").getString("osVersions"));
            assertEquals("ceshiid", header.getJSONObject("user").getString("id"));
            assertTrue(messages.toString().contains("\"id\":\"login\",\"name\":\"页面名称\""));
            assertTrue(messages.toString().contains("\"id\":\"10001\",\"name\":\"计数名称\""));
            assertTrue(messages.toString().contains("\"data1\":\"GTI\"") && messages.toString().contains("\"val\":123"));
            assertTrue(messages.toString().contains("\"se\""));
            assertTrue(messages.toString().contains("\"id\":\"Vehicle_360_View\""));
            assertTrue(messages.toString().contains("\"id\":\"Test_Drive_Apply\"") && messages.toString().contains("\"Model\":\"CC\""));
        } finally {
            collector.stop();
        }
    }

    @Test
    public void askingForDeniedPermissionsShowsADialogWhoseCancelClosesTheScreen() {
        InsightMainTestActivity activity = Robolectric.setupActivity(InsightMainTestActivity.class);
        assertEquals(PERMISSIONS.length, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        int[] results = new int[PERMISSIONS.length];
        // A new int array is all zeros, which is PERMISSION_GRANTED, so only ACCESS_NETWORK_STATE
        // at index 2 is denied.
        results[2] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(0, PERMISSIONS, results);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work posted by the negative button, so the finish has taken effect before
        // isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    public static void tapThrough() {
        InsightMainTestActivity screen = Robolectric.setupActivity(InsightMainTestActivity.class);
        // Taps init, front, page begin, page end, three events and back, in that order. Each
        // performClick must return true, so every button has a listener.
        for (int id : new int[]{R.id.button_init, R.id.button_front, R.id.button_page_begin, R.id.button_page_end,
                R.id.button_event1, R.id.button_event2, R.id.button_event3, R.id.button_back})
            assertTrue(screen.findViewById(id).performClick());
    }

    public static void tapInit() {
        // Taps init alone, so the SDK starts again in a new process.
        assertTrue(Robolectric.setupActivity(InsightMainTestActivity.class).findViewById(R.id.button_init).performClick());
    }
}
