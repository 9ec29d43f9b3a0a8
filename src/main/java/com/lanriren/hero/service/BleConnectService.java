/*
 * Service that keeps the band connected and raises a loss alert on disconnect. A background thread
 * loops while the service lives, asking BleOperateManager to connect to the stored MAC whenever
 * retries are wanted, Bluetooth is on and the user has not stopped them, then sleeps for a growing
 * interval. The connection listener ends retries on connect; on disconnect it posts mStartRunnable
 * to the main handler, which re-enables retries and fires one alert through receiveIntel. A
 * Bluetooth state receiver toggles mBleEnable, EventBus events let the user pause retries or
 * shorten the wait, and on creation any unfinished run from the database is resumed.
 */
package com.lanriren.hero.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.lanriren.hero.R;
import com.lanriren.hero.cache.DeviceCache;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.db.bean.RunDisplay;
import com.lanriren.hero.db.sqlitedal.RunDisplayDAL;
import com.lanriren.hero.event.ConnectStateChangedEvent;
import com.lanriren.hero.event.DeviceHeartRatePlusEvent;
import com.lanriren.hero.event.DeviceLessEvent;
import com.lanriren.hero.event.DeviceSportEvent;
import com.lanriren.hero.event.StartConnectRightNow;
import com.lanriren.hero.event.StopConnectEvent;
import com.lanriren.hero.ui.activity.IntelligentActivity;
import com.lanriren.hero.ui.activity.MainActivity;
import com.lanriren.nble.base.BleOperateManager;
import com.lanriren.nble.base.SimpleConnectionChangeListener;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 连接成功会取消尝试重连机制
 * 未连接时后台线程按递增的间隔尝试重连
 * 蓝牙正在关闭时停止尝试重连，蓝牙正在开启时恢复
 * <p>
 * 《智能设置》
 * 断开连接后触发一次丢失提示，提示方式有震动、提示音、通知三种
 */
public class BleConnectService extends Service {

    private static final String TAG = "jxr202";
    /**
     * Starts true so the first loop pass tries at once; cleared on connect and set again by
     * mStartRunnable.
     */
    private AtomicBoolean mTryConnect = new AtomicBoolean(true);//主控制，控制执行和取消所有尝试的线程
    /**
     * Set from StopConnectEvent; while true it blocks both retries and the loss alert.
     */
    private AtomicBoolean mStopConnect = new AtomicBoolean(false);//用户控制停止、恢复重连，可以更精细点
    /**
     * Cleared when Bluetooth starts turning off, set when it starts turning on; the keep thread
     * skips attempts while false.
     */
    private AtomicBoolean mBleEnable = new AtomicBoolean(true);
    /**
     * Set after an alert and cleared on connect, so each disconnection alerts at most once.
     */
    private boolean mLostFlag = false;//保证执行一次丢失
    /**
     * Seconds the keep thread sleeps between attempts; starts at 10, grows by 2 per pass, and can
     * be zeroed by StartConnectRightNow.
     */
    private AtomicInteger mRealSleepTime = new AtomicInteger(10);

    /**
     * Main-looper handler, so mStartRunnable and its alert run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable mStartRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "mStartRunnable.run()");
            mTryConnect.getAndSet(true);
            // Alerts only when no alert has fired since the last connection, a device MAC is
            // stored, and the user has not stopped reconnecting.
            if (!mLostFlag && !TextUtils.isEmpty(AppConfig.getDeviceMacAddress()) && !mStopConnect.get()) {
                receiveIntel(BleConnectService.this);
                mLostFlag = true;
            }
        }
    };

    private final MyBleReceiver mMyBleReceiver = new MyBleReceiver(this);

    private final SimpleConnectionChangeListener mConnectListener = new SimpleConnectionChangeListener() {
        @Override
        public void onConnectedFailed(int errorCode) {
            Log.i(TAG, "BleConnectService 连接失败");
        }

        @Override
        public void onConnecting() {
            Log.i(TAG, "BleConnectService 连接中");
        }

        @Override
        public void onConnected() {
            Log.i(TAG, "BleConnectService 连接成功");
            // Drops a pending start so it cannot re-enable retries or alert after the link is
            // already up.
            mHandler.removeCallbacks(mStartRunnable);
            mTryConnect.getAndSet(false);
            mLostFlag = false;
            mRealSleepTime.getAndSet(10);
            EventBus.getDefault().post(new ConnectStateChangedEvent(true));
        }

        @Override
        public void onDisconnected() {
            Log.i(TAG, "BleConnectService 连接断开,10s后尝试重新连接");
            mHandler.removeCallbacks(mStartRunnable);
            // An interval of 10 or less (just reset, or zeroed by StartConnectRightNow) runs the
            // start at once; a longer one, e.g. 30 after several passes, delays it 10 s and resets
            // the interval to 10.
            if (mRealSleepTime.get() <= 10) {
                mHandler.postDelayed(mStartRunnable, 0);
            } else {
                mHandler.postDelayed(mStartRunnable, 10 * 1000);
                mRealSleepTime.getAndSet(10);
            }
            EventBus.getDefault().post(new ConnectStateChangedEvent(false));
            // Clears cached device data and the version and upgrade flags, the same reset onOffBle
            // does.
            DeviceCache.getInstanse().clear();
            AppConfig.setLastVersion(AppConfig.getCurrentHVersion(), "");
            AppConfig.setLatestDescClicked(false);
            AppConfig.setUpgradeButtonClicked(false);
            EventBus.getDefault().post(new DeviceSportEvent(false));
            EventBus.getDefault().post(new DeviceLessEvent(false));
            EventBus.getDefault().post(new DeviceHeartRatePlusEvent(false));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "BleConnectService.onCreate()");
        // Registers for EventBus so the two onEventMainThread handlers receive stop and reconnect
        // requests.
        EventBus.getDefault().register(this);
        BleOperateManager.getInstance(this).addOnConnectionChangeListener(mConnectListener);
        registerBle();
        setupKeepThread();
        trySetupRunningService();
    }

    private void trySetupRunningService() {
        Log.i(TAG, "trySetupRunningService");
        // Runs on the thread pool so the database query does not wait behind other AsyncTasks on
        // the default serial executor.
        new TrySetupTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Holds the service weakly so the task does not keep a destroyed service alive; both steps do
     * nothing once it is gone.
     */
    private static class TrySetupTask extends AsyncTask<Void, Void, RunDisplay> {
        private final WeakReference<BleConnectService> mReference;

