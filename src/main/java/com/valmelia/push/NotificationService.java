/*
 * Each start posts or replaces one ongoing notification under a fixed id, and destroying the
 * service cancels it, so the icon appears on every start and goes away when the service is
 * destroyed. On Android 8 and later, the low-importance channel is created first, because
 * notifications there need one.
 */
package com.valmelia.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.valmelia.activity.Notify_WebActivity;
import com.valmelia.xiushui.R;

/**
 * Keeps the app's notification in the status bar while it runs; tapping it opens the app through
 * Notify_WebActivity. MainActivity starts it; the push topics "appName:startService" and
 * "appName:stopService" start and stop it, and ExitService stops it when the app closes.
 */
public class NotificationService extends Service {
    /**
     * A single fixed id means repeated starts update the same notification instead of adding more.
     */
    static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "app_notice";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(com.qq.mta.R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        Intent open = new Intent(this, Notify_WebActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE is required for pending intents on recent Android versions.
        PendingIntent pi = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Ongoing means the user can't swipe it away; only the cancel in onDestroy removes it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.mylogo)
                .setContentTitle(getString(com.qq.mta.R.string.app_name))
                .setContentText("点击打开")
                .setContentIntent(pi)
                .setOngoing(true);
        manager.notify(NOTIFICATION_ID, builder.build());
        // START_STICKY has the system restart a killed service and call this again, possibly with
        // a null intent, which does no harm because the intent isn't read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
