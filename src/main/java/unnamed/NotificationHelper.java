/*
 * Posts a high-priority message notification that opens MainActivity when tapped, choosing one of
 * two builders by Android version. From Android O it first registers the "channel_001" channel
 * with lights and vibration, then posts through Notification.Builder on that channel. Earlier
 * versions use NotificationCompat.Builder with the default sound, vibration and lights. Both paths
 * URL-decode the title, use the content as given and post under a random id.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.valmelia.schools.tencent.qcloud.tim.demo.main.MainActivity;
import com.valmelia.xiushui.R;

import java.net.URLDecoder;
import java.util.Random;

public class NotificationHelper {

    public static void showNotification(Context context, String title, String content) {
        URLDecoder urlDecoder = null; // decode is static
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(context, MainActivity.class);
            // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity is brought forward and the
            // activities above it are closed, instead of a new copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            // Registering an id that already exists keeps the behaviour the channel was first
            // created with, so a change to these options does not reach devices that already have
            // it.
            NotificationChannel channel = new NotificationChannel("channel_001", "name", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            //闪光
            channel.canShowBadge();
            //桌面launcher消息角标
            channel.enableVibration(true);
            //是否允许震动
            channel.getAudioAttributes();
            //获取到通知声音属性
            channel.setVibrationPattern(new long[]{100, 200, 300});
            manager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(context)
                    .setChannelId("channel_001")
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setAutoCancel(true)
                    .setContentText(content)
                    .setContentTitle(urlDecoder.decode(title + ""))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.mylogo))
                    .setSmallIcon(R.drawable.mylogo)
                    .build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            Random random = new Random();
            // Ids run from 0 to 199, and posting under an id that is already showing replaces that
            // notification rather than adding another.
            int idx = random.nextInt(200);
            manager.notify(idx, notification);
        } else {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            builder.setContentTitle(urlDecoder.decode(title + ""))
                    .setContentText(content)
                    .setContentIntent(pendingIntent)
                    .setNumber(1)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setTicker(urlDecoder.decode(title + ""))
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.drawable.mylogo);
            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            Random random = new Random();
            int idx = random.nextInt(200);
            manager.notify(idx, notification);

        }


    }

}
