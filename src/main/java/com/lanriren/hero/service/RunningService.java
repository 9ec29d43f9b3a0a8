/*
 * Tracks one workout as a started service: onStartCommand loads the latest RunDisplay from the
 * database and either begins a new run or applies a state command to it. Two one-second loops
 * drive the run. A main-thread runnable adds a second of duration while the state is RUNNING. A
 * background HandlerThread handler saves a deep copy of the run and its points, posts a RunEvent,
 * stores the last location, refreshes the foreground notification and checks goals. Location fixes
 * that pass the accuracy filter append RunLocation points and recompute distance, so mRunDisplay
 * is read and changed from the main thread and the background thread.
 */
package com.lanriren.hero.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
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

import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.db.bean.RunDisplay;
import com.lanriren.hero.db.bean.RunLocation;
import com.lanriren.hero.db.bean.RunningSetting;
import com.lanriren.hero.db.sqlitedal.RunDisplayDAL;
import com.lanriren.hero.db.sqlitedal.RunLocationDAL;
import com.lanriren.hero.event.RunEvent;
import com.lanriren.hero.ui.activity.RunningActivity;
import com.lanriren.hero.utils.LocationUtils;
import com.lanriren.hero.utils.LogUtil;
import com.lanriren.hero.utils.MetricChangeUtil;

import de.greenrobot.event.EventBus;

public class RunningService extends Service {

    /**
     * Minimum movement in meters for requestLocationUpdates; together with the 1000 ms interval, a
     * fix needs both a second and 5 meters of movement.
     */
    private static final int GPS_MIN_DISTANCE = 5;
    private LocationManager mLocationManager;
    /**
     * Bound to the main looper, so mUpdateTimeRunnable and the duration count run on the main
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * What-code of the self-rescheduling save message handled by ServiceHandler.
     */
    private static final int SAVE_REQUEST = 520;
    private static final String COMMAND_CODE = "sport_command";

    private static final String SPORT_TYPE = "sport_type";

    /**
     * Runs on the background HandlerThread created in onCreate, keeping database writes off the
     * main thread.
     */
    private ServiceHandler mServiceHandler;

    /**
     * Stays null until onStartCommand loads or creates a run; every loop checks for null before
     * using it.
     */
    private RunDisplay mRunDisplay = null;

    private final RunDisplayDAL mRunDisplayDAL = new RunDisplayDAL();
    private final RunLocationDAL mRunLocationDAL = new RunLocationDAL();

    /**
     * Last accepted fix while running; savePreLocation stores it in AppConfig each second so
     * restoreLocation can bring it back in a new service instance.
     */
    private Location mPreLocation = null;

    /**
     * The command is read by onStartCommand as a RunDisplay state, and the type is used only when
     * a new run is created.
     */
    public static void startRunningService(Context context, int type, int command) {
        Intent intent = new Intent(context, RunningService.class);
        intent.putExtra(COMMAND_CODE, command);
        intent.putExtra(SPORT_TYPE, type);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.log("RunningService.onCreate()");
        // Both loops start here before onStartCommand has set mRunDisplay; their null checks make
        // the early ticks do nothing.
        HandlerThread thread = new HandlerThread("HeroBandRunningService", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        mServiceHandler = new ServiceHandler(thread.getLooper());
        mServiceHandler.sendEmptyMessageDelayed(SAVE_REQUEST, 1000);
        mHandler.postDelayed(mUpdateTimeRunnable, 1000);
        registerLocation();
        updateNotification();
        // On a new instance mPreLocation is null, so the value last saved by savePreLocation is
        // loaded.
        if (mPreLocation == null)
            restoreLocation();
    }

    /**
     * Runs each second from the save loop; the modulo limits reposting to every fifth second of
     * run time, e.g. duration 10 posts and 11 does not. Because duration only grows while RUNNING,
     * a paused run at duration 10 reposts on every tick. The same id 186 means each post replaces
     * the last.
     */
    private void updateNotification() {
        //每五秒更新一次
        if (mRunDisplay != null && mRunDisplay.getState() != RunDisplay.STOP && mRunDisplay.getDuration() % 5 == 0)
            startForeground(186, getNotification());
    }

    /**
     * Splits the duration in seconds into hh:mm:ss, e.g. 3725 gives 1 hour, 62 % 60 = 2 minutes
     * and 5 seconds, so 01:02:05.
     */
    private Notification getNotification() {
        long duration = mRunDisplay.getDuration();
        int hour = (int) (duration / 60 / 60);
        int minute = (int) (duration / 60 % 60);
        int second = (int) (duration % 60);
        String contentText = String.format("%02d:%02d:%02d", hour, minute, second);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_app_small_logo)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(contentText)
                .setAutoCancel(false)
                .setOngoing(true);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        Intent resultIntent = RunningActivity.getRunningActivityIntent(this, mRunDisplay.getType(), true);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        builder.setContentIntent(resultPendingIntent);
        return builder.build();
    }

