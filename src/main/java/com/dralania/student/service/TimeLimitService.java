package com.dralania.student.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Tick of the limited-discount countdown: PollingUtils starts it every second, and each start
 * tells the course screen (action com.valravia.activity.timelimitService) to count one second
 * off.
 */
public class TimeLimitService extends Service {

    /**
     * Action string used to address this service.
     */
    public static final String ACTION = "com.valravia.service.TimelimitService";

    /** Action of the broadcast the course screens listen to. */
    public static final String TICK_ACTION = "com.valravia.activity.timelimitService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent tick = new Intent();
        tick.setAction(TICK_ACTION);
        tick.setPackage(getPackageName());
        sendBroadcast(tick);
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
