/*
 * Drives a manual test screen for an analytics SDK: each button fires one AIOAnalytics call and
 * reveals a matching panel, so a tester can see which step last ran. onCreate first asks for any
 * missing runtime permissions, then looks up every view, shows any push message carried by the
 * launch intent, and finally wires the button listeners. The view fields and hide8Layout are
 * shared by all handlers, so every step hides all panels before showing its own. Permission
 * replies arrive in onRequestPermissionsResult, which can open a blocking dialog that leads either
 * to the app's settings screen or to closing the activity.
 */
package evdenix.android.ainsightdemo;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbenia.analytics.AIOAnalytics;
import com.ralbenia.analytics.data.header.HeaderInstance;
import com.ralbenia.analytics.data.message.CountEvent;
import com.ralbenia.analytics.data.message.PageEvent;
import com.ralbenia.common.ConsoleLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Test screen whose own lifecycle callbacks only log; the SDK's foreground and background calls
 * are made from buttons instead.
 */
public class InsightMainTestActivity extends Activity {

    /**
     * Result panels, one per step plus the push panels; each is shown alone by first hiding the
     * rest through hide8Layout. They are filled in by initAllWidget and stay null until it has
     * run.
     */
    RelativeLayout layoutInit;
    RelativeLayout layoutFront;
    RelativeLayout layoutBack;
    RelativeLayout layoutPageB;
    RelativeLayout layoutPageE;
    RelativeLayout layoutEvent1;
    RelativeLayout layoutEvent2;
    RelativeLayout layoutEvent3;
    RelativeLayout layoutPushStart;
    RelativeLayout layoutPushStop;
    RelativeLayout layoutPushShow;

    Button buttonInit;
    Button buttonFront;
    Button buttonBack;
    Button buttonPageB;
    Button buttonPageE;
    Button buttonEevent1;
    Button buttonEevent2;
    Button buttonEevent3;
    Button buttonPushStart;
    Button buttonPushStop;

    /**
     * Targets for a received push message's title and content, written by showAIOPutMsg.
     */
    TextView textPushTitle;
    TextView textPushContent;

    /**
     * Permissions checked at startup; only those not yet granted are requested, all in one batch.
     */
    private String[] needPermissions = { Manifest.permission.ACCESS_COARSE_LOCATION,
                                         Manifest.permission.ACCESS_FINE_LOCATION,
                                         Manifest.permission.ACCESS_NETWORK_STATE,
                                         Manifest.permission.ACCESS_WIFI_STATE,
                                         Manifest.permission.INTERNET,
                                         Manifest.permission.RECEIVE_BOOT_COMPLETED,
                                         Manifest.permission.WAKE_LOCK };