    private void registerLocation() {
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Updates are requested only if fine or coarse permission is granted; otherwise the run
        // records no points.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationManager.requestLocationUpdates(getProvider(), 1000L, GPS_MIN_DISTANCE, mLocationListener);
        }
    }

    private void unregisterLocation() {
        if (mLocationManager != null)
            mLocationManager.removeUpdates(mLocationListener);
    }

    /**
     * getBestProvider with true considers only providers that are currently enabled.
     */
    private String getProvider() {//依据条件判断最佳
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(true);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setSpeedAccuracy(Criteria.ACCURACY_HIGH);
        // 获取最佳服务对象
        return mLocationManager.getBestProvider(criteria, true);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY service recreated by the system receives a null intent; here that case
        // stops the service instead of resuming.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // A missing command defaults to START.
        int command = intent.getIntExtra(COMMAND_CODE, RunDisplay.START);
        int type = intent.getIntExtra(SPORT_TYPE, 0);
        // The run is always reloaded from the database, so its state comes from the last save
        // rather than from memory.
        mRunDisplay = mRunDisplayDAL.queryLatest();
        // A new run starts when none exists or the last one is stopped and START was sent. Both
        // loops are cancelled and reposted so their first tick falls one second after the start,
        // and updates are registered again because exitRunning removed them at the stop.
        if (mRunDisplay == null || (mRunDisplay.getState() == RunDisplay.STOP && command == RunDisplay.START)) {
            LogUtil.log("RunningService 开始跑步");
            mRunDisplay = new RunDisplay();
            mRunDisplay.setState(RunDisplay.RUNNING);
            mRunDisplay.setType(type);
            mRunDisplay.setDistance(0);
            mRunDisplay.setDuration(0);
            mRunDisplay.setStartTime(System.currentTimeMillis());

            mRunDisplayDAL.insertOrUpdate(mRunDisplay);
            updateState(RunDisplay.RUNNING);
            mHandler.removeCallbacks(mUpdateTimeRunnable);
            mHandler.postDelayed(mUpdateTimeRunnable, 1000);
            mServiceHandler.removeMessages(SAVE_REQUEST);
            mServiceHandler.sendEmptyMessageDelayed(SAVE_REQUEST, 1000);
            registerLocation();

            // Clears the goal flag so the goal notification can fire once for this new run.
            AppConfig.setRunReminder(false);
        } else {
            // START on a run that is not stopped keeps its state, e.g. a paused run stays paused;
            // any other command becomes the new state.
            if (command == RunDisplay.START)
                command = mRunDisplay.getState();
            updateState(command);
        }
        return START_STICKY;
    }

    /**
     * Reverses savePreLocation: Base64 text to bytes, bytes into a Parcel, then a Location. The
     * position must be reset to 0 after unmarshall or the read starts at the end. An empty string,
     * written by clearPreLocation, means nothing is saved.
     */
    private void restoreLocation() {
        String data = AppConfig.getPreLocation();
        if (!TextUtils.isEmpty(data)) {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            mPreLocation = parcel.readParcelable(Location.class.getClassLoader());
            parcel.recycle();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        exitRunning();
        // Quitting the looper ends the HandlerThread and drops any queued save message.
        mServiceHandler.getLooper().quit();
    }

    /**
     * Also called from save2DB on the background thread once the state is STOP, which stops the
     * loops while the service itself keeps running.
     */
    private void exitRunning() {
        unregisterLocation();
        stopForeground(true);
        mHandler.removeCallbacks(mUpdateTimeRunnable);
        mServiceHandler.removeMessages(SAVE_REQUEST);
    }

    private final LocationListener mLocationListener = new MyLocationListener();

    private class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // Fixes with an accuracy radius over 40 meters never reach updateLocation.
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


    private final Runnable mUpdateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposting before the work keeps the one-second chain going; removeCallbacks in
            // onStartCommand and exitRunning is what ends it.
            mHandler.postDelayed(mUpdateTimeRunnable, 1000);
            updateTime();
        }
    };

    /**
     * Duration counts timer ticks, not wall-clock time, and only in RUNNING, so paused time is
     * left out.
     */
    private void updateTime() {
        if (mRunDisplay != null && mRunDisplay.getState() == RunDisplay.RUNNING) {
            mRunDisplay.setDuration(mRunDisplay.getDuration() + 1);
        }
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SAVE_REQUEST:
                    // Rescheduling comes first so that a STOP seen in save2DB can remove this very
                    // message through exitRunning and end the loop.
                    mServiceHandler.sendEmptyMessageDelayed(SAVE_REQUEST, 1000);
                    save2DB();
                    savePreLocation();
                    updateNotification();
                    break;
                default:
                    break;
            }
        }
    }

    private void save2DB() {
        if (mRunDisplay != null) {
            // The deep copy gives the database writes and the event one snapshot while the main
            // thread keeps changing mRunDisplay.
            RunDisplay runDisplayClone = RunDisplay.cloneDeep(mRunDisplay);
            mRunDisplayDAL.insertOrUpdate(runDisplayClone);
            if (runDisplayClone.getLocationList() != null)
                mRunLocationDAL.insertOrUpdateAll(runDisplayClone.getLocationList());
            EventBus.getDefault().post(new RunEvent(runDisplayClone.getId(), runDisplayClone.getState()));
            // On STOP, updates and both loops are stopped and the saved location is cleared, so a
            // later run starts without it.
            if (runDisplayClone.getState() == RunDisplay.STOP) {
                exitRunning();
                clearPreLocation();
            }
            // A target state of 1 checks distance and 2 checks time; other values check nothing.
            int target = AppConfig.getTargetState(RunningSetting.getTypeLabel(runDisplayClone.getType()));
            switch (target) {
                case 1: {
                    double distance = LocationUtils.getDistance(runDisplayClone);
                    double target0 = AppConfig.getDistanceTarget(RunningSetting.getTypeLabel(runDisplayClone.getType()));
                    // 1 = imperial units, target stored in miles
                    if (AppConfig.getSystemUnit() == 1) {
                        target0 = MetricChangeUtil.mile2Km(target0);
                    }
                    // Distance is divided by 1000 to compare in kilometers, e.g. a 5 km target and
                    // 5200 m gives 5.2 >= 5 and fires. The reminder flag makes the goal fire once
                    // per run.
                    if (target0 <= distance / 1000 && !AppConfig.getRunReminder()) {
                        achieveGoal(getString(R.string.achieve_distance_target));
                        AppConfig.setRunReminder(true);
                    }
                    break;
                }
                case 2: {
                    int time = AppConfig.getTimeTarget(RunningSetting.getTypeLabel(runDisplayClone.getType()));
                    // The time target is in minutes and duration in seconds, e.g. 30 minutes needs
                    // a duration of 1800.
                    if (time * 60 <= runDisplayClone.getDuration() && !AppConfig.getRunReminder()) {
                        achieveGoal(getString(R.string.achieve_time_target));
                        AppConfig.setRunReminder(true);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Uses id 3, apart from the foreground id 186, so the goal alert does not replace the timer
     * notification. It cancels on tap and vibrates for 4000 ms.
     */
    private void achieveGoal(String text) {
        Intent intent = RunningActivity.getRunningActivityIntent(this, mRunDisplay.getType(), true);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, 0);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_app_small_logo)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(pendingIntent).build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(3, notification);
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(4000);
    }

    private void clearPreLocation() {
        AppConfig.setPreLocation("");
    }

    /**
     * Marshals the Location into Parcel bytes and stores them as Base64 text; a null location
     * stores an empty string, which clears the saved value.
     */
    private void savePreLocation() {
        String data = "";
        if (mPreLocation != null) {
            Parcel parcel = Parcel.obtain();
            parcel.writeParcelable(mPreLocation, 0);
            data = Base64.encodeToString(parcel.marshall(), Base64.DEFAULT);
            parcel.recycle();
        }
        AppConfig.setPreLocation(data);
    }

    /**
     * Only the in-memory state changes; it reaches the database on the next save tick.
     */
    private void updateState(int state) {
        if (mRunDisplay != null) {
            mRunDisplay.setState(state);
        }
    }

    /**
     * Speed values -999 and -888 mark a point: -999 for a paused run, -888 for a fix whose
     * accuracy is over 32 m. Since the listener already drops fixes over 40 m, -888 covers 32 to
     * 40 m, and these points are still stored.
     */
    private void updateLocation(Location location) {
        if (mRunDisplay != null) {
            RunLocation runLocation = new RunLocation();
            runLocation.setDisplayId(mRunDisplay.getId());
            runLocation.setLatitude(location.getLatitude());
            runLocation.setLongitude(location.getLongitude());
            runLocation.setSplitTime(System.currentTimeMillis());
            runLocation.setAccuracy(location.getAccuracy());
            if (mRunDisplay.getState() == RunDisplay.PAUSE) {
                runLocation.setSpeed(-999);//暂停
            } else {
                if (location.hasAccuracy() && location.getAccuracy() > 32) {
                    runLocation.setSpeed(-888);//定位差，不计算速度
                } else {
                    runLocation.setSpeed(location.getSpeed());
                }
            }
            //非跑步
            if (mRunDisplay.getState() != RunDisplay.RUNNING) {
                mPreLocation = null;
            } else {
                if (mPreLocation == null) {
                    if (runLocation.getSpeed() != -999)
                        mPreLocation = location;
                } else {
                    if (runLocation.getSpeed() != -999) {
                        mPreLocation = location;
                    } else {
                        mPreLocation = null;
                    }
                }
            }
            //暂停不记录入库。
            if (runLocation.getSpeed() != -999) {
                mRunDisplay.addLocation(runLocation);
            }
            mRunDisplay.setDistance(LocationUtils.getDistance(mRunDisplay));
        }
    }
}
