/*
 * Launches other installed Android apps from this one, passing the signed-in user's details as
 * intent extras, and offers a download when a launch fails or a version differs. Each public entry
 * point reads the user fields from UserPrefs and stops at a "please log in" dialog when the login
 * requirement is not met. It then reads the target package's installed versionName through
 * getVersionName and compares it with an expected version. An empty or matching version leads to a
 * direct launch attempt. A different version leads to a choice dialog. Every failed launch is
 * routed to showDownloadDialog, whose numeric type decides which download target its confirm
 * button opens.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralbenia.analytics.data.message.CountEvent;
import com.qq.mta.R;
import com.valmelia.application.MyApp;
import com.valmelia.download.activity.DownloadMainActivity;
import com.tencent.smtt.sdk.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * All members are static and hold no state between calls, so each entry point can be called from
 * any Context that can start activities.
 */
public class PluginLauncher {

    /**
     * Opens a fixed package's MainActivity without extras, and falls back to the type-1 download
     * dialog when the activity cannot be started.
     */
    public static void openParking(final Context context) {
        String versionName = "";
        try {
            // getPackageInfo throws when the package is not installed; the empty catch leaves
            // versionName as "", which sends control to the launch-then-download branch below.
            versionName = PluginLauncher.getVersionName(context, "com.liuyangtest");
        } catch (Exception e) {

        }
        Logger2.log("获取版本名为：" + versionName);
        // An empty result covers both an uninstalled package and a package whose versionName is
        // null, since TextUtils.isEmpty treats null as empty; a launch is still attempted in case
        // the activity exists anyway.
        if (TextUtils.isEmpty(versionName)) {
            Logger2.log("获取版本名为空或异常");
            try {
                Intent intent = new Intent();
                intent.setClassName("com.liuyangtest", "com.liuyangtest.MainActivity");
                context.startActivity(intent);
            } catch (Exception e1) {
                // startActivity throws ActivityNotFoundException when the package or class is
                // absent, so a failed launch is treated as "not installed" and a download is
                // offered.
                showDownloadDialog(context, 1, "浏阳智慧停车", "发现浏阳智慧停车插件，是否需要下载?", "", AppConfig.parkingApkUrl);
            }

        } else if (versionName.equals(AppConfig.appVersion)) {
            Logger2.log("获取版本名相同");
            try {
                Intent intent = new Intent();
                intent.setClassName("com.liuyangtest", "com.liuyangtest.MainActivity");
                context.startActivity(intent);
            } catch (Exception e) {
                showDownloadDialog(context, 1, "浏阳智慧停车", "浏阳智慧停车插件更新，是否需要下载?", "", AppConfig.parkingApkUrl);
            }
        } else {
            Logger2.log("获取版本名不相同");
            // The two buttons are wired crosswise to their labels: the negative button still
            // launches the installed copy, and only the positive button goes to the download
            // offer.
            final CommonDialog dialog = new CommonDialog(context, "发现新版本");
            dialog.setMessage("插件有更新，去更新？");
            dialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice dialog is dismissed before the launch, so it is not left behind
                    // whether the launch succeeds or falls back to the download dialog.
                    dialog.dismiss();
                    try {
                        Intent intent = new Intent();
                        intent.setClassName("com.liuyangtest", "com.liuyangtest.MainActivity");
                        context.startActivity(intent);
                    } catch (Exception e1) {
                        showDownloadDialog(context, 1, "浏阳智慧停车", "浏阳智慧停车插件更新，是否需要下载?", "", AppConfig.parkingApkUrl);
                    }
                }
            });
            dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showDownloadDialog(context, 1, "浏阳智慧停车", "浏阳智慧停车插件更新，是否需要下载?", "", AppConfig.parkingApkUrl);
                }
            });
            dialog.show();
        }
    }

    /**
     * Same decision flow as openParking, aimed at a call-center package, but it requires a stored
     * user id first and hands uid, name, password, phone and an absolute avatar URL to the
     * launched activity.
     */
    public static void openCallCenter(Context context) {
        String id = UserPrefs.getId(context);
        String uName = UserPrefs.getUserName(context);
        String passWord = UserPrefs.getPassword(context);
        String userPhone = UserPrefs.getPhone(context);
        String headImg = UserPrefs.getHeadImage(context);
        // A missing id is treated as "not logged in": only an informational dialog is shown and
        // nothing is launched.
        if (TextUtils.isEmpty(id)) {
            // The dialog is tinted with the user's stored main colour, parsed by
            // parseColorWithFallback, presumably so that a bad stored value still gives a usable
            // colour.
            int color = ColorUtils.parseColorWithFallback(UserPrefs.getMainColor(context));
            SimpleDialog.SimpleDialogBuilder builder = new SimpleDialog.SimpleDialogBuilder(context, color);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            builder.setMessage("您还未登录,请先登录!");
            SimpleDialog simpleDialog = builder.create();
            simpleDialog.show();
        } else {
            String versionName = "";
            try {
                versionName = PluginLauncher.getVersionName(context, "com.valmelia.hbcallcenter");
            } catch (Exception e) {

            }
            Logger2.log("获取版本名为：" + versionName);
            if (TextUtils.isEmpty(versionName)) {
                Logger2.log("获取版本名为空或异常");
                //拉起应用
                try {
                    Intent intent = new Intent();
                    // The target is addressed by explicit package and class name, so renaming
                    // either in the target app makes every launch fall into the download path.
                    intent.setClassName("com.valmelia.hbcallcenter", "com.bairuitech.callcenter.WelcomeActivity");
                    Bundle b = new Bundle();
                    b.putBoolean("isFromApp", true);
                    b.putString("uid", id);//UID
                    b.putString("userName", uName);//用户名
                    b.putString("passWord", passWord);//用户密码
                    // A relative avatar path is prefixed with AppConfig.adsysBaseUrl, so the
                    // receiving app always gets either a full URL or "".
                    b.putString("userImg", toAbsoluteUrl(headImg));//用户头像地址
                    b.putString("userPhone", userPhone);//用户电话
                    //传递值给CallCenter
                    intent.putExtras(b);
                    context.startActivity(intent);
                } catch (Exception e) {
                    // Type 5 ignores the fileName and url arguments and uses its own fixed URL and
                    // file name, which is why null is passed for both here.
                    showDownloadDialog(context, 5, "浏阳智慧环保视频通话", "发现浏阳智慧环保视频通话插件，是否需要下载?", null,null);
                }

            } else if (versionName.equals(AppConfig.videoCallVersion)) {
                Logger2.log("获取版本名相同");
                try {
                    Intent intent = new Intent();
                    intent.setClassName("com.valmelia.hbcallcenter", "com.bairuitech.callcenter.WelcomeActivity");
                    Bundle b = new Bundle();
                    b.putBoolean("isFromApp", true);
                    b.putString("uid", id);//UID
                    b.putString("userName", uName);//用户名
                    b.putString("passWord", passWord);//用户密码
                    b.putString("userImg", toAbsoluteUrl(headImg));//用户头像地址
                    b.putString("userPhone", userPhone);//用户电话
                    //传递值给CallCenter
                    intent.putExtras(b);
                    context.startActivity(intent);
                } catch (Exception e) {
                    showDownloadDialog(context, 5, "浏阳智慧环保视频通话", "浏阳智慧环保视频通话插件更新，是否需要下载?", null,null);
                }
            } else {
                Logger2.log("获取版本名不相同");
                final CommonDialog dialog = new CommonDialog(context, "发现新版本");
                dialog.setMessage("插件有更新，去更新？");
                // The anonymous listener reads id, uName, passWord, userPhone and headImg; they
                // are assigned once and never changed, so Java lets the inner class capture them.
                dialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        try {
                            Intent intent = new Intent();
                            intent.setClassName("com.valmelia.hbcallcenter", "com.bairuitech.callcenter.WelcomeActivity");
                            Bundle b = new Bundle();
                            b.putBoolean("isFromApp", true);
                            b.putString("uid", id);//UID
                            b.putString("userName", uName);//用户名
                            b.putString("passWord", passWord);//用户密码
                            b.putString("userImg", toAbsoluteUrl(headImg));//用户头像地址
                            b.putString("userPhone", userPhone);//用户电话
                            //传递值给CallCenter
                            intent.putExtras(b);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            // A failed launch from the update dialog offers the same type-5
                            // download as the positive button.
                            showDownloadDialog(context, 5, "浏阳智慧环保视频通话", "浏阳智慧环保视频通话插件更新，是否需要下载?", null,null);
                        }
                    }
                });
                dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showDownloadDialog(context, 5, "浏阳智慧环保视频通话", "浏阳智慧环保视频通话插件更新，是否需要下载?", null,null);
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Unlike the other entry points, this one does no version check: after the login gate it tries
     * one launch and, on any failure, hands over to PlayerLauncher.openPlayer.
     */
    public static void openShortVideo(Context context) {
        String id = UserPrefs.getId(context);
        String uName = UserPrefs.getUserName(context);
        String passWord = UserPrefs.getPassword(context);
        String userPhone = UserPrefs.getPhone(context);
        String headImg = UserPrefs.getHeadImage(context);
        if (TextUtils.isEmpty(id)) {
            int color = ColorUtils.parseColorWithFallback(UserPrefs.getMainColor(context));
            SimpleDialog.SimpleDialogBuilder builder = new SimpleDialog.SimpleDialogBuilder(context, color);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            builder.setMessage("您还未登录,请先登录!");
            SimpleDialog simpleDialog = builder.create();
            simpleDialog.show();
        } else {
            try {
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putBoolean("isFromApp", true);
                // The extra keys differ from openCallCenter ("userID" instead of "uid"), and no
                // avatar is sent, so each target app is fed the key names it reads.
                b.putString("userID", id);//UID
                b.putString("userName", uName);//用户名
                b.putString("userPhone", userPhone);//用户电话
                b.putString("passWord", passWord);//用户密码
                intent.setClassName("valmelia.com.shortvideo", "valmelia.com.shortvideo.base.SplashActivity");
                intent.putExtras(b);
                context.startActivity(intent);
            } catch (Exception e) {
                // The casts to RelativeLayout and WebView select an openPlayer overload when null
                // is passed for both view arguments.
                PlayerLauncher.openPlayer(context, UserPrefs.getShortVideoDownloadDomain(context),(RelativeLayout) null, (WebView) null);
            }
        }
    }

    /**
     * Returns "" for null or empty input, returns the path unchanged when it already contains
     * "http", and otherwise prefixes it with AppConfig.adsysBaseUrl. For example, "/img/a.png"
     * becomes adsysBaseUrl + "/img/a.png".
     */
    private static String toAbsoluteUrl(String iconPath) {
        String resultPath;
        if (TextUtils.isEmpty(iconPath)) {
            resultPath = "";
        } else {
            try {
                // contains matches "http" anywhere in the string, so a relative path such as
                // "/http_cache/a.png" is also returned unprefixed.
                if (iconPath.contains("http")) {
                    resultPath = iconPath;
                } else {
                    resultPath = AppConfig.adsysBaseUrl + iconPath;
                }
            } catch (Exception e) {
                // Any exception while building the string yields "" instead of propagating to the
                // launcher methods.
                resultPath = "";
            }
        }
        return resultPath;
    }

    /**
     * Generic launcher driven by a semicolon-separated descriptor: field 1 is a login flag, field
     * 2 is the URL-encoded display name, field 3 is the expected version, field 4 is the package,
     * field 5 is the activity class and field 6 is the download URL. Field 0 is never read.
     */
    public static void openPlugin(final Context context, String mark) {
        String userID;
        String userName;
        String userPhone;
        String headImg;
        String pkVersion;//包名版本号
        String pkVersionName;//包名去获取的版本名
        String pkName;//包名
        String className;//包类名
        String downloadUrl;
        String logEventId;
        String logText;
        try {
            // String.split drops trailing empty strings, so "a;0;Foo;1.0;pkg;pkg.Main;" has only
            // six parts and is rejected below. An empty download URL survives only when a later
            // field follows it, as in "a;0;Foo;1.0;pkg;pkg.Main;;x".
            String[] split = mark.split(";");
            // split never returns null; the length check is the real guard that keeps split[6] in
            // range.
            if (split == null || split.length < 7) {
                Toast.makeText(context, "提示：监听字段不正确", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the value "0" makes login mandatory further down; any other value lets
            // anonymous users launch the plugin.
            logEventId = split[1];
            //包名名称
            String encodedName = split[2];
            Logger2.log("名称转码前：" + encodedName);
            try {
                // The display name is percent-decoded as UTF-8, so "My+Plugin" becomes "My
                // Plugin". It is used for logging, analytics, dialog text and the downloaded file
                // name.
                logText = URLDecoder.decode(encodedName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // If the charset is rejected, the whole raw descriptor becomes the display name.
                logText = mark;
            }
            Logger2.log("名称转码后：" + logText);
            //系统配置的版本号
            pkVersion = split[3];
            //包名
            pkName = split[4];
            //包名类名
            className = split[5];
            //包名下载地址，没有给提示再监听
            downloadUrl = split[6];
        } catch (Exception e) {

            // A malformed percent escape makes URLDecoder throw IllegalArgumentException, which
            // lands here together with any other parsing failure: the user sees a toast and
            // nothing is launched.
            Logger2.log("监听的字段转换成数组异常");
            Toast.makeText(context, "提示：监听字段异常", Toast.LENGTH_SHORT).show();
            return;
        }
        context.getSharedPreferences("user", Context.MODE_PRIVATE);
        userID = UserPrefs.getId(context);
        userName = UserPrefs.getUserName(context);
        userPhone = UserPrefs.getPhone(context);
        headImg = UserPrefs.getHeadImage(context);
        //绝对url
        if (!headImg.startsWith("http")) {
            // Unlike toAbsoluteUrl, this check uses startsWith, so "/img/a.png" becomes
            // adsysBaseUrl + "/img/a.png" while an "http..." value is kept as is.
            headImg = AppConfig.adsysBaseUrl + headImg;
        }
        //需要判断用户是否登录
        if (logEventId.equals("0")) {
            // The login gate runs after parsing, so a malformed descriptor shows its toast even
            // for a logged-out user.
            if (TextUtils.isEmpty(userID)) {
                int color = ColorUtils.parseColorWithFallback(UserPrefs.getMainColor(context));
                SimpleDialog.SimpleDialogBuilder builder = new SimpleDialog.SimpleDialogBuilder(context, color);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                builder.setMessage("您还未登录,请先登录!");
                SimpleDialog simpleDialog = builder.create();
                simpleDialog.show();
                return;
            }
        }
        // A usage event is recorded before any launch attempt, so it counts attempts and not
        // successful launches.
        if (!TextUtils.isEmpty(logText)) {
            CountEvent noInfoEvent = AnalyticsEvents.createCountEvent(logText,null,null,null);
            CountEvent hasInfoEvent = AnalyticsEvents.createCountEventWithInfo(logText,null,null,null,null,null);
            // Both the plain and the info-carrying events are passed to trackCountEvent under the
            // TOAOHERAPP event code converted to a string.
            AnalyticsEvents.trackCountEvent(context, StatEvent.TOAOHERAPP.getCode()+"", noInfoEvent, hasInfoEvent);
        }
        // Reset to "" so that a throwing lookup for an uninstalled package leaves an empty value,
        // as in the other launchers.
        pkVersionName = "";
        try {
            pkVersionName = PluginLauncher.getVersionName(context, pkName);
        } catch (Exception e) {

        }
        Logger2.log("获取" + logText + "版本名为：" + pkVersionName);
        if (TextUtils.isEmpty(pkVersionName)) {
            Logger2.log("获取版本名为空或异常");
            try {
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putBoolean("isFromApp", true);
                b.putString("userID", userID);//UID
                b.putString("userName", userName);//用户名
                // The phone number goes under "userPhone_qczl" here, not "userPhone" as in the
                // other launchers, so target apps must read that key.
                b.putString("userPhone_qczl", userPhone);//用户电话
                b.putString("userHeadImg", headImg);//用户头像地址
                intent.setClassName(pkName, className);
                intent.putExtras(b);
                context.startActivity(intent);
            } catch (Exception e) {
                // Without a download URL there is nothing to offer, so the user is told to contact
                // an administrator instead.
                if (TextUtils.isEmpty(downloadUrl)) {
                    Toast.makeText(context, "未发现" + logText + "插件，请联系管理员", Toast.LENGTH_SHORT).show();
                } else {
                    // Type 3 is the only download type that uses the passed URL and file name; the
                    // file is named after the display name, e.g. "Foo" becomes "Foo.apk".
                    showDownloadDialog(context, 3, logText, "发现" + logText + "插件，是否需要下载?", logText + ".apk", downloadUrl);
                }
            }

        } else if (pkVersionName.equals(pkVersion)) {
            // The versions match, so the launch is attempted directly; the download offer appears
            // only if that launch throws.
            Logger2.log("获取版本名相同");
            try {
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putBoolean("isFromApp", true);
                b.putString("userID", userID);//UID
                b.putString("userName", userName);//用户名
                b.putString("userPhone_qczl", userPhone);//用户电话
                b.putString("userHeadImg", headImg);//用户头像地址
                intent.setClassName(pkName, className);
                intent.putExtras(b);
                context.startActivity(intent);
            } catch (Exception e) {
                if (TextUtils.isEmpty(downloadUrl)) {
                    Toast.makeText(context, "未发现" + logText + "插件，请联系管理员", Toast.LENGTH_SHORT).show();
                } else {
                    showDownloadDialog(context, 3, logText, logText + "插件更新，是否需要下载?", logText + ".apk", downloadUrl);
                }
            }
        } else {
            Logger2.log("获取版本名不相同");
            // The negative button launches the installed copy, and the positive button offers the
            // download or, when there is no URL, shows the administrator toast.
            final CommonDialog dialog = new CommonDialog(context, "发现新版本");
            dialog.setMessage("插件有更新，去更新？");
            // headImg and logText are each assigned more than once above, so they are not
            // effectively final; these copies are what the anonymous listeners are allowed to
            // capture.
            final String finalHeadImg = headImg;
            final String finalLogText = logText;
            dialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    try {
                        Intent intent = new Intent();
                        Bundle b = new Bundle();
                        b.putBoolean("isFromApp", true);
                        b.putString("userID", userID);//UID
                        b.putString("userName", userName);//用户名
                        b.putString("userPhone_qczl", userPhone);//用户电话
                        b.putString("userHeadImg", finalHeadImg);//用户头像地址
                        intent.setClassName(pkName, className);
                        intent.putExtras(b);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        if (TextUtils.isEmpty(downloadUrl)) {
                            Toast.makeText(context, "未发现" + finalLogText + "插件，请联系管理员", Toast.LENGTH_SHORT).show();
                        } else {
                            showDownloadDialog(context, 3, finalLogText, finalLogText + "插件更新，是否需要下载?", finalLogText + ".apk", downloadUrl);
                        }
                    }
                }
            });
            // A second final copy of the same display name, used by the positive-button listener.
            final String finalLogText1 = logText;
            dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    if (TextUtils.isEmpty(downloadUrl)) {
                        Toast.makeText(context, "未发现" + finalLogText1 + "插件，请联系管理员", Toast.LENGTH_SHORT).show();
                    } else {
                        showDownloadDialog(context, 3, finalLogText1, finalLogText1 + "插件更新，是否需要下载?", finalLogText1 + ".apk", downloadUrl);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Returns the versionName of an installed package, which may be null. For a missing package it
     * propagates PackageManager.NameNotFoundException, which every caller here catches and treats
     * as "".
     */
    public static String getVersionName(Context context, String packName) throws Exception {
        PackageInfo packInfo = context.getPackageManager().getPackageInfo(packName, 0);
        return packInfo.versionName;
    }

    /**
     * Builds a two-button dialog. The title falls back to the app name and the message falls back
     * to a generic update prompt. getPackType chooses the confirm action: 1 and 5 open
     * DownloadMainActivity with fixed URLs and file names, 3 uses the given url and fileName, and
     * 2, 4 and any other value get no confirm button at all.
     */
    private static void showDownloadDialog(final Context context, int getPackType, String packName, String defaultMessage, final String fileName, final String url) {
        MyApp.getApp();
        MessageDialog2.MessageDialogBuilder builder = new MessageDialog2.MessageDialogBuilder(context);
        if (!TextUtils.isEmpty(packName)) {
            builder.setTitle(packName);
        } else {
            // The "" + concatenation turns the resource string into the title text; it is used
            // when no package display name was given.
            builder.setTitle("" + context.getResources().getString(R.string.app_name));
        }
        if (!TextUtils.isEmpty(defaultMessage)) {
            builder.setMessage(defaultMessage);
        } else {
            builder.setMessage("检测到新版本,是否下载更新?");
        }

        if (getPackType == 1) {
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(context, DownloadMainActivity.class);
                    // Type 1 ignores the url and fileName parameters and always downloads from
                    // AppConfig.parkingApkUrl.
                    intent.putExtra("loadUrl", AppConfig.parkingApkUrl);
                    intent.putExtra("fileName", "浏阳智慧停车.apk");
                    context.startActivity(intent);

                }
            });
        } else if (getPackType == 2) {
            // no download button for this type
        } else if (getPackType == 3) {
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(context, DownloadMainActivity.class);
                    // url and fileName are final parameters, so the listener can capture them and
                    // pass them to the download screen.
                    intent.putExtra("loadUrl", url);
                    intent.putExtra("fileName", fileName);
                    context.startActivity(intent);

                }
            });
        } else if (getPackType == 4) {
            // no download button for this type
        } else if (getPackType == 5) {
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(context, DownloadMainActivity.class);
                    // Type 5 ignores the url and fileName parameters and always downloads from
                    // AppConfig.callCenterApkUrl under a fixed file name.
                    intent.putExtra("loadUrl", AppConfig.callCenterApkUrl);
                    intent.putExtra("fileName", "浏阳智慧环保呼叫中心.apk");
                    context.startActivity(intent);
                }
            });

        }
        // Cancel only closes the dialog and writes a line to standard output; nothing is
        // downloaded or launched.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                System.out.println("服务启动444444444");

            }
        });
        // Any exception from creating or showing the dialog is swallowed, so the caller never sees
        // a failure and simply no dialog appears.
        try {
            builder.create().show();
        } catch (Exception ex) {

        }
    }
}