    /**
     * Tags the permission request so onRequestPermissionsResult can tell its reply apart from
     * other requests.
     */
    private final int PERMISSON_REQUESTCODE = 0;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insight_main);

        try
        {
            ConsoleLog.debug("=================================================================");
            ConsoleLog.debug("******************************************* onCreate");

            // The system permission prompt is asynchronous, so setup continues below while it is
            // still pending.
            checkPermissions();

            initAllWidget();

            // Must follow initAllWidget, because showing a push message writes to layoutPushShow
            // and the two text views, which are null before the lookup.
            processExtraData();

            // step 1)
            buttonInit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each handler hides every panel first so that only the panel of the last
                    // pressed step is visible.
                    hide8Layout();
                    layoutInit.setVisibility(View.VISIBLE);

                    // Initialises the SDK with the application context and a fixed set of string
                    // arguments.
                    AIOAnalytics.onInit(
                            getApplicationContext(),
                            "测试",
                            "1.0.0",
                            "红色联盟测试",
                            "11111",
                            "测试",
                            "ceshiid",
                            "ceshiphone",
                            "ceshiimg");

                    // Serialises the header the SDK holds after onInit and logs it under the given
                    // tag, so a tester can inspect it in logcat.
                    JSONObject jsonObject = new JSONObject();
			        try {
			            jsonObject.put("header", HeaderInstance.getHeader().toJson());
			        } catch (Exception ex) {
			        	ConsoleLog.error("run error: " + ex.getMessage());
			        	ConsoleLog.error("run error: " + ex.getStackTrace());
			        	// On any failure while building the JSON the object is dropped, so the log
			        	// call below is skipped rather than logging a partial header.
			        	jsonObject = null;
			        }
                    if (jsonObject != null) {
                        Log.i("allyes_sdk", jsonObject.toString());
                    }
                }
            });

            // step 2)
            buttonFront.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hide8Layout();
                    layoutFront.setVisibility(View.VISIBLE);

                    // The Activity's own onResume only logs, so this button is the only place the
                    // SDK is told the app came to the foreground.
                    AIOAnalytics.onResume();
                }
            });

            // step 3)
            buttonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hide8Layout();
                    layoutBack.setVisibility(View.VISIBLE);

                    // Counterpart of step 2: the Activity's onPause never calls the SDK, so
                    // backgrounding is reported only from here.
                    AIOAnalytics.onPause();
                }
            });

            // step 4)
            buttonPageB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hide8Layout();
                    layoutPageB.setVisibility(View.VISIBLE);

                    // Opens a page with the id "login"; step 5 closes it with the same id.
                    AIOAnalytics.onPageBegin("login");
                }
            });

            // step 5)
            buttonPageE.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hide8Layout();
                    layoutPageE.setVisibility(View.VISIBLE);

                    // Detail record sent with the page end; its id is set to the same "login"
                    // string passed to onPageEnd.
                    PageEvent pageEvent = new PageEvent();
                    pageEvent.setId("login");
                    pageEvent.setType("1");
                    pageEvent.setName("页面名称");
                    pageEvent.setPath("路径");
                    pageEvent.setUrl("http:wangyedizhi");
                    pageEvent.setRemarks("备注");

                    AIOAnalytics.onPageEnd("login", pageEvent);
                }
            });

            // step 6)
            buttonEevent1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hide8Layout();
                    layoutEvent1.setVisibility(View.VISIBLE);

                    AIOAnalytics.onEvent("Vehicle_360_View");
                }
            });

            // step 7)
            buttonEevent1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hide8Layout();
                    layoutEvent1.setVisibility(View.VISIBLE);

                    AIOAnalytics.onEvent("Vehicle_360_View", null);
                }
            });

            // step 8)
            buttonEevent2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hide8Layout();
                    layoutEvent2.setVisibility(View.VISIBLE);

                    // One extra key-value pair travels with the event; the second argument is
                    // null, so no event detail object is attached.
                    Map<String, String> extraInfo = new HashMap<String, String>();
                    extraInfo.put("Model", "CC");

                    AIOAnalytics.onEvent("Test_Drive_Apply", null, extraInfo);
                }
            });

            // step 9)
            buttonEevent3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hide8Layout();
                    layoutEvent3.setVisibility(View.VISIBLE);

                    Map<String, String> extraInfo = new HashMap<String, String>();
                    extraInfo.put("data1", "GTI");
                    extraInfo.put("data2", "GIF");


                    // Count event record whose id "10001" matches the event id passed to onEvent
                    // below, sent together with the two extra keys.
                    CountEvent countEvent = new CountEvent();
                    countEvent.setId("10001");
                    countEvent.setType("0");
                    countEvent.setName("计数名称");
                    countEvent.setPath("路径");
                    countEvent.setUrl("http:rrr");
                    countEvent.setRemarks("备注");

                    AIOAnalytics.onEvent("10001", countEvent, extraInfo, 123);
                }
            });

        }
        catch(Exception ex)
        {
            // Any exception during setup or listener wiring is logged and swallowed, so the
            // activity still opens; listeners not yet assigned when it was thrown stay unset.
            ConsoleLog.error("run error: " + ex.getMessage());
            ConsoleLog.error("run error: " + ex.getStackTrace());
        }
    }

    /**
     * Called when an existing instance of this activity is reused for a new intent, such as one
     * delivered by a push tap.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        ConsoleLog.debug("******************************************* onNewIntent");

        // getIntent keeps returning the earlier intent unless it is replaced here, and
        // processExtraData reads its data through getIntent.
        this.setIntent(intent);

        processExtraData();
    }

    // Shows the push message carried by the current intent, if it is a push action.
    private void processExtraData() {

        Intent intent = getIntent();

        String action = intent.getAction();

        ConsoleLog.debug("----------- processExtraData(): action=" + action);

        // Only actions beginning with the push prefix are handled; a normal launch with action
        // "android.intent.action.MAIN", or an intent with no action, leaves the panels as they
        // are.
        if (action != null && action.startsWith("aio_push_action")) {

            // A missing extra comes back as null; the message id is only logged, never displayed.
            String msgId = intent.getStringExtra("aio_push_msgid");
            String title = intent.getStringExtra("aio_push_title");
            String content = intent.getStringExtra("aio_push_content");

            ConsoleLog.debug("----------- processExtraData(): msgId=" + msgId + " title=" + title + " content=" + content);

            showAIOPutMsg(title, content);
        }
    }

    /**
     * Replaces whatever step panel was showing with the push panel; a null title or content leaves
     * that text view empty.
     */
    private void showAIOPutMsg(String title, String content) {

        hide8Layout();
        layoutPushShow.setVisibility(View.VISIBLE);

        textPushTitle.setText(title);
        textPushContent.setText(content);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        ConsoleLog.debug("******************************************* onRestart");
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();

        ConsoleLog.debug("******************************************* onStart");
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        ConsoleLog.debug("******************************************* onResume");
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();

        ConsoleLog.debug("******************************************* onPause");
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();

        ConsoleLog.debug("******************************************* onStop");
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        ConsoleLog.debug("******************************************* onDestroy");
    }

    /**
     * Binds every view field to its id in activity_insight_main, so it must run after
     * setContentView; hide8Layout and the click handlers dereference these fields without null
     * checks.
     */
    private void initAllWidget() {

        buttonInit = (Button)findViewById(R.id.button_init);
        layoutInit = (RelativeLayout)findViewById(R.id.relativeLayout_init);

        buttonFront = (Button)findViewById(R.id.button_front);
        layoutFront = (RelativeLayout)findViewById(R.id.relativeLayout_front);

        buttonBack = (Button)findViewById(R.id.button_back);
        layoutBack = (RelativeLayout)findViewById(R.id.relativeLayout_back);

        buttonPageB = (Button)findViewById(R.id.button_page_begin);
        layoutPageB = (RelativeLayout)findViewById(R.id.relativeLayout_pageBegin);

        buttonPageE = (Button)findViewById(R.id.button_page_end);
        layoutPageE = (RelativeLayout)findViewById(R.id.relativeLayout_pageEnd);

        buttonEevent1 = (Button)findViewById(R.id.button_event1);
        layoutEvent1 = (RelativeLayout)findViewById(R.id.relativeLayout_event1);

        buttonEevent2 = (Button)findViewById(R.id.button_event2);
        layoutEvent2 = (RelativeLayout)findViewById(R.id.relativeLayout_event2);

        buttonEevent3 = (Button)findViewById(R.id.button_event3);
        layoutEvent3 = (RelativeLayout)findViewById(R.id.relativeLayout_event3);

        buttonPushStart = (Button)findViewById(R.id.button_push_start);
        layoutPushStart = (RelativeLayout)findViewById(R.id.relativeLayout_push_start);

        buttonPushStop = (Button)findViewById(R.id.button_push_stop);
        layoutPushStop = (RelativeLayout)findViewById(R.id.relativeLayout_push_stop);

        layoutPushShow = (RelativeLayout)findViewById(R.id.relativeLayout_push_show);
        textPushTitle = (TextView)findViewById(R.id.textView19);
        textPushContent = (TextView)findViewById(R.id.textView20);
    }

    /**
     * Hides all eleven panels, the push panels included, using GONE so hidden panels also take no
     * layout space.
     */
    private void hide8Layout() {

        layoutInit.setVisibility(View.GONE);
        layoutFront.setVisibility(View.GONE);
        layoutBack.setVisibility(View.GONE);
        layoutPageB.setVisibility(View.GONE);
        layoutPageE.setVisibility(View.GONE);
        layoutEvent1.setVisibility(View.GONE);
        layoutEvent2.setVisibility(View.GONE);
        layoutEvent3.setVisibility(View.GONE);
        layoutPushStart.setVisibility(View.GONE);
        layoutPushStop.setVisibility(View.GONE);
        layoutPushShow.setVisibility(View.GONE);
    }

    /**
     * Collects every permission in needPermissions that is not yet granted and asks for all of
     * them in one system request. For example, if only the two location permissions are missing,
     * the request carries just those two under PERMISSON_REQUESTCODE.
     */
    private void checkPermissions()
    {
        List<String> lackPermissions = new ArrayList<>();

        for (String per : needPermissions)
        {
            if (ContextCompat.checkSelfPermission(this, per) == PackageManager.PERMISSION_GRANTED)
            {
                ConsoleLog.debug("check permission [" + per + "]: PERMISSION_GRANTED");
            }
            else
            {
                ConsoleLog.debug("check permission [" + per + "]: PERMISSION_DENIED");

                boolean showRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, per);

                if (true == showRequestPermissionRationale)
                {

                }

                lackPermissions.add(per);
            }
        }

        // When everything is already granted no request is made, so onRequestPermissionsResult is
        // not called for it and no dialog appears.
        if (lackPermissions.size() > 0)
        {
            ActivityCompat.requestPermissions(this, lackPermissions.toArray(new String[lackPermissions.size()]), PERMISSON_REQUESTCODE);
        }
    }

    /**
     * Checks the results in order and stops at the first denial, since one refused permission is
     * enough to show the settings dialog. If the arrays come back empty, for example when the
     * request was interrupted, the loop never runs, hasAllPermission stays true and no dialog is
     * shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSON_REQUESTCODE)
        {
            boolean hasAllPermission = true;

            for (int i = 0; i < permissions.length; i++) {

                String per = permissions[i];

                // grantResults runs parallel to permissions, so index i holds the outcome for
                // permissions[i].
                int checkResult = grantResults[i];

                if (checkResult == PackageManager.PERMISSION_GRANTED)
                {
                    ConsoleLog.debug("onRequestPermissionsResult [" + per + "]: PERMISSION_GRANTED");
                }
                else
                {
                    ConsoleLog.debug("onRequestPermissionsResult [" + per + "]: PERMISSION_DENIED");
                }

                // The break comes after the logging above, so the refused permission is still
                // logged before the loop stops; later entries are not logged.
                if (checkResult == PackageManager.PERMISSION_DENIED)
                {
                    hasAllPermission = false;
                    break;
                }
            }

            if (!hasAllPermission)
            {
                showMissingPermissionDialog();
            }
        }
    }


    /**
     * Blocking prompt shown when at least one requested permission was refused, offering the
     * settings screen or leaving.
     */
    private void showMissingPermissionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("当前应用缺少必要权限。请点击\"设置\"-\"权限\"-打开所需权限。");

        // Cancelling finishes this activity rather than letting it continue without the refused
        // permissions.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                finish();
            }
        });

        // The positive button sends the user to this app's details page, where permissions can be
        // switched on.
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });

        // Not cancelable, so back or a tap outside cannot dismiss it; the user must pick one of
        // the two buttons.
        builder.setCancelable(false);

        builder.show();
    }

    /**
     * Opens the system details page for this app; the activity is not finished, so it is still
     * there when the user returns.
     */
    private void startAppSettings() {

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The settings screen identifies the app by a "package:" URI built from this app's own
        // package name.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
}
