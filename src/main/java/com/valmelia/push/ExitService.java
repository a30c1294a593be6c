package com.valmelia.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Started when MainActivity closes: takes down NotificationService and stops itself. */
public class ExitService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopService(new Intent(this, NotificationService.class));
        // Stopping by startId spares a later start request, and START_NOT_STICKY keeps the system
        // from restarting this service.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
