/*
 * Shows the installed version name and lets the user check a server for a newer build or open a
 * sliding panel listing update descriptions. A check runs as a chain: a network test, a GET for a
 * token, a derived timestamped token, then a POST for version data. The reply's version name and
 * download URL are saved to the "user" preferences. If the server version differs from the
 * installed one, storage permission is requested and a dialog is chosen from a "loadType=" marker
 * in the URL. A weakly referenced handler hides the progress overlay, and analytics events are
 * sent on create, on resume and on pause.
 */
package com.valmelia.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenia.analytics.data.message.CountEvent;
import com.ralbenia.analytics.data.message.PageEvent;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.application.MyApp;
import com.valmelia.bean.UpdateInfo;
import com.valmelia.service.UPDATADownloadService;
import com.ralbenia.common.GetUUID;
import com.valmelia.xiushui.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

import unnamed.AppConfig;
import unnamed.AppInfoUtils;
import unnamed.AnalyticsEvents;
import unnamed.Base64Util2;
import unnamed.ColorUtils;
import unnamed.EventTracker;
import unnamed.JsonDataParser;
import unnamed.Logger2;
import unnamed.MessageDialog2;
import unnamed.NetworkUtils;
import unnamed.PageRoute;
import unnamed.StatEvent;
import unnamed.UpdateChannel;
import unnamed.UpdateChannelList;
import unnamed.UpdateHelper;
import unnamed.UserPrefs;

