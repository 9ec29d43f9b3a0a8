/*
 * Records one workout at a time as a started service. onStartCommand loads the latest saved
 * RunDisplay or creates a new one, and the command in the intent sets its state. A main-looper
 * runnable adds a second of duration on each tick while RUNNING. The location listener appends
 * fixes and recomputes distance on the main thread. A background HandlerThread saves a deep copy
 * every second, broadcasts a RunEvent, persists the last fix and refreshes the foreground
 * notification. When a saved copy has state STOP, exitRunning halts all three loops until a new
 * START arrives.
 */
package com.lanriren.band.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Process;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.RunDisplay;
import com.lanriren.band.db.bean.RunLocation;
import com.lanriren.band.db.bean.RunningSetting;
import com.lanriren.band.db.sqlitedal.RunDisplayDAL;
import com.lanriren.band.db.sqlitedal.RunLocationDAL;
import com.lanriren.band.event.RunEvent;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.band.ui.activity.RunningActivity;
import com.lanriren.band.utils.LocationUtils;
import com.lanriren.band.utils.LogUtil;
import com.lanriren.band.utils.MetricChangeUtil;

import de.greenrobot.event.EventBus;

/**
 * 跑步记录服务
 */

public class RunningService extends Service {

    private static final String TAG = "Jxr35";

    /**
     * Minimum movement in metres between location updates, passed to requestLocationUpdates
     * together with a 1000 ms interval.
     */
    private static final int GPS_MIN_DISTANCE = 5;

    /**
     * Message code for the once-per-second save loop run by ServiceHandler.
     */
    private static final int SAVE_REQUEST = 520;

    private static final String COMMAND_CODE = "sport_command";

    private static final String SPORT_TYPE = "sport_type";

    /**
     * Main-thread handler that drives the one-second duration timer.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The run being recorded, or null until onStartCommand loads or creates it; the timer, save
     * loop and location updates all return early while it is null.
     */
    private RunDisplay mRunDisplay = null;

    private final RunDisplayDAL mRunDisplayDAL = new RunDisplayDAL();

    private final RunLocationDAL mRunLocationDAL = new RunLocationDAL();

    /**
     * Last fix accepted while RUNNING. It is saved to AppConfig as a Base64 Parcel every second so
     * restoreLocation can bring it back after the service is recreated.
     */
    private Location mPreLocation = null;

    /**
     * Handler on a background thread that performs the database writes, keeping them off the main
     * thread.
     */
    private ServiceHandler mServiceHandler;

    private LocationManager mLocationManager;

    private final LocationListener mLocationListener = new MyLocationListener();

    /**
     * Starts or commands the service; onStartCommand treats a missing command as RunDisplay.START
     * and a missing type as 0.
     */
    public static void startRunningService(Context context, int sportType,int commandCode) {

        Log.i(TAG, "startRunningService.. type: " + sportType + ", code: " + commandCode);

        Intent intent = new Intent(context, RunningService.class);
        intent.putExtra(COMMAND_CODE, commandCode);
        intent.putExtra(SPORT_TYPE,sportType);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "RunningService.onCreate()");
        // Background thread for the save loop; its looper is quit in onDestroy.
        HandlerThread thread = new HandlerThread("HeroBandRunningService",Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        mServiceHandler = new ServiceHandler(thread.getLooper());
        // The save loop and the timer start here, before any run is loaded, and rely on the null
        // checks in save2DB and updateTime until onStartCommand sets mRunDisplay.
        mServiceHandler.sendEmptyMessageDelayed(SAVE_REQUEST, 1000);
        mHandler.postDelayed(mUpdateTimeRunnable, 1000);
        registerLocation();
        updateNotification();
        // Brings back the last fix stored by savePreLocation, if any, when the service is
        // recreated.
        if (mPreLocation == null) {
            restoreLocation();
        }
    }

    private void updateNotification() {
        // Called once per save tick, so the notification is rebuilt only when the duration is a
        // multiple of 5, e.g. at 10 s and 15 s but not at 11 s; a duration of 0 also rebuilds it.
        if (mRunDisplay == null || mRunDisplay.getState() == RunDisplay.STOP) return;
        if (mRunDisplay.getDuration() % 5 == 0) {
            // Repeated startForeground calls with the same id replace the elapsed time shown in
            // the notification.
            startForeground(186,getNotification());
        }
    }

