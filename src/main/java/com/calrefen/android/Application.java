/*
 * Keeps the single application object in a static field set in onCreate, and exposes static
 * helpers built on it. The helpers cover storage directories created on demand, a device id
 * persisted in the "device" preferences, network and foreground checks, main-thread toasts and
 * status bar notifications. Every static helper reaches the context through getInstance, so they
 * work only after onCreate has run. onCreate also starts NetworkService, which calls back into
 * showNotification when a notification message arrives and no receiver is registered.
 */
package com.calrefen.android;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.calrefen.entities.Notification;
import com.calrefen.utils.StringUtils;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class Application extends android.app.Application{

    /**
     * Assigned only in onCreate, so getInstance returns null to anything that calls it before the
     * framework has created the application.
     */
    private static Application application;
    /**
     * Id for the next NotificationManager.notify call, incremented after each post so successive
     * notifications get 0, 1, 2 and so on and stack rather than replace each other.
     */
    int notificationId = 0;

    /**
     * 获取实例
     * @return
     */
    public static Application getInstance(){
        return application;
    }

    /**
     * 获取APP所在的本地物理目录
     * @return
     */
    public static String getAppDataDirectory(){
        // Builds the data directory plus /data/ plus the package name, e.g.
        // /data/data/com.calrefen.android with the usual /data root. The mkdirs result is not
        // checked, so the path is returned whether or not the folder could be created.
        File appDir = new File(
                Environment.getDataDirectory().getAbsolutePath()
                        + File.separator
                        + "data"
                        + File.separator
                        + Application.getInstance().getPackageName());
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        return appDir.getAbsolutePath();
    }

    /**
     * 获取SDCARD中保存数据的物理目录
     * @return
     */
    public static String getAppStorageDirectory(){
        // Only the last segment of the package name is kept: com.calrefen.android gives android. A
        // name without a dot (ln is -1) or whose only dot is at index 0 is used whole.
        String packageName = Application.getInstance().getPackageName();
        int ln = packageName.lastIndexOf(".");
        if (ln > 0) {
            packageName = packageName.substring(ln + 1);
        }
        File appDir = new File(
                Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator
                        + packageName);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        return appDir.getAbsolutePath();
    }

    /**
     * 从配置中获取本机唯一标识
     * @return
     */
    public static String getUUID() {
        SharedPreferences sharedPreferences = getInstance().getSharedPreferences("device", Context.MODE_PRIVATE);
        String uuid = null;
        if (sharedPreferences != null) {
            //读取SharedPreferences中key为uuid的值
            //如果key不存在的话，会返回空字符串
            uuid = sharedPreferences.getString("uuid", "");
        }
        // 如果为空则新建一个
        if(StringUtils.isNullOrEmpty(uuid)){
            // A random UUID with its dashes removed gives 32 hex characters, and it is stored at
            // once so every later call returns the same id.
            uuid = UUID.randomUUID().toString().replaceAll("-", "");
            setUUID(uuid);
        }
        return uuid;
    }

    /**
     * 保存uuid
     * @param uuid
     */
    public static void setUUID(String uuid){
        SharedPreferences.Editor editor = getInstance().getSharedPreferences("device", Context.MODE_PRIVATE).edit();
        editor.putString("uuid", uuid);
        // commit writes synchronously, so the id is already saved when setUUID returns.
        editor.commit();
    }

    /**
     * 判断是否连接了网络
     * @return
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as not
        // connected.
        return ni != null && ni.isAvailable();
    }

    /**
     * 获取当前在最前台的Activity名称
     * @return
     */
    public static String getTopActivityName() {
        ActivityManager manage = (ActivityManager) getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 1000 running tasks and returns the top activity of the first task whose top
        // or base activity belongs to this package, or null when none does.
        List<ActivityManager.RunningTaskInfo> info = manage.getRunningTasks(1000);
        String appPackageName = getInstance().getPackageName();
        for(ActivityManager.RunningTaskInfo runningTaskInfo : info){
            if(runningTaskInfo.topActivity.getPackageName().equals(appPackageName) || runningTaskInfo.baseActivity.getPackageName().equals(appPackageName)) {
                return runningTaskInfo.topActivity.getClassName();
            }
        }
        return null;
    }

    /**
     * 获取主Activity名称
     * @return
     */
    public static String getMainActivityName(){
        PackageManager packageManager = getInstance().getPackageManager();
        // Queries activities declaring ACTION_MAIN across installed packages and takes the first
        // one listed for this package, returning null if the app has none.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        String appPackageName = getInstance().getPackageName();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo info : list) {
            if (info.activityInfo.packageName.equals(appPackageName)) {
                return info.activityInfo.name;
            }
        }
        return null;
    }

    /**
     * 程序是否在后台运行
     * @return
     */
    public static boolean isRunInBackground(){
        ActivityManager activityManager = (ActivityManager) getInstance().getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getInstance().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if(appProcess.processName.equals(packageName)) {
                // Background means a process named after the package exists with importance
                // neither visible nor foreground; if no such process is listed, the result is
                // false.
                return appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                        && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * 显示消息提示框
     * @param message
     * @param duration
     */
    public static void showToast(final String message, final int duration) {
        // Posting to the main looper lets callers on worker threads, such as the socket callbacks,
        // show a toast; duration goes straight to Toast.makeText.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Application.getInstance().getApplicationContext(),
                        message, duration).show();
            }
        });
    }

    /**
     * 声明通知
     * @param notification
     */
    public void showNotification(Notification notification, PendingIntent pendingIntent) {
        android.app.Notification.Builder builder =
                new android.app.Notification.Builder(getInstance().getApplicationContext());

        // With no title, the content becomes the title and no body text is set. Otherwise the
        // title is used and the content is added only when it is non-empty.
        if(StringUtils.isNullOrEmpty(notification.getTitle())) {
            builder.setContentTitle(notification.getContent());
        }else{
            builder.setContentTitle(notification.getTitle());
            if(!StringUtils.isNullOrEmpty(notification.getContent())){
                builder.setContentText(notification.getContent() );
            }
        }
        //设置状态栏内的小图标
        builder.setSmallIcon(getResources().getIdentifier("logo", "drawable", getApplicationInfo().packageName));
        builder.setContentIntent(pendingIntent);
        //使用默认的声音、振动和指示灯
        builder.setDefaults(android.app.Notification.DEFAULT_ALL);
        // Auto cancel removes the notification from the status bar once the user taps it and
        // pendingIntent is sent.
        builder.setAutoCancel(true);
        android.app.Notification notify2 = builder.build();
        NotificationManager manager =
                (NotificationManager) getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        //发送通知
        manager.notify(notificationId++, notify2);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must precede startService, so the service and every static helper it uses find the
        // instance.
        this.application = this;

        startService(new Intent(getApplicationContext(), NetworkService.class));
    }
}
