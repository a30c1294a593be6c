package com.calrefen.android;

import com.calrefen.entities.Notification;

/**
 * Receives notifications from NetworkService in place of the notification bar.
 */
public interface NotificationReceiver {
    void onReceived(Notification notification);
}
