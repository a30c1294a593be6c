/*
 * Feeds JSON push messages to MyPushIntentService as the push host would and checks which service
 * it starts. A message whose custom topic is "appName:startService" must start NotificationService
 * and be added to UTrack's clicks. Running that service posts a notification whose content intent
 * opens Notify_WebActivity, which starts GuidePagerActivity and finishes. A message without a
 * topic, or one that is not JSON, must start nothing.
 */
package com.valmelia.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.UTrack;
import com.valmelia.activity.GuidePagerActivity;
import com.valmelia.activity.Notify_WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push host hands a message to MyPushIntentService; its topic starts the app's notification, whose tap opens the app. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the push service with the message as the push host does; returns the service the message started, if any. */
    private Intent deliver(String body) throws InterruptedException {
        // Counts the clicks before delivery, so the loop below can tell when this message has been
        // recorded.
        int clicks = UTrack.getInstance(app).clicks.size();
        Robolectric.buildService(MyPushIntentService.class, new Intent().putExtra("body", body)).create().startCommand(0, 1);
        // Polls up to 40 times at 25 ms, about one second, for a new click. A message that records
        // none just lets the loop run out, and the extra 100 ms gives a service start time to
        // show.
        for (int i = 0; i < 40 && UTrack.getInstance(app).clicks.size() == clicks; i++) Thread.sleep(25);
        Thread.sleep(100);
        // Returns null when no service was started, which the second test relies on.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void startServiceTopicShowsTheNotificationWhoseTapOpensTheGuide() throws Exception {
        // custom is itself a JSON string inside body, hence the doubled escaping.
        Intent started = deliver("{\"msg_id\":\"m1\",\"body\":{\"title\":\"通知\",\"text\":\"新消息\",\"custom\":\"{\\\"topic\\\":\\\"appName:startService\\\"}\"}}");
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        assertEquals("m1", UTrack.getInstance(app).clicks.get(UTrack.getInstance(app).clicks.size() - 1).msg_id);

        // Builds NotificationService from the captured intent and runs its command, so it posts
        // the notification.
        Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(NotificationService.NOTIFICATION_ID);
        assertEquals("点击打开", shadowOf(shown).getContentText());

        // getSavedIntent yields the intent wrapped by the PendingIntent, which is used to build
        // the activity a tap would open.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Notify_WebActivity notify = Robolectric.buildActivity(Notify_WebActivity.class, tap).setup().get();
        assertEquals(GuidePagerActivity.class.getName(), shadowOf(notify).getNextStartedActivity().getComponent().getClassName());
        assertTrue(notify.isFinishing());
    }

    @Test
    public void aMessageWithoutTopicOrBodyStartsNothing() throws Exception {
        assertNull(deliver("{\"msg_id\":\"m2\",\"body\":{\"title\":\"通知\",\"custom\":\"{}\"}}"));
        assertNull(deliver("not json"));
    }
}
