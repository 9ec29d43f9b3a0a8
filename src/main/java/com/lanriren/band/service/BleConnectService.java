/*
 * Keeps a wristband linked over BLE from a sticky background service, retrying on a growing delay
 * and alerting the user when the link drops. A worker thread started in onCreate repeatedly calls
 * connectWithScan on the stored MAC address. Four shared atomic flags gate that call, and the
 * connection listener, the Bluetooth state receiver and the EventBus handlers flip them from other
 * threads. On disconnect the listener schedules mStartRunnable on the main looper, which re-arms
 * connecting and fires the bell, notification and vibration alert. onCreate also resumes an
 * unfinished run by querying the latest RunDisplay off the main thread.
 */
package com.lanriren.band.service;

import android.app.Notification;
import android.app.NotificationChannel;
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
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.RunDisplay;
import com.lanriren.band.db.sqlitedal.RunDisplayDAL;
import com.lanriren.band.event.ConnectStateChangedEvent;
import com.lanriren.band.event.ConnectStateEvent;
import com.lanriren.band.event.DeviceHeartRatePlusEvent;
import com.lanriren.band.event.DevicePressureLevel;
import com.lanriren.band.event.StartConnectRightNow;
import com.lanriren.band.event.StopConnectEvent;
import com.lanriren.band.ui.activity.IntelligentActivity;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.nble.base.BleOperateManager;
import com.lanriren.nble.base.BleScannerHelper;
import com.lanriren.nble.base.SimpleConnectionChangeListener;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class BleConnectService extends Service {

    private static final String TAG = "jxr202";

    /**
     * Base retry delay in seconds; the keep thread grows its sleep from this by 2 per pass and
     * resets to it at 24 times this value, which is 240.
     */
    private final static int SLEEP_INTERVAL = 10; //10s

    /**
     * Gates the keep thread's connect attempt; it starts true so the first pass tries, onConnected
     * clears it, and mStartRunnable sets it again after a disconnect.
     */
    private AtomicBoolean mTryConnect = new AtomicBoolean(true);

    /**
     * Set from StopConnectEvent; while true neither the keep thread nor mStartRunnable starts
     * anything.
     */
    private AtomicBoolean mStopConnect = new AtomicBoolean(false);

    /**
     * Follows adapter power through the state receiver: false from STATE_TURNING_OFF until
     * STATE_TURNING_ON, pausing connect attempts in between.
     */
    private AtomicBoolean mBleEnable = new AtomicBoolean(true);

    /**
     * Current sleep of the keep thread in seconds; the keep thread, the listener and the EventBus
     * handlers all read or write it, hence atomic.
     */
    private AtomicInteger mRealSleepTime  = new AtomicInteger(SLEEP_INTERVAL);

    /**
     * Set in onDestroy so the keep thread leaves its loop.
     */
    private final AtomicBoolean mKeepQuit = new AtomicBoolean(false);

    private Thread mKeepThread;

    /**
     * Bound to the main looper, so mStartRunnable and the alert it raises always run on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private NotificationManager mManager;

    /**
     * Channel id and name used on Android 8.0 and later by createNotificationChannel and the
     * builder in initNotification.
     */
    private static final String id = "channel_2";
    private static final String name = "name_2";

    /**
     * Runs after a disconnect. It re-arms mTryConnect so the keep thread's next pass reconnects,
     * and it raises the loss alert only once per loss because mLostFlag stays true until
     * onConnected clears it.
     */
    private Runnable mStartRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "mStartRunnable.run()");
            mTryConnect.getAndSet(true);
            if(!mLostFlag && !TextUtils.isEmpty(AppConfig.getDeviceMacAddress()) && !mStopConnect.get()){
                receiveIntel(BleConnectService.this);
                mLostFlag = true;
            }
        }
    };

    /**
     * True once the loss alert has fired; onConnected resets it so the next drop alerts again.
     */
    private boolean mLostFlag = false;

    private final MyBleReceiver mMyBleReceiver = new MyBleReceiver(this);

    /**
     * Static, holding the service weakly, so the registered receiver does not keep the service
     * alive; broadcasts that arrive after the service is gone are dropped.
     */
    private static class MyBleReceiver extends BroadcastReceiver{

        private WeakReference<BleConnectService> mReference;

        public MyBleReceiver(BleConnectService connectService) {
            mReference = new WeakReference<BleConnectService>(connectService);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            BleConnectService connectService =  mReference.get();
            Log.i(TAG, "BleConnectService.. onReceive.. action: " + intent.getAction());
            if(connectService != null){
                final String action = intent.getAction();
                if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){
                    // Only the transitional TURNING_OFF and TURNING_ON states act; ON, OFF and
                    // ERROR leave the flags unchanged.
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    Log.i(TAG, "----------state: " + state + ", model: " + Build.MODEL);
                    if(state == BluetoothAdapter.STATE_TURNING_OFF){
                        connectService.onOffBle();
                    }else if(state == BluetoothAdapter.STATE_TURNING_ON){
                        connectService.onEnableBle();
                    }
                }
            }
        }
    }

    /**
     * Maps link changes to ConnectStateEvent codes: 1 connected, 0 connecting, -1 failed, -2
     * disconnected.
     */
    private final SimpleConnectionChangeListener mConnectListener = new SimpleConnectionChangeListener() {
        @Override
        public void onConnected() {
            Log.i(TAG, "BleConnectService 连接成功");
            // Drops any pending mStartRunnable so a quick reconnect does not ring or notify.
            mHandler.removeCallbacks(mStartRunnable);
            //手环连上，则不想尝试连接
            mTryConnect.getAndSet(false);
            mLostFlag = false;

            mRealSleepTime.getAndSet(SLEEP_INTERVAL);
            EventBus.getDefault().post(new ConnectStateChangedEvent(true));
            EventBus.getDefault().post(new ConnectStateEvent(1));
        }

        @Override
        public void onDisconnected() {
            Log.i(TAG, "BleConnectService 连接断开,"+SLEEP_INTERVAL+"s后尝试重新连接");
            mHandler.removeCallbacks(mStartRunnable);
            // At or below the base means the delay was just reset or forced to 0 by
            // StartConnectRightNow, so the runnable goes out at once; at 30, for example, it waits
            // 10 s and the delay is reset to 10.
            if(mRealSleepTime.get() <= SLEEP_INTERVAL){
                //立马去尝试连接，则不要加上一个连接间隔时间
                mHandler.postDelayed(mStartRunnable, 0);
            }else{
                //不立马去尝试连接，所以要加上一个尝试连接的间隔时间
                mHandler.postDelayed(mStartRunnable, SLEEP_INTERVAL*1000);
                //再将实际睡眠时间设置为初始值
                mRealSleepTime.getAndSet(SLEEP_INTERVAL);
            }

            EventBus.getDefault().post(new ConnectStateChangedEvent(false));
            EventBus.getDefault().post(new ConnectStateEvent(-2));
            // Cached device data and upgrade state belong to the band that dropped; onOffBle
            // applies the same reset when the adapter turns off.
            DeviceCache.getInstanse().clear();
            AppConfig.setLastVersion(AppConfig.getCurrentHVersion(), "");
            AppConfig.setLatestDescClicked(false);
            AppConfig.setUpgradeButtonClicked(false);
            //将压力设置为0
            EventBus.getDefault().post(new DevicePressureLevel(0));
            EventBus.getDefault().post(new DeviceHeartRatePlusEvent(false));
        }

        @Override
        public void onConnectedFailed(int errCode) {
            // A failure can be reported while a link is still up, so -1 is posted only when the
            // manager reports no connection.
            boolean isConnected = BleOperateManager.getInstance(BleConnectService.this).isConnected();
            Log.i(TAG, "BleConnectService 连接失败.. errCode: " + errCode + ", isConnected: " + isConnected);
            if(!isConnected){
                EventBus.getDefault().post(new ConnectStateEvent(-1));
            }
        }

        @Override
        public void onConnecting() {
            Log.i(TAG, "BleConnectService 连接中");

            EventBus.getDefault().post(new ConnectStateEvent(0));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "BleConnectService.onCreate()");
        EventBus.getDefault().register(this);
        //添加连接监听
        BleOperateManager.getInstance(this).addOnConnectionChangeListener(mConnectListener);
        registerBle();
        // With mTryConnect initially true, the thread's first pass tries to connect if a MAC
        // address is stored.
        setupKeepThread();
        trySetupRunningService();
    }

    private void trySetupRunningService(){
        Log.i(TAG, "trySetupRunningService");
        // Runs on the shared thread pool so the database query does not block onCreate;
        // onPostExecute applies the result on the main thread.
        new TrySetupTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Restarts RunningService with the stored type and state unless the latest record is STOP.
     */
    private void setupRunning(RunDisplay runDisplay){
        if(runDisplay.getState() != RunDisplay.STOP){
            RunningService.startRunningService(this, runDisplay.getType(), runDisplay.getState());
        }
    }

    /**
     * Holds the service weakly so the pending query does not keep a destroyed service alive; a
     * missing service or a null record skips the restart.
     */
    private static class TrySetupTask extends AsyncTask<Void, Void, RunDisplay>{

        private final WeakReference<BleConnectService> mReference;

        public TrySetupTask(BleConnectService connectService) {
            mReference = new WeakReference<BleConnectService>(connectService);
        }

        @Override
        protected RunDisplay doInBackground(Void... voids) {
            BleConnectService connectService = mReference.get();
            if(connectService != null){
                RunDisplayDAL runDisplayDAL = new RunDisplayDAL();
                return runDisplayDAL.queryLatest();
            }
            return null;
        }

        @Override
        protected void onPostExecute(RunDisplay runDisplay) {
            BleConnectService connectService = mReference.get();
            if(connectService != null && runDisplay != null){
                connectService.setupRunning(runDisplay);
            }
        }
    }

    private void registerBle(){
        Log.i(TAG, "registerBle...");
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mMyBleReceiver, intentFilter);
    }

    private void unregisterBle(){
        Log.i(TAG, "unregisterBle...");
        unregisterReceiver(mMyBleReceiver);
    }

    @Deprecated
    public void getPhoneInfo(){
        Log.i("jxr202", "getPhoneInfo.. MODEL: " + Build.MODEL + ", BRAND: " + Build.BRAND);
    }

    /**
     * Stops connect attempts until the adapter returns and clears the cached device info and
     * upgrade flags, as the disconnect path does.
     */
    private void onOffBle() {
        Log.i(TAG, "onOffBle");
        mBleEnable.getAndSet(false);
        DeviceCache.getInstanse().clear();
        AppConfig.setLastVersion(AppConfig.getCurrentHVersion(), "");
        AppConfig.setLatestDescClicked(false);
        AppConfig.setUpgradeButtonClicked(false);
    }

    /**
     * Only re-enables attempts; the keep thread acts on it at its next pass, after its current
     * sleep ends.
     */
    private void onEnableBle() {
        Log.i(TAG, "onEnableBle");
        mBleEnable.getAndSet(true);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind...");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand...");
        // START_STICKY asks the system to recreate the service after it is killed, which reruns
        // onCreate and starts a new keep thread.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy...");
        // The flag must be set before the interrupt so the keep thread's catch sees it and breaks
        // instead of sleeping again.
        mKeepQuit.set(true);
        if(mKeepThread != null){
            mKeepThread.interrupt();
        }
        BleOperateManager.getInstance(this).removeOnConnectionChangeListener(mConnectListener);
        EventBus.getDefault().unregister(this);
        unregisterBle();
        super.onDestroy();
    }

    /**
     * A true value blocks both the keep thread and the disconnect alert; false lets them resume.
     */
    public void onEventMainThread(StopConnectEvent stopConnectEvent){
        Log.i(TAG, "onEventMainThread... StopConnectEvent.. mEnable: " + stopConnectEvent.enable);
        mStopConnect.getAndSet(stopConnectEvent.enable);
    }

    public void onEventMainThread(StartConnectRightNow startConnectRightNow){
        Log.i(TAG, "onEventMainThread... StartConnectRightNow");
        // The keep thread's next sleep becomes zero and onDisconnected takes its immediate branch;
        // a sleep already under way still runs its full length.
        mRealSleepTime.set(0);
    }

    /**
     * Runs until onDestroy. Each pass may start a scan-and-connect, then sleeps and
     * grows the backoff.
     */
    private void setupKeepThread(){
        Log.i(TAG, "setupKeepThread...");
        mKeepThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!mKeepQuit.get()){
                    try {
                        // All four must hold: not stopped by a StopConnectEvent, connecting
                        // wanted, adapter on, and a MAC address stored.
                        if(!mStopConnect.get() && mTryConnect.get()
                                && mBleEnable.get() && !TextUtils.isEmpty(AppConfig.getDeviceMacAddress())){
                            Log.i(TAG, "BleConnectService ====> 发起自动重连机制");
                            Log.i(TAG, "BleConnectService ====> mac : " + AppConfig.getDeviceMacAddress() + ", name: " + AppConfig.getDeviceName());
                            // Any running scan is stopped before connectWithScan starts its own.
                            BleScannerHelper.getScannerInstance().stopScan();
                            BleOperateManager.getInstance(BleConnectService.this)
                                    .setConnModel(new MyConnModel(null, null, false));
                            BleOperateManager.getInstance(BleConnectService.this).connectWithScan(AppConfig.getDeviceMacAddress());
                        }

                        // Delay trace: sleeps of 10 s, then 12, 14 and so on; after the 238 s
                        // sleep the value reaches 240 and drops back to 10.
                        Thread.sleep(mRealSleepTime.get() * 1000);
                        for(int i = 0; i < 2; i++){
                            mRealSleepTime.incrementAndGet();
                        }
                        //超过240s，则再次从头开始
                        if(mRealSleepTime.get() >= SLEEP_INTERVAL*24){
                            mRealSleepTime.getAndSet(SLEEP_INTERVAL);
                        }
                    }catch (Exception e){
                        if(mKeepQuit.get()){
                            break;
                        }
                        Log.i(TAG, "setupKeepThread.. e: " + e);
                        e.printStackTrace();
                        for(int i = 0; i < 2; i++){
                            mRealSleepTime.incrementAndGet();
                        }
                        //超过240s，则再次从头开始
                        if(mRealSleepTime.get() >= SLEEP_INTERVAL*24){
                            mRealSleepTime.getAndSet(SLEEP_INTERVAL);
                        }
                        try {
                            Thread.sleep(mRealSleepTime.get() * 1000);
                        } catch (InterruptedException interruptedException) {
                            // An interrupt here is only logged; the loop condition then checks
                            // mKeepQuit.
                            interruptedException.printStackTrace();
                        }
                    }
                }
            }
        });
        mKeepThread.start();
    }

    /**
     * Reuses the static player held by IntelligentActivity. It creates the player from the default
     * notification sound when none exists, or stops it if it is playing, then prepares and starts
     * it; with no sound and no player it returns silently.
     */
    public static void startAlarm(Context context){
        try {
            Log.i("jxr202", "startAlarm...");
            Uri notificationUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
            if (IntelligentActivity.mMediaPlayer == null && notificationUri != null) {
                IntelligentActivity.mMediaPlayer = MediaPlayer.create(context, notificationUri);
            } else if (IntelligentActivity.mMediaPlayer != null && IntelligentActivity.mMediaPlayer.isPlaying()) {
                IntelligentActivity.mMediaPlayer.stop();
            }
            if (IntelligentActivity.mMediaPlayer == null) {
                return;
            }
            IntelligentActivity.mMediaPlayer.setLooping(false);
            // A prepare failure is only logged and start is still attempted; the outer catch
            // swallows anything else.
            try {
                IntelligentActivity.mMediaPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            IntelligentActivity.mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every alert needs the master intelligent switch; bell, notification and vibration each have
     * their own switch on top of it.
     */
    public void receiveIntel(Context context) {
        Log.i(TAG, "receiveIntel...");
        if(AppConfig.isIntelligent()){
            if(AppConfig.isIntelligentBell()){
                //播放铃声
                startAlarm(context);
            }
            if(AppConfig.isIntelligentNotif()){
                //显示通知
                initManager();
                initNotification();
            }
            // Vibration is skipped if the band has reconnected by the time this runs; otherwise it
            // lasts 2000 ms.
            if (AppConfig.isIntelligentVibration() && !BleOperateManager.getInstance(BleConnectService.this).isConnected()) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
                vibrator.vibrate(2000);
            }
        }
    }

    /**
     * Must run before initNotification, which calls mManager directly.
     */
    private void initManager() {
        Log.i(TAG, "NotificationUtils -> initManager.. SDK: "+Build.VERSION.SDK_INT);
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }
    /**
     * Both branches post under id 3, auto-cancel, and open MainActivity on tap; the pre-O branch
     * also tags the notification with the class name. Any exception is logged and no notification
     * appears.
     */
    public void initNotification() {
        try {
            Log.i(TAG, "NotificationUtils -> initBandNotification..");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //适配安卓8.0的系统
                createNotificationChannel();
                Notification notification = new Notification.Builder(this, id)
                        .setSmallIcon(R.drawable.ic_app_small_logo)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(getResources().getString(R.string.out_of_distance))
                        .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0))
                        .build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                mManager.notify(3, notification);
            }else{
                Intent intent = new Intent(this, MainActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
                Notification notification = new Notification.Builder(this)
                        .setSmallIcon(R.drawable.ic_app_small_logo)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(getResources().getString(R.string.out_of_distance))
                        .setContentIntent(pendingIntent)
                        .build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                mManager.notify(getClass().getName(), 3, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called before each notification on Android 8.0 and later; the platform accepts creating a
     * channel again with the same id.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        mManager.createNotificationChannel(channel);
    }

}