public class VersionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Overlay panel listing update descriptions; it is hidden by the cancel icon, by any touch
     * that reaches it, or by the back key.
     */
    private LinearLayout updatetLayout;
    private ImageView cancelButton;
    /**
     * Installed versionName, left as "" if the package lookup fails; it is compared as a plain
     * string with the server's version to decide whether an update exists.
     */
    private String currentVersion = "";
    private TranslateAnimation slideAnimation;
    private ListView infoList;
    private RelativeLayout progressLayout;
    private UpdateInfo updateInfo;
    /**
     * Built while the activity is constructed, so its looper is the main thread's and its messages
     * run on the UI thread.
     */
    MainHandler handler = new MainHandler(this);
    /**
     * Refreshed from UserPrefs.getId just before each check and sent as vsInData3.
     */
    private String channelId;
    /**
     * Sent as vsInData2; nothing in this class assigns it after initialization.
     */
    String extraInfo = "";
    private MyApp app;
	/**
	 * Gates the start of the download service together with app.initTracking(); nothing here sets
	 * it to false.
	 */
	private boolean canStartService = true;
	int loadState = 0;
	private UPDATADownloadService.DownloadBinder downloadBinder;
	/**
	 * Set true on connect; only a service disconnect, such as its process dying, clears it, not an
	 * unbind.
	 */
	private boolean serviceBound;
	/**
	 * Binding is what triggers the download, because the connect callback calls startDownload as
	 * soon as the binder arrives.
	 */
	ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			serviceBound = false;

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Assumes the service's onBind returns a DownloadBinder; any other binder would make
			// this cast throw.
			downloadBinder = ((UPDATADownloadService.DownloadBinder) service);
			System.out.println("服务启动!!!");
			serviceBound = true;
			downloadBinder.startDownload();
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on hardware acceleration, keeps the soft keyboard hidden on entry and resizes the
        // layout if it opens.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_version);

        // The "version info" event is tracked only when the app key check passes.
        if (AppConfig.checkAppKey()) {
            EventTracker.trackEvent("我/设置", "版本信息");
        }

        View mTitleBar = findViewById(R.id.layout_main_bg);
        View mListLayout = findViewById(R.id.layout_maintitle_bg);
        // The user's main color, parsed with a fallback, tints both the title bar and the header
        // so they match.
        int mainColor = ColorUtils.parseColorWithFallback(UserPrefs.getMainColor(this));
        mTitleBar.setBackgroundColor(mainColor);
        mListLayout.setBackgroundColor(mainColor);

        TextView titlebar = (TextView) findViewById(R.id.title);
        titlebar.setText("版本信息");
        ImageView back = (ImageView) findViewById(R.id.back);

        progressLayout = (RelativeLayout) findViewById(R.id.public_pro_relative);
        // Hidden until a check starts; the callbacks hide it again through handler messages 0 or
        // 4.
        progressLayout.setVisibility(View.GONE);
        PackageManager manager = getPackageManager();
        // A NameNotFoundException is swallowed, leaving currentVersion as "" and the label blank.
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            currentVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        TextView versionName = (TextView) findViewById(R.id.versionName);
        versionName.setText(currentVersion);
        LinearLayout checkversionLayout = (LinearLayout) findViewById(R.id.checkversion_layout);
        LinearLayout versionmessageLayout = (LinearLayout) findViewById(R.id.versionmessage_layout);

        back.setOnClickListener(this);
        checkversionLayout.setOnClickListener(this);
        versionmessageLayout.setOnClickListener(this);
        updatetLayout = (LinearLayout) findViewById(R.id.layout_updata);
        cancelButton = (ImageView) findViewById(R.id.updata_cancel);
        // Closes the panel at once, without a reverse animation.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatetLayout.setVisibility(View.GONE);
            }
        });
        infoList = (ListView) findViewById(R.id.list_updainfo);

        // Any touch that reaches the panel itself, and is not consumed by a child, closes it;
        // returning true keeps the event from reaching views behind the panel.
        updatetLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                updatetLayout.setVisibility(View.GONE);
                return true;
            }
        });

        // Counts one entry into this screen; the numeric event code is turned into a String by
        // appending "".
        CountEvent eventWS = AnalyticsEvents.createCountEvent(StatEvent.VERSIONINFO.getDescription(),null, null, null);
        CountEvent eventWSWithInfo = AnalyticsEvents.createCountEventWithInfo(StatEvent.VERSIONINFO.getDescription(),null, null, null, null, null);
        AnalyticsEvents.trackCountEvent(this, StatEvent.VERSIONINFO.getCode()+"", eventWS, eventWSWithInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.checkversion_layout:
                // With no network only a toast appears and no request is made.
                if (NetworkUtils.isNetworkAvailable(VersionActivity.this)) {
                    // Shown before the asynchronous chain starts, because the result arrives later
                    // through callbacks.
                    progressLayout.setVisibility(View.VISIBLE);
                    getSharedPreferences("user", MODE_PRIVATE);
                    channelId = UserPrefs.getId(VersionActivity.this);

                    // Type 1 tells the token callback to go on to the version request.
                    requestVersionWithToken(1);

                } else {
                    Toast.makeText(VersionActivity.this, R.string.no_net, Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.versionmessage_layout:
                showUpdatePanel();
                break;
            default:
                break;
        }
    }

    /**
     * Slides the panel up from one full panel height below its place to its place over 200 ms. A
     * new adapter is built on each open, so the channel list is read fresh each time.
     */
    public void showUpdatePanel() {
        slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        slideAnimation.setDuration(200);
        updatetLayout.setVisibility(View.VISIBLE);
        infoList.setAdapter(new UpdateInfoAdapter());
        updatetLayout.startAnimation(slideAnimation);
    }

    /**
     * Caches a row's two text views so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView titleText;
        TextView detailText;
    }

    /**
     * Lists the channels as they were when the adapter was built; later changes to
     * UpdateChannelList do not show until a new adapter is set.
     */
    class UpdateInfoAdapter extends BaseAdapter {

        ArrayList<UpdateChannel> items = UpdateChannelList.getChannels();

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // A null convertView means no recycled row is available, so one is inflated and its
            // holder stored as the tag; otherwise the stored holder is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(VersionActivity.this).inflate(
                        R.layout.item_updatainfo, null);
                viewHolder = new ViewHolder();
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_item);
                viewHolder.detailText = (TextView) convertView.findViewById(R.id.details_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.titleText.setText(items.get(position).getName());
            viewHolder.detailText.setText(items.get(position).getDescription());
            return convertView;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open panel first and finishes only when the panel is already hidden.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (updatetLayout.getVisibility() == View.VISIBLE) {
                updatetLayout.setVisibility(View.GONE);
            } else {
                finish();
            }
        }
        // Returns true for every key code, so other keys are consumed here as well.
        return true;
    }

    /**
     * Requests storage permission, then picks an update dialog from the "loadType=" marker in the
     * stored download URL.
     */
    private void checkUpdateAndInstall() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        // The subscriber is a raw Action1, so the emitted permission result has to
                        // be cast to Boolean.
                        handlePermissionResult((Boolean) o);
                    }

                    public void handlePermissionResult(Boolean success) {
                        if (success) {
                            Logger2.info("安装APK 读卡权限已经授权");
                            String appDownloadUrl = UserPrefs.getAppDownloadUrl(VersionActivity.this);
                            // Checks run in the order web, visible, must, list, and the first
                            // substring match wins; a URL containing both "loadType=web" and
                            // "loadType=list" takes the web branch. An empty URL falls through to
                            // the final else branch.
                            if (!TextUtils.isEmpty(appDownloadUrl) && appDownloadUrl.contains("loadType=web")) {
                                UpdateHelper.showUpdateDialog(VersionActivity.this, appDownloadUrl);
                            } else if (!TextUtils.isEmpty(appDownloadUrl) && appDownloadUrl.contains("loadType=visible")) {
                                // "visible": a yes/no dialog; yes reports "1", sets the app flag
                                // and starts and binds the download service, and no reports "2".
                                MessageDialog2.MessageDialogBuilder builder = new MessageDialog2.MessageDialogBuilder(VersionActivity.this);
                                builder.setMessage("检测到新版本,是否下载更新?");
                                builder.setTitle(getResources().getString(R.string.app_name) + "");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        reportCheckUpdate(true);
                                        app = (MyApp) getApplication();
                                        app.setFlag(true);
                                        // Short-circuit evaluation means initTracking() runs only
                                        // while canStartService is true.
                                        if (canStartService && app.initTracking()) {
                                            Intent intent = new Intent(VersionActivity.this,UPDATADownloadService.class);
                                            // The service is started before it is bound so it
                                            // keeps running after the binding ends; the bind
                                            // delivers the binder that starts the download.
                                            startService(intent);
                                            bindService(intent, serviceConnection, BIND_AUTO_CREATE);
                                        }
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        reportCheckUpdate(false);
                                    }
                                });
                                // Any exception while building or showing the dialog is swallowed,
                                // so no dialog appears and nothing is reported.
                                try {
                                    MessageDialog2 dialog = builder.create();
                                    dialog.show();
                                } catch (Exception e1) {
                                }
                            } else if (!TextUtils.isEmpty(appDownloadUrl) && appDownloadUrl.contains("loadType=must")) {
                                // "must": with a stored version name of "2.1" the title is
                                // "全新V2.1版本上线啦！", and the detail is the first channel's
                                // description. This step is skipped when no version name is
                                // stored, and it needs a non-empty channel list.
                                String versionName = UserPrefs.getVersionName(VersionActivity.this);
                                if (!TextUtils.isEmpty(versionName)) {
                                    String dialogTitle = "全新V" + versionName + "版本上线啦！";
                                    String updateDetail = UpdateChannelList.getChannels().get(0).getDescription();
                                    UpdateHelper.showForcedUpdateDialog(VersionActivity.this, appDownloadUrl, dialogTitle, updateDetail);
                                }
                            } else if (!TextUtils.isEmpty(appDownloadUrl) && appDownloadUrl.contains("loadType=list")) {
                                String versionName = UserPrefs.getVersionName(VersionActivity.this);
                                if (!TextUtils.isEmpty(versionName)) {
                                    String dialogTitle = "全新V" + versionName + "版本上线啦！";
                                    String updateDetail = UpdateChannelList.getChannels().get(0).getDescription();
                                    UpdateHelper.showInAppDownloadDialog(VersionActivity.this, appDownloadUrl, dialogTitle, updateDetail);
                                }
                            } else {
                                String versionName = UserPrefs.getVersionName(VersionActivity.this);
                                if (!TextUtils.isEmpty(versionName)) {
                                    String dialogTitle = "全新V" + versionName + "版本上线啦！";
                                    String updateDetail = UpdateChannelList.getChannels().get(0).getDescription();
                                    UpdateHelper.showUpdateConfirm(VersionActivity.this, appDownloadUrl, dialogTitle, updateDetail);
                                }
                            }
                        } else {
                            // If permission is denied, a long toast asks for it and no dialog is
                            // shown.
                            Toast.makeText(VersionActivity.this, "请先授权读取内存卡权限，方便APK安装", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * 记录是否点击更新
     */
    private void reportCheckUpdate(boolean checked) {
        // "1" records that the user accepted the update and "2" that they declined; the up-to-date
        // path records "0".
        if (checked) {
            CountEvent eventWS = AnalyticsEvents.createCountEvent(StatEvent.CHECKUPDATE.getDescription(),"1", null, null);
            CountEvent eventWSWithInfo = AnalyticsEvents.createCountEventWithInfo(StatEvent.CHECKUPDATE.getDescription(),"1", null, null, null, null);
            AnalyticsEvents.trackCountEvent(this, StatEvent.CHECKUPDATE.getCode() + "", eventWS, eventWSWithInfo);
        } else {
            CountEvent eventWS = AnalyticsEvents.createCountEvent(StatEvent.CHECKUPDATE.getDescription(),"2", null, null);
            CountEvent eventWSWithInfo = AnalyticsEvents.createCountEventWithInfo(StatEvent.CHECKUPDATE.getDescription(),"2", null, null, null, null);
            AnalyticsEvents.trackCountEvent(this, StatEvent.CHECKUPDATE.getCode() + "", eventWS, eventWSWithInfo);
        }
    }

    /**
     * 请求服务器，请求版本信息
     */
    public void requestVersionInfo(String token, String vsInData0, String vsInData1,
                                   String vsInData2, String vsInData3, String vsInData4,
                                   String vsInData5, String vsInData6) {
        // The only caller passes the token, app key, "0", extraInfo, channelId, device UUID,
        // longitude and latitude, in that order.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("vsInData0", vsInData0);
        params.addBodyParameter("vsInData1", "0");
        params.addBodyParameter("vsInData2", vsInData2);
        params.addBodyParameter("vsInData3", vsInData3);
        params.addBodyParameter("vsInData4", vsInData4);
        params.addBodyParameter("vsInData5", vsInData5);
        params.addBodyParameter("vsInData6", vsInData6);
        // Also sends the installed version name and the app key as vsInData18 and vsInData19.
        params.addBodyParameter("vsInData18", AppInfoUtils.getVersionName(this));
        params.addBodyParameter("vsInData19", AppConfig.appKey);
        HttpUtils httpUtils = new HttpUtils();
        // "&vsDtype=10000" is appended directly, so generalAppUrl must already carry a query
        // string.
        httpUtils.send(HttpRequest.HttpMethod.POST, AppConfig.generalAppUrl + "&vsDtype=10000", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A failed request hides the progress overlay and shows a toast; nothing is
                // stored.
                handler.sendEmptyMessage(4);
                Toast.makeText(VersionActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Logger2.info("获取系统参数:" + result);
                if (VersionActivity.this != null) {
                    updateInfo = new UpdateInfo();
                    try {
                        updateInfo = JsonDataParser.parseUpdateInfo(result);
                        // A result of "0" means success; any other value hides the progress
                        // overlay and shows a failure toast.
                        if (updateInfo.getVnResult().equals("0")) {
                            SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
                            SharedPreferences.Editor editorSp = sharedPreferences.edit();
                            // Written before checkUpdateAndInstall runs, because that method takes
                            // the version name and download URL from UserPrefs, not from
                            // updateInfo.
                            editorSp.putString("versionName", updateInfo.getVsOutData4());
                            editorSp.putString("appDownloadUrl", updateInfo.getVsOutData6());
                            // apply() updates the in-memory preferences at once and writes to disk
                            // later, so reads made right after it in this process see the new
                            // values.
                            editorSp.apply();
                            getPackageManager();
                            // Only equality is tested, not order: installed "2.1" against server
                            // "2.0" still enters the update flow.
                            if (!currentVersion.equals(updateInfo.getVsOutData4())) {
                                handler.sendEmptyMessage(4);
                                try {
                                    // Exceptions from starting the permission request are
                                    // swallowed; the progress overlay was already hidden by
                                    // message 4.
                                    checkUpdateAndInstall();
                                } catch (Exception e) {
                                }
                            } else {
                                // Message 0 hides the progress overlay and shows the "latest
                                // version" toast, and value "0" is recorded.
                                handler.sendEmptyMessage(0);
                                CountEvent eventWS = AnalyticsEvents.createCountEvent(StatEvent.CHECKUPDATE.getDescription(),"0", null, null);
                                CountEvent eventWSWithInfo = AnalyticsEvents.createCountEventWithInfo(StatEvent.CHECKUPDATE.getDescription(),null, null, null, null, null);
                                AnalyticsEvents.trackCountEvent(VersionActivity.this, StatEvent.CHECKUPDATE.getCode() + "", eventWS, eventWSWithInfo);
                            }
                        } else {
                            handler.sendEmptyMessage(4);
                            Toast.makeText(VersionActivity.this, "数据库操作失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A parse error only logs; no handler message is sent on this path.
                        Logger2.info("获取系统参数解析异常");
                    }
                }
            }
        });

    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished screen alive; messages
     * that arrive after it is collected are dropped.
     */
    static class MainHandler extends Handler {
        private WeakReference<VersionActivity> activityRef;

        private MainHandler(VersionActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VersionActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // 0 means the app is up to date: hide the progress overlay and show a toast. 4
                // means only hide the overlay, as on failure or before an update dialog.
                case 0:
                    activity.progressLayout.setVisibility(View.GONE);
                    Toast.makeText(activity, "当前为最新版本！", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    activity.progressLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 获取 token
     *
     * @param type 1 时继续请求版本信息
     */
    public void requestVersionWithToken(final int type) {
        // Fetches a token with a GET; the reply is JSON whose "data" object may hold "token" and
        // "userId".
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, AppConfig.adsysTokenUrl, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Logger2.info("获取token失败");
                handler.sendEmptyMessage(4);
                Toast.makeText(VersionActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                Logger2.info("获取token成功");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String returnCode = null;
                    // Each field is read only when present and non-null, so missing fields stay
                    // null.
                    if (!jsonObject.isNull("returnCode"))
                        returnCode = jsonObject.getString("returnCode");
                    String returnMsg = null;
                    if (!jsonObject.isNull("returnMsg"))
                        returnMsg = jsonObject.getString("returnMsg");

                    JSONObject jsonObjectData = null;
                    if (!jsonObject.isNull("data"))
                        jsonObjectData = jsonObject
                                .getJSONObject("data");

                    if (null != jsonObjectData) {
                        // Defaults to "", so a missing or empty token ends the chain with no
                        // request and no handler message.
                        String token = "";
                        if (!jsonObjectData.isNull("token"))
                            token = jsonObjectData.getString("token");
                        String userId = null;
                        if (!jsonObjectData.isNull("userId"))
                            userId = jsonObjectData.getString("userId");
                        if (!TextUtils.isEmpty(token)) {
                            // The raw token is combined with the app key through
                            // makeTimestampedToken, and only that derived value is sent to the
                            // server.
                            String token2 = Base64Util2.makeTimestampedToken(token, AppConfig.appKey);
                            // Type 1 goes on to the version request; type 2 currently does
                            // nothing.
                            if (type == 1) {
                                String uuid = GetUUID.getUuid(VersionActivity.this);
                                // Longitude and latitude are read from MainActivity's static
                                // fields at the moment of the request.
                                requestVersionInfo(token2, AppConfig.appKey, "0", extraInfo, channelId, uuid, MainActivity.longitude, MainActivity.latitude);
                            } else if (type == 2) {

                            }
                        }
                    }
                } catch (JSONException e) {
                    Logger2.info("获取token失败");
                }
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the start of the versions page view; onPause sends the matching "end" event with
        // the same key.
        PageEvent mPageEvent = AnalyticsEvents.createPageEvent(PageRoute.VERSIONS.getTitle(), null, null, null);
        PageEvent mPageEventWithInfo = AnalyticsEvents.createPageEventWithInfo(PageRoute.VERSIONS.getTitle(), null, null, null, null, null);
        AnalyticsEvents.trackPageEvent(this, "start", PageRoute.VERSIONS.getKey(), mPageEvent, mPageEventWithInfo);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the "start" event from onResume, so each visible period is recorded as one
        // page view.
        PageEvent mPageEvent = AnalyticsEvents.createPageEvent(PageRoute.VERSIONS.getTitle(), null, null, null);
        PageEvent mPageEventWithInfo = AnalyticsEvents.createPageEventWithInfo(PageRoute.VERSIONS.getTitle(), null, null, null, null, null);
        AnalyticsEvents.trackPageEvent(this, "end", PageRoute.VERSIONS.getKey(), mPageEvent, mPageEventWithInfo);
    }
}
