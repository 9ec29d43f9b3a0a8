/*
 * Started service that uploads a push token, then pulls push messages from the server and shows
 * each as a notification. Scheduling runs on mHandler on the main looper. mGetRightNow fires 10 s
 * after onCreate, calls addPushToken and starts mTimeStep, a 10-second tick that calls
 * addPushToken again whenever mCountDown reaches zero. Once an upload succeeds, AppConfig persists
 * it and later calls go straight to getPushMessage. That method turns the server's JSON array into
 * PushMessage objects for sendNotification. DeviceLessEvent from EventBus sets mLess, which is
 * copied into each parsed message.
 */
package com.lanriren.band.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.PushMessage;
import com.lanriren.band.event.DeviceLessEvent;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.utils.LogUtil;
import com.lanriren.band.utils.NotificationUtils;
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

    private static final String TAG = "Jxr35";

    /**
     * Seconds between rounds; mTimeStep subtracts 10 per 10-second tick.
     */
    private static final int TIME_GAP = 7200;
    private int mCountDown = TIME_GAP;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int mNotifyId = 110;
    /**
     * Latest DeviceLessEvent value, stamped on each parsed message as lessMode.
     */
    private boolean mLess = false;
    /**
     * Starts from the persisted flag, so an upload that succeeded in an earlier run is not
     * repeated.
     */
    private boolean mSendToken = AppConfig.getUploadToken();
    private NotificationUtils mNotificationUtils;

    private Runnable mTimeStep = new Runnable() {
        @Override
        public void run() {
            // From 7200, each run reposts itself 10 s later and subtracts 10, so the count hits 0
            // after 720 ticks, about two hours. The next run calls addPushToken, resets to 7200
            // and restarts at once.
            if(mCountDown > 0) {
                mHandler.postDelayed(mTimeStep, 10000);
                mCountDown -= 10;
            }else {
                addPushToken();
                mCountDown = TIME_GAP;
                mHandler.post(mTimeStep);
            }
        }
    };

    private Runnable mGetRightNow = new Runnable() {
        @Override
        public void run() {
            addPushToken();
            // Removing first keeps a single mTimeStep chain pending. mCountDown is not reset here,
            // so the tick resumes from its current value.
            mHandler.removeCallbacks(mTimeStep);
            mHandler.post(mTimeStep);
        }
    };

    public PushMessageService() {
    }

    private void addPushToken() {
        Log.i(TAG, "addPushToken..");
        // Without a login history, the periodic tick stops and mGetRightNow is scheduled to try
        // again in 10 s.
        if(!AppConfig.getLoginHistory()) {
            mHandler.removeCallbacks(mTimeStep);
            mHandler.postDelayed(mGetRightNow, 10 * 1000);
            return;
        }
        if(mSendToken) {
            getPushMessage();
            return;
        }
        OkHttpUtils.addPushToken(this, new Callback(){
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i(TAG, "添加token失败..");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                // Only the status code is used, so the body is closed before checking it.
                response.body().close();
                if(code != 200) {
                    Log.i(TAG, "添加token失败.. code = " + code);
                }else {
                    mSendToken = true;
                    // Persisted so later instances of the service also skip the upload.
                    AppConfig.setUploadToken(true);
                    // Posted to mHandler so the fetch starts from the main looper rather than from
                    // this callback.
                    mHandler.post(new Runnable(){
                        @Override
                        public void run() {
                            getPushMessage();
                        }
                    });
                    Log.i(TAG, "添加token成功..");
                }
            }
        });
    }

    public void onEventMainThread(DeviceLessEvent event) {
        mLess = event.isLess;
    }

    private void getPushMessage() {
        Log.i(TAG, "getPushMessage..");
        OkHttpUtils.getPushMessage(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i(TAG, "拉取message失败..");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                String json = response.body().string();
                if(code != 200) {
                    Log.i(TAG, "拉取message失败.. code = " + code);
                }else {
                    Log.i(TAG, "拉取message成功.. body: " + json);
                    LogUtil.logJson(json);
                    List<PushMessage> messages = new ArrayList<>();
                    try {
                        // Expects a JSON array of objects. A missing title, content or path
                        // becomes an empty string through optString.
                        JSONArray array = new JSONArray(json);
                        for(int i = 0; i < array.length(); i++){
                            PushMessage message = new PushMessage();
                            JSONObject object = array.getJSONObject(i);
                            message.title = object.optString("title");
                            message.content = object.optString("content");
                            message.path = object.optString("path");
                            message.lessMode = mLess;
                            messages.add(message);
                        }
                    }catch (Exception e) {
                        // A parse error ends the loop, but messages parsed before it are still
                        // sent below.
                        e.printStackTrace();
                    }
                    for(PushMessage message : messages) {
                        sendNotification(message);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "PushMessageService.create()..");
        mHandler.postDelayed(mGetRightNow, 10 * 1000);
        // Registration lets onEventMainThread receive DeviceLessEvent on the main thread.
        EventBus.getDefault().register(this);

        mNotificationUtils = new NotificationUtils(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both mTimeStep and mGetRightNow so no tick outlives the service.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Null means clients cannot bind; the service runs only when started.
        return null;
    }

    private void sendNotification(PushMessage message) {
        // mNotifyId rises once per message, but the old value appears only in the log.
        // NotificationUtils builds and posts the notification itself.
        int id = mNotifyId++;
        Log.i(TAG, "sendNotification.. mNotifyId: " + mNotifyId + ", id: " + id + ", title: " + message.title + ", path: " + message.path);
        mNotificationUtils.sendNotification(message.title, message.content, PushMessage.getIntent(this, message));
    }

    private void initNotification(PushMessage message) {

        mNotifyId++;
        Log.i(TAG, "initNotification.. mNotifyId: " + mNotifyId + ", SDK: " + Build.VERSION.SDK_INT);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Below API 26 nothing is posted. From 26 on, a low-importance channel with lights and
        // vibration is created, and builder.build() is posted under the incremented mNotifyId.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("aaaa", "bbbb", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("cccc");
            channel.enableLights(true);
            channel.setLightColor(Color.BLUE);
            channel.enableVibration(true);
            long[] vibration = new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400};
            //设置震动频率
            channel.setVibrationPattern(vibration);

            if(manager != null)
                manager.createNotificationChannel(channel);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel.getId());
            if(null != manager)
                manager.notify(mNotifyId, builder.build());
        }
    }
}
