/*
 * Forwards notifications from other apps to the band: each StatusBarNotification posted on the
 * default EventBus reaches onEventMainThread, and handlerNotification picks a numeric type code
 * from a package-name substring and calls OdmHandle.pushMsg with the ticker text or a fallback
 * string. While it runs, the service also keeps an ongoing status-bar notification, posted in
 * onCreate and cancelled in onDestroy under the same tag and id. onCreate must fetch the
 * NotificationManager before initNotice uses it, and EventBus registration is last, so no event
 * arrives before odmHandle is set.
 */
package com.lanriren.band.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanriren.bandapi.OdmHandle;
import com.lanriren.band.R;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.band.utils.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HandlerNotifyService extends Service{

    /**
     * Used together with the class name as the notification tag; onDestroy must cancel with the
     * same tag and id pair, or the ongoing notification stays in the status bar.
     */
    private static final int NOTIFICATION_ID = 1;

    private NotificationManager mNotifyManager;

    /**
     * Shared handle obtained from OdmHandle.getInstance; every branch of handlerNotification sends
     * through its pushMsg(code, text).
     */
    private OdmHandle odmHandle;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtil.log("HandlerNotifyService.onCreate()");

        odmHandle = OdmHandle.getInstance(this);

        mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Must follow the assignment above, because initNotice calls mNotifyManager.notify.
        initNotice();

        EventBus.getDefault().register(this);
    }

    /**
     * greenrobot EventBus finds this method by its onEventMainThread name and calls it on the main
     * thread for every StatusBarNotification posted to the default bus.
     */
    public void onEventMainThread(StatusBarNotification sbn){

        handlerNotification(sbn);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering stops event delivery to a destroyed service.
        EventBus.getDefault().unregister(this);

        mNotifyManager.cancel(getClass().getName(), NOTIFICATION_ID);
    }

    /**
     * Branches test sbn.toString() with contains, so the first substring that matches wins and
     * branch order decides which code is sent. When tickerText is null, the fallback differs by
     * branch: nothing, "New message" always, or "New message" only under an id, tag or priority
     * check.
     */
    private void handlerNotification(StatusBarNotification sbn){

        Notification notification = sbn.getNotification();

        LogUtil.log("handlerNotification() sbn = " + sbn.toString());
        LogUtil.log("handlerNotification() text = " + notification.tickerText);

        // Unlike the other branches, this one does not run filterGroupName, and it sends nothing
        // when the ticker is null.
        if(sbn.toString().contains("com.tencent.mm")){
            if(notification.tickerText!=null){
                String detailText = notification.tickerText.toString();

                LogUtil.log("微信："+detailText);

                if (!TextUtils.isEmpty(detailText)){
                    // Tickers starting with this fixed phrase are dropped, so that one repeating
                    // prompt is never pushed.
                    if (!detailText.startsWith("语音聊天中, 轻击以继续")){
                        odmHandle.pushMsg(3, detailText);
                    }
                }

            }else{

                int msg_id = sbn.getId();

                if(msg_id < 65535){

                }

            }

        }else if(sbn.toString().contains("com.tencent.mobileqq")){

            if(notification.tickerText!=null){
                String detailText = notification.tickerText.toString();

                // Strips the "(...)" part before the first colon. For example, "Tom(Team):hi" is
                // sent as "Tom:hi".
                detailText = filterGroupName(detailText);

                LogUtil.log("QQ："+detailText);

                if (!TextUtils.isEmpty(detailText)){
                    odmHandle.pushMsg(2, detailText);
                }

            }else{

                int msg_id = sbn.getId();

                // A null ticker is reported as a generic "New message" only for ids below 65535.
                if(msg_id < 65535){

                    odmHandle.pushMsg(2, "New message");
                }

            }

        }else if(sbn.toString().contains("com.twitter")){
            if (notification.tickerText!=null){
                String detailText = notification.tickerText.toString();
                detailText = filterGroupName(detailText);

                LogUtil.log("Twitter："+detailText);

                if (!TextUtils.isEmpty(detailText)){
                    odmHandle.pushMsg(7, detailText);
                }
            }else{
                odmHandle.pushMsg(7, "New message");
            }
        }else if(sbn.toString().contains("com.facebook")){
            if (notification.tickerText!=null){
                String detailText = notification.tickerText.toString();

                detailText = filterGroupName(detailText);

                LogUtil.log("Facebook："+detailText);

                if (!TextUtils.isEmpty(detailText)){
                    odmHandle.pushMsg(5, detailText);
                }
            }else{
                odmHandle.pushMsg(5, "New message");
            }
        }else if(sbn.toString().contains("com.whatsapp")){
            if (notification.tickerText!=null){
                String detailText = notification.tickerText.toString();
                detailText = filterGroupName(detailText);

                LogUtil.log("WhatsApp："+detailText);

                if (!TextUtils.isEmpty(detailText)){
                    odmHandle.pushMsg(6, detailText);
                }
            }else{
                // For a null ticker, the fallback is sent only when the notification has no tag.
                if (sbn.getTag() == null){
                    odmHandle.pushMsg(6, "New message");
                }
            }

        }else if(sbn.toString().contains("com.skype")){
            if (notification.tickerText!=null){
                String detailText = notification.tickerText.toString();
                detailText = filterGroupName(detailText);

                LogUtil.log("Skype："+detailText);

                if (!TextUtils.isEmpty(detailText)){
                    odmHandle.pushMsg(8, detailText);
                }
            }else{
                // For a null ticker, the fallback is sent only for positive-priority
                // notifications.
                if (notification.priority>0){
                    odmHandle.pushMsg(8, "New message");
                }
            }

        }else if(sbn.toString().contains("jp.naver.line")){
            if (notification.tickerText!=null){
                String detailText = notification.tickerText.toString();
                detailText = filterGroupName(detailText);

                LogUtil.log("Line："+detailText);

                if (!TextUtils.isEmpty(detailText)){
                    odmHandle.pushMsg(9, detailText);
                }
            }else{
                odmHandle.pushMsg(9, "New message");
            }
        }else if (sbn.toString().contains("com.linkedin.android")){

            // This branch tests for empty rather than null, so an empty ticker also falls through
            // to "New message", and non-empty text is pushed even if filtering empties it.
            if (!TextUtils.isEmpty(notification.tickerText)){
                String detailText = notification.tickerText.toString();
                detailText = filterGroupName(detailText);

                LogUtil.log("LinkedIn："+detailText);
                odmHandle.pushMsg(10, detailText);
            }else {
                odmHandle.pushMsg(10, "New message");
            }

        }else if (sbn.toString().contains("com.instagram.android")){

            if (notification.tickerText!=null){
                String detailText = notification.tickerText.toString();
                detailText = filterGroupName(detailText);

                LogUtil.log("Instagram："+detailText);

                if (!TextUtils.isEmpty(detailText)){
                    odmHandle.pushMsg(11, detailText);
                }
            }else {
                odmHandle.pushMsg(11, "New message");
            }
        }else if (sbn.toString().contains("com.tencent.tim")){

            if (notification.tickerText!=null){
                String detailText = notification.tickerText.toString();
                detailText = filterGroupName(detailText);

                LogUtil.log("TIM："+detailText);

                if (!TextUtils.isEmpty(detailText)){
                    odmHandle.pushMsg(12, detailText);
                }
            }else {
                odmHandle.pushMsg(12, "New message");
            }
        }else if (sbn.toString().contains("com.snapchat.android")){

            if (notification.tickerText!=null){
                String detailText = notification.tickerText.toString();
                detailText = filterGroupName(detailText);

                LogUtil.log("SnapChat："+detailText);

                if (!TextUtils.isEmpty(detailText)){
                    odmHandle.pushMsg(13, detailText);
                }
            }else {
                odmHandle.pushMsg(13, "New message");
            }
        } else{

            // Any unmatched package uses code 14 and sends nothing when the ticker is null.
            if(notification.tickerText!=null){
                String detailText = notification.tickerText.toString();
                detailText = filterGroupName(detailText);

                LogUtil.log("Other："+detailText);

                if (!TextUtils.isEmpty(detailText)){
                    odmHandle.pushMsg(14, detailText);
                }
            }

        }

    }

    /**
     * 通知栏通知
     */
    private void initNotice(){

        //设置点击通知栏后响应的界面
        Intent notificationIntent = new Intent(this,MainActivity.class);
        // A tap on the status notification opens MainActivity, using request code 0 and no
        // PendingIntent flags.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        //设置通知样式
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_app_small_logo)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(getResources().getString(R.string.bt_notification_text))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();

        //设置通知的样子
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // The assignment above replaces the flags set by the builder. These lines add no-clear and
        // foreground-service on top, so the user cannot swipe the notification away.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;

        //通知
        mNotifyManager.notify(getClass().getName(), NOTIFICATION_ID, notification);
    }

    /**
     * Replaces only the first match of a "(", one or more characters, "):" run with ":". The .+ is
     * greedy, so "a(b):c(d):e" becomes "a:e", because the match runs from the first "(" to the
     * last "):". Text without that shape comes back unchanged.
     */
    public String filterGroupName(String msg){
        String regEx = "\\(.+\\):";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(msg);
        msg = matcher.replaceFirst(":");
        return msg;
    }




}
