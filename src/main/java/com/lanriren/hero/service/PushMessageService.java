/*
 * Periodically fetches server push messages and shows each one as a status-bar notification. Ten
 * seconds after onCreate, mGetRightNow calls addPushToken and starts mTimeStep. mTimeStep ticks
 * every 10 s and calls addPushToken again when mCountDown runs out. addPushToken uploads the push
 * token once and then calls getPushMessage, which parses the JSON reply and calls sendNotification
 * for each entry. All scheduling goes through mHandler on the main looper, and onDestroy clears
 * every pending runnable.
 */
package com.lanriren.hero.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.db.bean.PushMessage;
import com.lanriren.hero.event.DeviceLessEvent;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.utils.LogUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushMessageService extends Service {

    /**
     * 7200 s between fetches. Each tick subtracts 10, so a fetch cycle runs after 720 ticks of 10
     * s.
     */
    private static final int TIME_GAP = 60 * 60 * 2; // 7200s 间隔
    private int mCountDown = TIME_GAP;
    /**
     * Incremented before each notify, so the first id is 111 and later notifications never replace
     * earlier ones.
     */
    private int mNotifyId = 110;
    private boolean mLess = false;
    /**
     * Starts from the stored flag, so once a token upload has succeeded, later cycles skip
     * straight to getPushMessage.
     */
    private boolean mSendToken = AppConfig.getUploadToken();
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable mTimeStep = new Runnable() {
        @Override
        public void run() {
            // The next tick is scheduled before the decrement. Starting at 7200, the run 10 s
            // after the counter reaches 0 calls addPushToken, then resets the counter and restarts
            // the countdown immediately.
            if (mCountDown > 0) {
                mHandler.postDelayed(mTimeStep, 1000 * 10);
                mCountDown-=10;
            } else {
                addPushToken();
                mCountDown = TIME_GAP;
                mHandler.post(mTimeStep);
            }
        }
    };

    private void addPushToken(){
        LogUtil.log("addPushToken()");

        // Without login history, the pending tick is removed and a retry through mGetRightNow is
        // queued in 10 s. When called from mGetRightNow, that runnable reposts mTimeStep right
        // after this returns.
        if (!AppConfig.getLoginHistory()){
            mHandler.removeCallbacks(mTimeStep);
            mHandler.postDelayed(mGetRightNow,1000*10);
            return;
        }

        if (mSendToken){
            getPushMessage();
        }else {
            OkHttpUtils.addPushToken(this, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    LogUtil.log("添加token失败");
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    int response_code = response.code();
                    // The body is closed before the code is checked, because this path never reads
                    // it.
                    response.body().close();
                    if (response_code != 200){
                        LogUtil.log("添加token失败 code = "+response_code);
                    }else {

                        mSendToken = true;
                        AppConfig.setUploadToken(true);

                        // OkHttp calls this callback on a worker thread, so the fetch is handed
                        // back to the main looper.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                getPushMessage();
                            }
                        });

                        LogUtil.log("添加token成功");
                    }
                }
            });
        }
    }

    public void onEventMainThread(DeviceLessEvent event){

        // Copied into each PushMessage parsed later; the value at parse time is used.
        mLess = event.isLess;
    }

    private void getPushMessage(){
        LogUtil.log("getPushMessage()");
        OkHttpUtils.getPushMessage(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.log("拉取message失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int response_code = response.code();
                // Reading the body with string() also consumes it; it happens before the code
                // check so the stream is used up on both paths.
                String body = response.body().string();
                if (response_code != 200){
                    LogUtil.log("拉取message失败 code = "+response_code);
                }else {
                    LogUtil.log("拉取message成功");
                    LogUtil.logJson(body);


                    List<PushMessage> messages = new ArrayList<>();
                    try {
                        // The reply must be a JSON array of objects. optString gives "" for a
                        // missing title, content or path. If parsing throws partway, the entries
                        // built before the failure are still sent.
                        JSONArray jsonArray = new JSONArray(body);
                        for (int i=0; i<jsonArray.length(); i++){
                            PushMessage message = new PushMessage();
                            JSONObject json = jsonArray.getJSONObject(i);
                            message.title = json.optString("title");
                            message.content = json.optString("content");
                            message.path = json.optString("path");
                            message.lessMode = mLess;
                            messages.add(message);
                        }
                    }catch (Exception e){

                    }

                    for (PushMessage push : messages){
                        sendNotification(push);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtil.log("PushMessageService.create()");
        // First fetch attempt runs 10 s after creation instead of waiting a full TIME_GAP.
        mHandler.postDelayed(mGetRightNow, 1000 * 10);

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Passing null removes every pending runnable, including mTimeStep, mGetRightNow and any
        // queued getPushMessage.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    private Runnable mGetRightNow = new Runnable() {
        @Override
        public void run() {
            addPushToken();
            // Removing first prevents a second tick chain when mTimeStep is already scheduled.
            // mCountDown is not reset here, so the countdown continues from its current value.
            mHandler.removeCallbacks(mTimeStep);
            mHandler.post(mTimeStep);
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void sendNotification(PushMessage entity) {

        mNotifyId++;

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setContentTitle(entity.title)
                        .setContentText(entity.content)
                        .setAutoCancel(true)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setSmallIcon(R.drawable.ic_app_small_logo);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(PushMessage.getIntent(this,entity));
        // Every notification uses request code 0 with FLAG_UPDATE_CURRENT. If the intents differ
        // only in extras, they share one PendingIntent, and the newest extras replace the older
        // ones.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.notify(mNotifyId, mBuilder.build());

    }
}