        public TrySetupTask(BleConnectService service) {
            mReference = new WeakReference<>(service);
        }

        @Override
        protected RunDisplay doInBackground(Void... params) {
            BleConnectService service = mReference.get();
            RunDisplay display = null;
            if (service != null) {
                RunDisplayDAL runDal = new RunDisplayDAL();
                display = runDal.queryLatest();
            }
            return display;
        }

        @Override
        protected void onPostExecute(RunDisplay runDisplay) {
            BleConnectService service = mReference.get();
            // With no stored run, nothing is resumed.
            if (service != null && runDisplay != null) {
                service.setupRunning(runDisplay);
            }
        }
    }

    private void setupRunning(RunDisplay runDisplay) {
        // Only a run whose state is not STOP is restarted, with its saved type and state.
        if (runDisplay.getState() != RunDisplay.STOP) {
            RunningService.startRunningService(this, runDisplay.getType(), runDisplay.getState());
        }
    }

    private void registerBle() {
        Log.i(TAG, "registerBle...");
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mMyBleReceiver, intentFilter);
    }

    private void unregisterBle() {
        Log.i(TAG, "unregisterBle...");
        unregisterReceiver(mMyBleReceiver);
    }

    /**
     * Stops retries while Bluetooth is off and resets the same device caches as a disconnect.
     */
    private void onOffBle() {
        Log.i(TAG, "onOffBle");
        mBleEnable.getAndSet(false);
        DeviceCache.getInstanse().clear();
        AppConfig.setLastVersion(AppConfig.getCurrentHVersion(), "");
        AppConfig.setLatestDescClicked(false);
        AppConfig.setUpgradeButtonClicked(false);
    }

    private void onEnableBle() {
        Log.i(TAG, "onEnableBle");
        mBleEnable.getAndSet(true);
    }

    /**
     * Static with a weak reference so the registered receiver does not keep the service alive.
     */
    private static class MyBleReceiver extends BroadcastReceiver {
        private WeakReference<BleConnectService> mReference;

        public MyBleReceiver(BleConnectService activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            BleConnectService activity = mReference.get();
            if (null == activity) return;
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // MIN_VALUE as default matches neither state, so a missing extra is ignored, as
                // are the ON and OFF states.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
                if (state == BluetoothAdapter.STATE_TURNING_OFF) {
                    activity.onOffBle();
                } else if (state == BluetoothAdapter.STATE_TURNING_ON) {
                    activity.onEnableBle();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy...");
        // The flag is cleared before the interrupt: the interrupt ends the thread's sleep, the
        // exception is swallowed, and the loop then sees the flag and exits.
        mKeepRunning.set(false);
        if (mKeepThread != null) {
            mKeepThread.interrupt();
        }
        BleOperateManager.getInstance(this).removeOnConnectionChangeListener(mConnectListener);
        EventBus.getDefault().unregister(this);
        unregisterBle();
        super.onDestroy();
    }

    public void onEventMainThread(StopConnectEvent event) {
        Log.i(TAG, "onEventMainThread... StopConnectEvent.. enable: " + event.enable);
        mStopConnect.getAndSet(event.enable);
    }

    /**
     * The current sleep is not cut short; after it ends, the value rises from 0 to 2, so the next
     * wait is 2 s, and a disconnect meanwhile starts the alert path at once.
     */
    public void onEventMainThread(StartConnectRightNow event) {
        Log.i(TAG, "onEventMainThread... StartConnectRightNow");
        mRealSleepTime.set(0);
    }

    /**
     * Base interval in seconds; the interval wraps back to it on reaching 24 times this, i.e. 240.
     */
    private static final int SLEEP_INTERVAL = 10;

    private final AtomicBoolean mKeepRunning = new AtomicBoolean(true);
    private Thread mKeepThread;

    private void setupKeepThread() {
        Log.i(TAG, "setupKeepThread...");
        mKeepThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mKeepRunning.get()) {
                    // All four conditions are rechecked each pass, so pausing, connecting,
                    // Bluetooth going off, or the MAC being cleared stops attempts without
                    // stopping the thread.
                    if (!mStopConnect.get() && mTryConnect.get() && mBleEnable.get()
                            && !TextUtils.isEmpty(AppConfig.getDeviceMacAddress())
                            ) {
                        Log.i(TAG, "发起自动重连机制");
                        Log.i(TAG, "mac = " + AppConfig.getDeviceMacAddress());
                        Log.i(TAG, "name = " + AppConfig.getDeviceName());
                        // The connection model is built from the stored MAC and name before
                        // connectDirectly is called for the same MAC.
                        BleOperateManager
                                .getInstance(BleConnectService.this)
                                .setConnModel(new MyConnModel(AppConfig.getDeviceMacAddress(), AppConfig.getDeviceName(), true));
                        BleOperateManager
                                .getInstance(BleConnectService.this)
                                .connectDirectly(AppConfig.getDeviceMacAddress());
                    }
                    try {
                        // Trace: a wait of 10 s leaves 12, then 14, and so on; after a wait of 238
                        // s the value reaches 240 and is reset to 10, so waits run 10, 12 … 238 s
                        // and repeat.
                        Thread.sleep(mRealSleepTime.get() * 1000);
                        for (int i = 0; i < 2; i++) {
                            mRealSleepTime.incrementAndGet();
                        }
                        if (mRealSleepTime.get() >= SLEEP_INTERVAL * 24) {
                            //改变连接超时时间以后 ，这里记得一下
                            mRealSleepTime.getAndSet(SLEEP_INTERVAL);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
        mKeepThread.start();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind...");
        // Returns null, so the service cannot be bound and runs only as a started service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand...");
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }


    /**
     * Plays the default notification sound once through the MediaPlayer held statically on
     * IntelligentActivity, creating it on first use or stopping it if it is still playing. Prepare
     * failures are only printed, and start is still called.
     */
    public static void startAlarm(Context context) {
        Log.i(TAG, "startAlarm...");
        Uri mUrl = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);//使用默认通知铃声
        // With no player and no default notification ringtone, nothing plays.
        if (IntelligentActivity.mMediaPlayer == null && mUrl != null) {
            IntelligentActivity.mMediaPlayer = MediaPlayer.create(context, mUrl);
        } else if (IntelligentActivity.mMediaPlayer != null) {
            if (IntelligentActivity.mMediaPlayer.isPlaying()) {
                IntelligentActivity.mMediaPlayer.stop();
            }
        }
        if (IntelligentActivity.mMediaPlayer != null) {
            IntelligentActivity.mMediaPlayer.setLooping(false);  //Set whether the media should be looped
            try {
                IntelligentActivity.mMediaPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            IntelligentActivity.mMediaPlayer.start();//播放音乐
        }

    }

    /**
     * Nothing happens unless the intelligent setting is on; the sound, notification and vibration
     * options are then each applied independently.
     */
    public void receiveIntel(Context context) {
        Log.i(TAG, "receiveIntel...");
        if (AppConfig.isIntelligent()) {
            if (AppConfig.isIntelligentBell()) {
                startAlarm(context);
            }
            if (AppConfig.isIntelligentNotif()) {
                Intent intent = new Intent(context, MainActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
                Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.ic_app_small_logo).setContentTitle(context.getString(R.string.app_name)).setContentText(context.getString(R.string.out_of_distance)).setContentIntent(pendingIntent).build();
                // Auto-cancel removes the notification when tapped, which opens MainActivity.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                NotificationManager notifyMan = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The fixed id 3 makes a later alert replace an earlier one instead of stacking.
                notifyMan.notify(3, notification);
            }
            // Vibrates only if the band is still disconnected when the alert runs.
            if (AppConfig.isIntelligentVibration() && !BleOperateManager.getInstance(this).isConnected()) {

                Vibrator vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);

                vibrator.vibrate(2000);//震动2s

            }
        }
    }

}