    /**
     * Builds the ongoing notification showing elapsed time as HH:MM:SS; tapping it opens
     * RunningActivity for the run's type. Any exception yields null.
     */
    private Notification getNotification() {
        try{
            long duration = mRunDisplay.getDuration();
            // Hours are not wrapped: 3725 s gives 1, 2 and 5, shown as "01:02:05", and 90000 s
            // gives 25 hours.
            int hour = (int) (duration / 60 / 60);
            int min = (int) (duration / 60 % 60);
            int sec = (int) (duration % 60);
            String text = String.format("%02d:%02d:%02d",hour,min,sec);

            // From Android 8 a notification must name a channel; creating a channel that already
            // exists does not duplicate it, so repeating this on every rebuild leaves a single
            // channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "run_id";
                String channelName = "run_name";
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName ,
                        NotificationManager.IMPORTANCE_HIGH);
                // 设置通知出现时的闪光灯（如果 android 设备支持的话）
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                // 设置是否显示角标
                notificationChannel.setShowBadge(true);
                // 设置是否应在锁定屏幕上显示此频道的通知
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if(notificationManager != null){
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this,channelId)
                        .setSmallIcon(R.drawable.ic_app_small_logo)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(text)
                        .setAutoCancel(false)
                        .setOngoing(true);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                stackBuilder.addNextIntent(RunningActivity.getRunningActivityIntent(this,mRunDisplay.getType(),true));
                PendingIntent resultPendingIntent =
                        stackBuilder.getPendingIntent(
                                0,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );
                builder.setContentIntent(resultPendingIntent);
                return builder.build();

            }else{
                // Before Android 8 the builder takes no channel id; otherwise this branch matches
                // the one above.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_app_small_logo)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(text)
                        .setAutoCancel(false)
                        .setOngoing(true);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                stackBuilder.addNextIntent(RunningActivity.getRunningActivityIntent(this,mRunDisplay.getType(),true));
                PendingIntent resultPendingIntent =
                        stackBuilder.getPendingIntent(
                                0,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );
                builder.setContentIntent(resultPendingIntent);
                return builder.build();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Requests fixes only when fine or coarse location permission is granted and an enabled
     * provider matches; otherwise no fixes arrive and the distance is never updated.
     */
    private void registerLocation() {
        mLocationManager=(LocationManager)getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String provider = getProvider();
        if (provider == null) {
            return;
        }
        // Called from the main thread, so onLocationChanged runs on the main looper alongside the
        // timer. Registering the same listener again, as onStartCommand does for a new run,
        // replaces the earlier request.
        mLocationManager.requestLocationUpdates(provider,1 * 1000,GPS_MIN_DISTANCE,mLocationListener);
    }

    private void unregisterLocation() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    /**
     * Asks for a fine, speed-reporting, low-power provider with no cost. With enabledOnly set to
     * true, getBestProvider considers only enabled providers and returns null when none exists.
     */
    private String getProvider() {
        Criteria criteria = new Criteria();
        //设置为最大精度
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        //不要求海拔
        criteria.setAltitudeRequired(false);
        //不要求方位
        criteria.setBearingRequired(false);
        //要求速度
        criteria.setSpeedRequired(true);
        criteria.setCostAllowed(false);
        //要求低耗电
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setSpeedAccuracy(Criteria.ACCURACY_HIGH);
        return mLocationManager.getBestProvider(criteria,true);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i(TAG, "onStartCommand.. intent: " + intent);

        // A null intent, as delivered when the system restarts a sticky service, stops the service
        // instead of resuming.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        int command = intent.getIntExtra(COMMAND_CODE,RunDisplay.START);
        int sportType = intent.getIntExtra(SPORT_TYPE,0);
        // The latest saved run decides the path: a new run starts when none exists, or when the
        // latest is STOP and the command is START. Otherwise START keeps the saved state, e.g.
        // resuming a PAUSE as PAUSE, and any other command, such as PAUSE or STOP, replaces the
        // state; the next save persists it.
        mRunDisplay = mRunDisplayDAL.queryLatest();
        if (mRunDisplay == null || (mRunDisplay.getState() == RunDisplay.STOP && command == RunDisplay.START)){
            LogUtil.log("RunningService 开始跑步");
            mRunDisplay = new RunDisplay();
            mRunDisplay.setState(RunDisplay.RUNNING);
            mRunDisplay.setType(sportType);
            mRunDisplay.setDistance(0);
            mRunDisplay.setDuration(0);
            mRunDisplay.setStartTime(System.currentTimeMillis());
            // Stored at once so the new run is the latest row from the start.
            mRunDisplayDAL.insertOrUpdate(mRunDisplay);
            updateState(RunDisplay.RUNNING);
            // A run stopped earlier on this instance ended the timer, the save loop and the fixes.
            mHandler.removeCallbacks(mUpdateTimeRunnable);
            mHandler.postDelayed(mUpdateTimeRunnable, 1000);
            // Removing before posting keeps just one chain each of ticks and saves. Both
            // reschedule themselves, so a duplicate would count duration twice per second.
            mServiceHandler.removeMessages(SAVE_REQUEST);
            mServiceHandler.sendEmptyMessageDelayed(SAVE_REQUEST, 1000);
            registerLocation();
            // Clears the goal-reached flag so save2DB can announce the target once for this run.
            AppConfig.setRunReminder(false);
        }else{
            if(command == RunDisplay.START){
                updateState(mRunDisplay.getState());
            }else{
                updateState(command);
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed; that restart
        // arrives with a null intent.
        return START_STICKY;
    }

    /**
     * Reverses savePreLocation, turning Base64 text into Parcel bytes and then into a Location. An
     * empty string, as written by clearPreLocation, leaves mPreLocation null.
     */
    private void restoreLocation() {
        String text = AppConfig.getPreLocation();
        if (!TextUtils.isEmpty(text)) {
            byte[] bytes = Base64.decode(text,Base64.DEFAULT);
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the read position at the end, so it must be rewound before
            // reading.
            parcel.setDataPosition(0);
            mPreLocation = parcel.readParcelable(Location.class.getClassLoader());
            parcel.recycle();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates, the foreground notification, the timer and pending saves before
        // the background looper is quit.
        exitRunning();
        mServiceHandler.getLooper().quit();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs both on destroy and when a saved snapshot is STOP. After this no timer ticks, fixes or
     * saves follow until a new run starts.
     */
    private void exitRunning() {
        unregisterLocation();
        stopForeground(true);
        mHandler.removeCallbacks(mUpdateTimeRunnable);
        mServiceHandler.removeMessages(SAVE_REQUEST);
    }

    /**
     * Runs on the background thread once per second. Writing a deep copy keeps the database work
     * on a snapshot while the main thread keeps changing mRunDisplay.
     */
    private void save2DB() {

        if (mRunDisplay == null) return;

        RunDisplay clone = RunDisplay.cloneDeep(mRunDisplay);
        mRunDisplayDAL.insertOrUpdate(clone);
        if (clone.getLocationList() != null) {
            mRunLocationDAL.insertOrUpdateAll(clone.getLocationList());
        }
        // Listeners receive the run id and state on every save.
        EventBus.getDefault().post(new RunEvent(clone.getId(),clone.getState()));

        // A STOP snapshot ends recording: exitRunning also removes the SAVE_REQUEST that
        // handleMessage queued just before this call, so the loop ends here.
        if (clone.getState() == RunDisplay.STOP) {
            exitRunning();
            clearPreLocation();
        }

        // Target checks per sport type: 1 compares distance, 2 compares duration, and any other
        // value checks nothing. The reminder flag makes each goal fire once per run.
        switch (AppConfig.getTargetState(RunningSetting.getTypeLabel(clone.getType()))) {
            // 距离目标
            case 1:
                double distance = LocationUtils.getDistance(clone);
                double targetDistance = AppConfig.getDistanceTarget(RunningSetting.getTypeLabel(clone.getType()));
                // 英制单位时目标为英里
                if(AppConfig.getSystemUnit() == 1){
                    targetDistance = MetricChangeUtil.mile2Km(targetDistance);
                }
                // The distance is divided by 1000 to compare with a kilometre target, e.g. a 5 km
                // target is reached when getDistance returns 5000. In imperial mode a 3-mile
                // target is first converted to about 4.83 km.
                if ((targetDistance <= distance / 1000) && !AppConfig.getRunReminder()) {
                    achieveGoal(getString(R.string.achieve_distance_target));
                    AppConfig.setRunReminder(true);
                }
                break;
            // 时间目标
            case 2:
                int time = AppConfig.getTimeTarget(RunningSetting.getTypeLabel(clone.getType()));
                // The target is in minutes and the duration in seconds, so a 30-minute target
                // fires at 1800 s.
                if (((time*60) <= clone.getDuration()) && !AppConfig.getRunReminder()) {
                    achieveGoal(getString(R.string.achieve_time_target));
                    AppConfig.setRunReminder(true);
                }
                break;
            default:break;
        }

    }

    /**
     * Posts an auto-cancelling notice with id 3 that opens MainActivity, then vibrates for 4000
     * ms.
     */
    private void achieveGoal(String message) {
        Log.i(TAG, "achieveGoal.. content: " + message);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_app_small_logo)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager =(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(3,notification);
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(4000);
    }

    private void clearPreLocation() {
        mPreLocation = null;
        // An empty string makes restoreLocation leave the location null.
        AppConfig.setPreLocation("");
    }

    /**
     * Called after each save; with no fix it writes an empty string, so a pause or stop also
     * clears the stored location.
     */
    private void savePreLocation() {
        String text = "";
        if (mPreLocation != null) {
            Parcel parcel = Parcel.obtain();
            parcel.writeParcelable(mPreLocation,0);
            byte[] bytes = parcel.marshall();
            parcel.recycle();
            text = Base64.encodeToString(bytes, Base64.DEFAULT);
        }
        AppConfig.setPreLocation(text);
    }

    /**
     * Changes only the in-memory state; the next save writes and broadcasts it.
     */
    private void updateState(int state) {
        if (mRunDisplay == null) {
            return;
        }
        mRunDisplay.setState(state);
    }

    /**
     * Turns a fix into a RunLocation for the current run. The speed field also carries markers:
     * -999 while PAUSE, -888 when the reported accuracy is above 32, otherwise the fix's own
     * speed.
     */
    private void updateLocation(Location newLocation) {

        if (mRunDisplay == null) {
            return;
        }

        RunLocation runLocation = new RunLocation();
        runLocation.setDisplayId(mRunDisplay.getId());
        runLocation.setLatitude(newLocation.getLatitude());
        runLocation.setLongitude(newLocation.getLongitude());
        runLocation.setSplitTime(System.currentTimeMillis());
        runLocation.setAccuracy(newLocation.getAccuracy());
        if (mRunDisplay.getState() == RunDisplay.PAUSE) {
            runLocation.setSpeed(-999);
        } else if (newLocation.hasAccuracy() && newLocation.getAccuracy() > 32) {
            // The listener already drops accuracy above 40, so this marks fixes above 32 up to 40;
            // e.g. accuracy 36 gets -888 and is still stored.
            runLocation.setSpeed(-888);
        } else {
            runLocation.setSpeed(newLocation.getSpeed());
        }

        // Outside RUNNING the last fix is forgotten. While RUNNING the speed is never -999,
        // because that marker is set only for PAUSE, so each fix here becomes mPreLocation.
        if (mRunDisplay.getState() != RunDisplay.RUNNING) {
            mPreLocation = null;
        } else {
            if (mPreLocation == null) {
                if (runLocation.getSpeed() != -999) {
                    mPreLocation = newLocation;
                }
            } else {
                if (runLocation.getSpeed() != -999) {
                    mPreLocation = newLocation;
                } else {
                    mPreLocation = null;
                }
            }
        }

        // Paused fixes are left out of the track; the distance is recomputed over the whole stored
        // list after every fix.
        if (runLocation.getSpeed() != -999) {
            mRunDisplay.addLocation(runLocation);
        }
        mRunDisplay.setDistance(LocationUtils.getDistance(mRunDisplay));
    }

    /**
     * Reposts itself before updating, so the tick repeats every second until removeCallbacks stops
     * it. The duration therefore counts ticks, not wall time.
     */
    private final Runnable mUpdateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(mUpdateTimeRunnable,1000);
            updateTime();
        }
    };

    private void updateTime() {
        if (mRunDisplay == null) return;
        // Only RUNNING adds time, so PAUSE and STOP hold the duration.
        if (mRunDisplay.getState() == RunDisplay.RUNNING) {
            mRunDisplay.setDuration(mRunDisplay.getDuration() + 1);
        }
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SAVE_REQUEST) {
                // Queued before saving so that exitRunning, called from save2DB on STOP, can
                // remove it.
                mServiceHandler.sendEmptyMessageDelayed(SAVE_REQUEST,1000);
                save2DB();
                savePreLocation();
                // After a STOP, updateNotification returns early, so the foreground state removed
                // by exitRunning is not restored.
                updateNotification();
            }
        }
    }

    /**
     * 轨迹监听
     */
    private class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // Fixes with accuracy above 40 m are ignored; a fix without accuracy reports 0 and
            // passes.
            if (location.getAccuracy() > 40) {
                return;
            }
            updateLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

}
