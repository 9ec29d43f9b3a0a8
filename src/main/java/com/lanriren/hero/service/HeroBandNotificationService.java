/*
 * Listens to the system notification stream and posts each new StatusBarNotification on the
 * default EventBus for subscribers to handle. Removals are ignored, and onStartCommand returns
 * START_STICKY so the system may recreate the service after killing it.
 */
package com.lanriren.hero.service;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.lanriren.hero.utils.LogUtil;

import de.greenrobot.event.EventBus;

public class HeroBandNotificationService extends NotificationListenerService {



    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        LogUtil.log("onNotificationPosted()");
        // The event is posted on the listener's calling thread; subscribers using
        // onEventMainThread receive it on the main thread.
        EventBus.getDefault().post(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtil.log("HeroBandNotificationService.onCreate()");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return START_STICKY;
    }
}
