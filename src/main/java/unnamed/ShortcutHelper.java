/*
 * Checks whether the app may post notifications, and creates home-screen shortcuts that reopen
 * WelcomeActivity with a bundle of item fields. createShortcut records an analytics event and
 * then, below Android 8.0, broadcasts the launcher install intent. From 8.0 on it picks an icon
 * and calls requestPinShortcut, which asks ShortcutManagerCompat to pin the shortcut.
 * showCreateShortcutDialog lets the user choose between a shortcut and opening the item directly
 * through PlayerLauncher. Every method is static and keeps no state between calls.
 */
package unnamed;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralbenia.analytics.data.message.CountEvent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valmelia.receiver.Broadcast_icon_to_desk;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ShortcutHelper {

    /**
     * 判断当前应用程序的通知是否开放
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean areNotificationsEnabled(Context context) {
        boolean pass = false;
        // From 8.0, notifications turned off at the manager level (importance NONE) decide the
        // answer without the app-ops check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int importance = notificationManager.getImportance();
            if (importance == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        // checkOpNoThrow and OP_POST_NOTIFICATION are reached by reflection, so any failure to
        // find or call them is caught and leaves pass false; true needs the op mode to be
        // MODE_ALLOWED for this uid and package.
        try {
            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(
                    "checkOpNoThrow",
                    Integer.TYPE,
                    Integer.TYPE,
                    String.class);
            Field opValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // The field is static, so the object passed to getInt is ignored.
            int value = opValue.getInt(Integer.class);
            pass = ((Integer) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pass;
    }

    /**
     * 生成快捷方式。
     *
     * @param creatType
     * @param keyword
     * @param title
     * @param newsIP
     * @param newsType
     * @param channelID
     * @param TemplateKey
     * @param clientInfo
     * @param icon
     */
    public static void createShortcut(final Context context, String creatType,
                                      String keyword, String title, String newsIP, String newsType,
                                      String channelID, String TemplateKey, String clientInfo, String icon) {

        // The analytics events carry the title cut by truncateText with a limit of 30, and they
        // are recorded before any shortcut work, even when no shortcut results.
        CountEvent event = AnalyticsEvents.createCountEvent(StringUtils2.truncateText(title, 30), null, null, null);
        CountEvent moreEvent = AnalyticsEvents.createCountEventWithInfo(StringUtils2.truncateText(title, 30), null, null, null, null, null);
        AnalyticsEvents.trackCountEvent(context, StatEvent.SHORTCUT.getCode() + "", event, moreEvent);

        // A null, empty or whitespace-only title is replaced by the app name followed by an
        // asterisk, so "  " becomes the app name plus "*".
        final String newTitle = TextUtils.isEmpty(title) || TextUtils.isEmpty(title.trim()) ? (context.getResources().getString(com.qq.mta.R.string.app_name) + "*") : title;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            Toast.makeText(context, "请先确保开启快捷方式权限！", Toast.LENGTH_LONG).show();
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//8.0以下
            // Below 8.0 the shortcut is requested by broadcasting the launcher's install action;
            // the name, icon resource and launch intent extras are what that action reads, and
            // duplicate false asks the launcher not to add a second copy.
            Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

            //该bundle是获取桌面快捷方式的详细信息需要的东西
            Bundle bundle = new Bundle();
            bundle.putString("creatType", creatType);
            bundle.putString("keyword", keyword);
            bundle.putString("newsTitle", newTitle);
            bundle.putString("newsIP", newsIP);
            bundle.putString("newsType", newsType);
            bundle.putString("channelID", channelID);
            bundle.putString("TemplateKey", TemplateKey);
            bundle.putString("clientInfo", clientInfo);

            intent.putExtras(bundle);

            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, newTitle);// 获取shortcut的名字
            intent.putExtra("duplicate", false);// 不允许重复创建
            // The icon resource comes from LogoSelector.pickLogo with the app key and the final
            // title.
            int id = LogoSelector.pickLogo(AppConfig.appKey, newTitle);
            Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, id);// 快捷图标是在这里处理的
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

            // 设置启动的Activity
            Intent actionIntent = new Intent(Intent.ACTION_VIEW);
            // The launch intent targets WelcomeActivity by class name and carries the same bundle
            // plus the title as message, so the opened screen receives the item fields.
            actionIntent.setClassName(context, "com.valmelia.activity.WelcomeActivity");
            actionIntent.putExtra("message", newTitle);
            actionIntent.putExtras(bundle);

            intent.putExtra("android.intent.extra.shortcut.INTENT", actionIntent);
            context.sendBroadcast(intent);// 发出去了
            // Even with zero delay the toast runs on a later pass of the calling thread's looper,
            // after this method returns; creating the Handler needs that thread to have a Looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "创建桌面快捷方式完成", Toast.LENGTH_SHORT)
                            .show();
                }
            }, 0);

        } else {//8.0
            // When pinning is not supported nothing is created, though the reminder toast has
            // already shown.
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                int id = LogoSelector.pickLogo(AppConfig.appKey, newTitle);
                // A picked logo other than mylogo is used as is; with mylogo, an icon URL starting
                // with http is loaded as a bitmap, and an empty or other value falls back to the
                // mylogo resource.
                if (id != com.valmelia.xiushui.R.drawable.mylogo) {
                    requestPinShortcut(context, creatType, keyword, newTitle, newsIP, newsType, channelID, TemplateKey, clientInfo, IconCompat.createWithResource(context, id));
                } else {
                    if (id == com.valmelia.xiushui.R.drawable.mylogo && TextUtils.isEmpty(icon)) {
                        requestPinShortcut(context, creatType, keyword, newTitle, newsIP, newsType, channelID, TemplateKey, clientInfo, IconCompat.createWithResource(context, id));
                    } else if (id == com.valmelia.xiushui.R.drawable.mylogo && !TextUtils.isEmpty(icon)) {
                        String icon2 = icon;
                        if (icon2.startsWith("http")) {
                            try {
                                // The shortcut is pinned later from onResourceReady, once Glide
                                // delivers the bitmap; the catch only sees exceptions thrown while
                                // the request is being set up.
                                String finalNewTitle = newTitle;
                                Glide.with(context).asBitmap().load(icon2).into(new SimpleTarget() {

                                    @Override
                                    public void onResourceReady(@NonNull Object o, @Nullable Transition transition) {
                                        // asBitmap makes the untyped resource a Bitmap, so the
                                        // cast holds.
                                        onBitmapLoaded((Bitmap) o, transition);
                                    }

                                    public void onBitmapLoaded(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                        IconCompat iconCompat8_0 = IconCompat.createWithBitmap(bitmap);
                                        requestPinShortcut(context, creatType, keyword, finalNewTitle, newsIP, newsType, channelID, TemplateKey, clientInfo, iconCompat8_0);
                                    }
                                });
                            } catch (Exception e) {
                                requestPinShortcut(context, creatType, keyword, newTitle, newsIP, newsType, channelID, TemplateKey, clientInfo, IconCompat.createWithResource(context, id));
                            }
                        } else {
                            requestPinShortcut(context, creatType, keyword, newTitle, newsIP, newsType, channelID, TemplateKey, clientInfo, IconCompat.createWithResource(context, id));
                        }
                    } else {
                        requestPinShortcut(context, creatType, keyword, newTitle, newsIP, newsType, channelID, TemplateKey, clientInfo, IconCompat.createWithResource(context, id));
                    }
                }
            }
        }
    }

    /**
     * Android 8.0的快捷方式
     */
    private static void requestPinShortcut(Context context, String creatType, String keyword, String newTitle, String newsIP, String newsType, String channelID, String TemplateKey, String clientInfo,
                                           IconCompat iconCompat8_0) {
        // The launch intent repeats the fields used by the pre-8.0 path, so both kinds of shortcut
        // open WelcomeActivity with the same extras.
        Intent actionIntent = new Intent(Intent.ACTION_VIEW);
        Bundle bundle = new Bundle();
        bundle.putString("creatType", creatType);
        bundle.putString("keyword", keyword);
        bundle.putString("newsTitle", newTitle);
        bundle.putString("newsIP", newsIP);
        bundle.putString("newsType", newsType);
        bundle.putString("channelID", channelID);
        bundle.putString("TemplateKey", TemplateKey);
        bundle.putString("clientInfo", clientInfo);
        actionIntent.putExtras(bundle);
        actionIntent.putExtra("duplicate", false);
        actionIntent.setClassName(context, "com.valmelia.activity.WelcomeActivity");
        actionIntent.putExtra("message", newTitle);
        actionIntent.setAction(Intent.ACTION_VIEW);

        // The title is also the shortcut id, so two requests with the same title name the same
        // shortcut.
        ShortcutInfoCompat shortcutInfoCompat8_0 = new ShortcutInfoCompat.Builder(context, newTitle)
                .setShortLabel(newTitle)
                .setIcon(iconCompat8_0)
                .setIntent(actionIntent)
                .setLongLabel(newTitle)
                .build();
        // The system sends this broadcast to Broadcast_icon_to_desk once the shortcut is pinned;
        // request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every call.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, new Intent(context, Broadcast_icon_to_desk.class), PendingIntent.FLAG_UPDATE_CURRENT);
        ShortcutManagerCompat.requestPinShortcut(context, shortcutInfoCompat8_0, broadcast.getIntentSender());
    }

    /**
     * 加载快捷方式选择对话框
     */
    public static void showCreateShortcutDialog(final Context context, final String title,
                                                final String keyword, final String icon) {
        // Both button handlers dismiss the outer dialog reference before acting, and a touch
        // outside cancels without either route.
        final TipDialog dialog = new TipDialog(context, 3);
        dialog.setTitle("友情提示")
                .setMessage("您打算创建桌面快捷方式还是直接进入？").setPositiveText("快捷方式")
                .setNegativeText("直接进入").showNegativeButton(true)
                .setPositiveListener(new TipDialog.ButtonClickListener() {

                    @Override
                    public void onClick(TipDialog dialog2) {
                        dialog.dismiss();
                        // creatType "1" and empty news and channel fields are passed, so from this
                        // route the shortcut bundle carries only the keyword and the title.
                        createShortcut(context, "1", keyword, title, "", "", "", "", "", icon);
                    }
                }).setNegativeListener(new TipDialog.ButtonClickListener() {
            @Override
            public void onClick(TipDialog dialog2) {
                dialog.dismiss();
                // Opening directly skips the shortcut and passes no layout and no WebView.
                PlayerLauncher.open(context, keyword, (RelativeLayout) null, (WebView) null);
            }
        }).setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
