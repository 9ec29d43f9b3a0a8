/*
 * Wraps a Context and posts notifications through a NotificationManager that the constructor
 * fetches. initBandNotification posts one persistent notification with id 1 that opens
 * MainActivity. sendNotification posts auto-cancelling messages whose ids start at 11 and go up by
 * one on each call, so later messages do not replace earlier ones. On API 26 and above both paths
 * register the high-importance channel "channel_1" before building, because a notification posted
 * to a channel that does not exist is not shown; older versions build without channels. The two
 * builder methods at the end return builders that are not posted.
 */
package com.lanriren.band.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.lanriren.band.R;
import com.lanriren.band.ui.activity.MainActivity;

public class NotificationUtils extends ContextWrapper {
    private static final String TAG = "Jxr35";
    private NotificationManager mManager;
    /**
     * Static, so every instance shares this counter for the life of the process; it serves as both
     * the notification id and the PendingIntent request code.
     */
    private static int mIndex = 11;
    private static final String id = "channel_1";
    private static final String name = "channel_name_1";

    public NotificationUtils(Context base) {
        super(base);
        initManager();
    }

    private void initManager() {
        Log.i(TAG, "NotificationUtils -> initManager.. SDK: " + Build.VERSION.SDK_INT);
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    public void initBandNotification() {
        try {
            Log.i(TAG, "NotificationUtils -> initBandNotification..");
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(this, MainActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
                // Creating a channel again with the same id and values has no further effect, so
                // one channel remains however often this runs.
                createNotificationChannel();
                @SuppressLint("WrongConstant") Notification notification = new Notification.Builder(this, id)
                        .setSmallIcon(R.drawable.ic_app_small_logo)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(getResources().getString(R.string.bt_notification_text))
                        .setContentIntent(pendingIntent)
                        .setOngoing(true)
                        .build();
                // Plain assignment replaces the flags the builder set, then ORs the others back
                // in; FLAG_NO_CLEAR keeps the notification in place when the user clears all
                // notifications.
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                notification.flags |= Notification.FLAG_NO_CLEAR;
                notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
                mManager.notify(1, notification);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
                @SuppressLint("WrongConstant") Notification notification = new Notification.Builder(this)
                        .setSmallIcon(R.drawable.ic_app_small_logo)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(getResources().getString(R.string.bt_notification_text))
                        .setContentIntent(pendingIntent)
                        .setOngoing(true).build();
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                notification.flags |= Notification.FLAG_NO_CLEAR;
                notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
                // This branch posts with the class name as a tag, and the other branch posts
                // without one; a notification is identified by tag and id together, so cancelling
                // it needs the matching tag.
                mManager.notify(getClass().getName(), 1, notification);
            }
        } catch (Exception e) {
            // Any failure while building or posting is only printed, and the caller receives no
            // sign of it.
            e.printStackTrace();
        }
    }

    public void sendNotification(String title, String body, Intent intent) {
        Log.i(TAG, "NotificationUtils -> sendNotification.. mIndex: " + mIndex + ", title: " + title + ", content: " + body);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            @SuppressLint("WrongConstant") Notification.Builder builder = new Notification.Builder(this, id)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setTicker(body)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_app_small_logo);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addNextIntent(intent);
            // A distinct request code per message keeps each PendingIntent separate, so
            // FLAG_UPDATE_CURRENT does not overwrite the extras of earlier messages that use the
            // same intent.
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(mIndex,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            mManager.notify(mIndex, builder.build());
            mIndex++;
        } else {
            // The default sound is set explicitly here; on the channel path, sound comes from the
            // channel settings instead.
            android.support.v4.app.NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setTicker(body)
                    .setAutoCancel(true)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setSmallIcon(R.drawable.ic_app_small_logo);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addNextIntent(intent);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(mIndex,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            mManager.notify(mIndex, builder.build());
            mIndex++;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        mManager.createNotificationChannel(channel);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public android.app.Notification.Builder getChannelNotification(String title, String content) {
        return new android.app.Notification.Builder(getApplicationContext(), id)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(android.R.drawable.stat_notify_more)
                .setAutoCancel(true);
    }

    public android.support.v4.app.NotificationCompat.Builder getNotification_25(String title, String content) {
        return new android.support.v4.app.NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(android.R.drawable.stat_notify_more)
                .setAutoCancel(true);
    }
}
