/*
 * Listens for status-bar notifications and republishes each posted StatusBarNotification on the
 * default EventBus for subscribers elsewhere; removals are ignored.
 */
package com.lanriren.band.service;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import de.greenrobot.event.EventBus;

public class HeroBandNotificationService extends NotificationListenerService {

    private final static String TAG = "MsgPush";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "HeroBandNotificationService.onCreate()");

    }

    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        Log.i(TAG, "onNotificationPosted().. ticket: " + statusBarNotification.getNotification().tickerText);
        // Posts the platform object itself, so subscribers must take StatusBarNotification as
        // their event type.
        EventBus.getDefault().post(statusBarNotification);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {

    }
}
