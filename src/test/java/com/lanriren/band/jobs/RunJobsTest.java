package com.lanriren.band.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.RunDisplay;
import com.lanriren.band.db.bean.RunLocation;
import com.lanriren.band.db.sqlitedal.RunDisplayDAL;
import com.lanriren.band.db.sqlitedal.RunLocationDAL;
import com.lanriren.band.service.RunningService;
import com.lanriren.band.service.UpLoadRunService;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.band.ui.activity.RunSettingsActivity;
import com.lanriren.band.ui.activity.RunningActivity;
import com.lanriren.band.ui.activity.RunningDetailActivity;
import com.lanriren.band.ui.activity.RunningListActivity;
import com.lanriren.band.ui.activity.SportPlusDetailActivity;
import com.lanriren.band.ui.api.RunApi;
import com.lanriren.band.ui.api.impl.RunApiImpl;
import com.lanriren.band.ui.fragment.RunningTraceFragment;
import com.lanriren.band.utils.LocationUtils;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.CloudServer;

/** Running jobs: run settings and a GPS run, run records, run detail with its trace and upload. */
@RunWith(RobolectricTestRunner.class)
public class RunJobsTest {

    /** 1 / 5500 degree of latitude is about 20 m. */
    private static final double STEP = 1 / 5500d;

    private final Map<String, Service> mServices = new HashMap<>();
    private int mStartId;
    private LocationManager mLocationManager;
    private final Set<Looper> mOlderLoopers = new HashSet<>(ShadowLooper.getAllLoopers());

    @BeforeClass
    public static void startServer() throws IOException {
        System.setProperty("band.rootUrl", CloudServer.shared().url());
    }

    /**
     * The app's database helper is a static singleton that outlives Robolectric's reset between tests. Location is
     * had as on a fresh install: once logged in, the main screen asks for it, and the request is answered "allow".
     */
    @Before
    public void clearRunsAndAllowGps() throws Exception {
        new RunDisplayDAL().deleteAll();
        new RunLocationDAL().deleteAll();
        Application app = RuntimeEnvironment.getApplication();
        HomeJobsTest.logIn("Ann");
        MainActivity main = open(MainActivity.class, null);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        mLocationManager = app.getSystemService(LocationManager.class);
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void runStartedPausedContinuedAndFinishedIsSaved() throws Exception {
        RunSettingsActivity settings = open(RunSettingsActivity.class, null);
        pick(settings.findViewById(R.id.countdown_layout), 0);
        assertEquals("0s", text(settings, R.id.countdown_value));
        Intent start = click(settings.findViewById(R.id.start_action));
        assertEquals(RunningActivity.class.getName(), start.getComponent().getClassName());
        RunningActivity running = open(RunningActivity.class, start);

        // Running: 3 s along a street, one fix a second 20 m apart.
        for (int i = 0; i < 3; i++) {
            second(fix(i));
        }
        click(running.findViewById(R.id.run_pause_continue));
        // Paused: fixes are not taken into the track, time stands still.
        second(fix(500));
        second(fix(1000));
        assertEquals(running.getString(R.string.sport_status_start), text(running, R.id.sport_status));
        click(running.findViewById(R.id.run_pause_continue));
        second(fix(3));
        second(fix(4));

        assertNotNull(finish(running));
        // Saved: 5 s running plus the second the finish button was held; the four 20 m legs; no paused fix.
        RunDisplay saved = new RunDisplayDAL().queryLatest();
        assertEquals(RunDisplay.STOP, saved.getState());
        assertEquals(6, saved.getDuration());
        assertEquals(80, saved.getDistance(), 1);
        assertEquals(5, new RunLocationDAL().queryList(saved.getId()).size());
    }

    @Test
    public void distanceTargetSetInSettingsIsReportedOnceReached() throws Exception {
        RunSettingsActivity settings = open(RunSettingsActivity.class, null);
        // First column: the target kind (distance); second: its first row, 0.25 km.
        pick(settings.findViewById(R.id.target_layout), 1, 0);
        assertEquals(settings.getString(R.string.distance_target_label), text(settings, R.id.target_label));
        assertTrue(text(settings, R.id.target_value).startsWith("0.25"));
        pick(settings.findViewById(R.id.countdown_layout), 0);
        RunningActivity running = open(RunningActivity.class, click(settings.findViewById(R.id.start_action)));

        NotificationManager notifications = settings.getSystemService(NotificationManager.class);
        for (int i = 0; i < 13; i++) {
            second(fix(i));
        }
        assertNull(shadowOf(notifications).getNotification(3));
        second(fix(13));
        // 260 m of 250 m.
        Notification reached = shadowOf(notifications).getNotification(3);
        assertEquals(settings.getString(R.string.achieve_distance_target),
                reached.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(100, ((ProgressBar) running.findViewById(R.id.target_progress)).getProgress());
    }

    @Test
    public void withoutGpsTheRunDoesNotStartAndTheLocationSettingsAreOffered() throws Exception {
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        RunSettingsActivity settings = open(RunSettingsActivity.class, null);
        assertNull(click(settings.findViewById(R.id.start_action)));
        Dialog gps = ShadowDialog.getLatestDialog();
        assertTrue(gps.isShowing());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, click(gps.findViewById(R.id.btn_loginout)).getAction());
    }

    @Test
    public void unfinishedRunResumesFromTheMainScreenAndIsDroppedWhenTooShort() throws Exception {
        RunningActivity running = resumeLeftRun();
        second(fix(0));
        assertNull(finish(running));

        // Under 5 m: the record is deleted and the user told so; OK goes home and stops the run service.
        assertNull(new RunDisplayDAL().queryLatest());
        AlertDialog invalid = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(running.getString(R.string.dialog_invalid_running_data), text(invalid.getWindow().getDecorView(), android.R.id.message));
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        invalid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(RunningService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertNotNull(next(MainActivity.class));
    }

    @Test
    public void unfinishedRunResumesWithLocationOff() throws Exception {
        // The phone's location was switched off while the app was closed mid-run.
        shadowOf(mLocationManager).setLocationEnabled(false);
        RunningActivity running = resumeLeftRun();
        second(null);
        // The run goes on, timed only, until the user ends it.
        assertTrue(until(() -> new RunDisplayDAL().queryLatest().getDuration() > 0));
        assertNull(finish(running));
        assertNull(new RunDisplayDAL().queryLatest());
    }

    /** What the run service had stored when the app was closed mid-run, resumed from the main screen. */
    private RunningActivity resumeLeftRun() throws Exception {
        RunDisplay left = new RunDisplay();
        left.setType(2);
        left.setState(RunDisplay.RUNNING);
        left.setStartTime(System.currentTimeMillis() - 60000);
        new RunDisplayDAL().insertOrUpdate(left);
        open(MainActivity.class, null);
        Intent[] resume = new Intent[1];
        assertTrue(until(() -> (resume[0] = next(RunningActivity.class)) != null));
        return open(RunningActivity.class, resume[0]);
    }

    @Test
    public void storedRunIsUploadedListedAndShownWithItsTrace() throws Exception {
        long start = System.currentTimeMillis() - 3600000;
        storeRun(start, 600, 50);

        // Run settings send what is not uploaded yet.
        RunSettingsActivity settings = open(RunSettingsActivity.class, null);
        assertTrue(until(() -> new RunDisplayDAL().queryLatest().getIsSync()));
        List<RunDisplay> onServer = serverRuns();
        assertEquals(1, onServer.size());
        assertEquals(start, onServer.get(0).getStartTime());
        assertEquals(600, onServer.get(0).getDuration());

        RunningListActivity records = open(RunningListActivity.class, click(rightImageOf(settings.findViewById(R.id.title_bar))));
        ListView rows = records.findViewById(R.id.run_list);
        // A month section, then the run.
        assertTrue(until(() -> rows.getAdapter().getCount() == 2));
        assertEquals(start, ((RunDisplay) rows.getAdapter().getItem(1)).getStartTime());

        rows.performItemClick(rows.getChildAt(1), 1, rows.getAdapter().getItemId(1));
        RunningDetailActivity detail = open(RunningDetailActivity.class, next(RunningDetailActivity.class));
        View trace = find(detail, RunningTraceFragment.class);
        // 49 legs of 20.2 m in 10 minutes.
        assertTrue(until(() -> text(trace, R.id.time_value).length() > 0));
        assertEquals("00:10:00", text(trace, R.id.time_value));
        assertTrue(text(trace, R.id.distance_value), text(trace, R.id.distance_value).startsWith("0.99"));
    }

    @Test
    public void storedRunOpensInTheSportDetailByItsIdAlone() throws Exception {
        storeRun(System.currentTimeMillis() - 3600000, 600, 50);
        SportPlusDetailActivity.show(open(RunningListActivity.class, null), new RunDisplayDAL().queryLatest().getId());
        SportPlusDetailActivity detail = open(SportPlusDetailActivity.class, next(SportPlusDetailActivity.class));
        assertEquals("00:10:00", text(detail, R.id.time));
        assertTrue(text(detail, R.id.distance), text(detail, R.id.distance).startsWith("0.99"));
    }

    @Test
    public void offlineNothingIsUploadedAndTheStoredRunsAreListedAtOnce() throws Exception {
        storeRun(System.currentTimeMillis() - 3600000, 600, 10);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(app).clearStartedServices();
        open(RunSettingsActivity.class, null);
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            assertFalse(started.getComponent().getClassName().equals(UpLoadRunService.class.getName()));
        }
        RunningListActivity records = open(RunningListActivity.class, null);
        assertEquals(app.getString(R.string.network_not_connected), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((ListView) records.findViewById(R.id.run_list)).getAdapter().getCount());
        assertFalse(new RunDisplayDAL().queryLatest().getIsSync());
    }

    @Test
    public void runDeletedFromTheListIsGoneHereAndOnTheServer() throws Exception {
        ListView rows = uploadedAndListed(System.currentTimeMillis() - 3600000);
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(until(() -> rows.getAdapter().getCount() == 0));
        assertNull(new RunDisplayDAL().queryLatest());

        // A later sync from the start brings nothing back.
        AppConfig.setSyncRunTime(0);
        RunningListActivity again = open(RunningListActivity.class, null);
        assertTrue(until(() -> !again.mLoadingDialog.isShowing()));
        assertEquals(0, ((ListView) again.findViewById(R.id.run_list)).getAdapter().getCount());
    }

    @Test
    public void longPressOnAMonthHeaderDeletesNoRun() throws Exception {
        long start = System.currentTimeMillis() - 3600000;
        ListView rows = uploadedAndListed(start);
        // Row 0 is the month header. The user long-presses it and confirms whatever is asked.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        Dialog asked = ShadowDialog.getLatestDialog();
        if (asked instanceof AlertDialog) {
            ((AlertDialog) asked).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Time for a delete request, had one been sent, to reach the server.
        for (int i = 0; i < 20; i++) {
            second(null);
            Thread.sleep(50);
        }
        List<RunDisplay> onServer = serverRuns();
        assertEquals("the run is still on the server", 1, onServer.size());
        assertEquals(start, onServer.get(0).getStartTime());
        assertEquals(start, new RunDisplayDAL().queryLatest().getStartTime());
    }

    @Test
    public void runWithoutAGpsFixIsListedWithoutAPace() throws Exception {
        // Indoors the phone never had a fix: the run has its time but no points and no distance.
        storeRun(System.currentTimeMillis() - 3600000, 600, 0);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        RunningListActivity records = open(RunningListActivity.class, null);
        ListView rows = records.findViewById(R.id.run_list);
        assertEquals(2, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("00:10:00", ((TextView) row.findViewById(R.id.content_time)).getText().toString());
        // No pace can be worked out from no distance, so only the unit shows.
        assertEquals(" /km", ((TextView) row.findViewById(R.id.content_speed)).getText().toString());
    }

    /** A finished, not yet uploaded run as the run service leaves it: points 20 m apart, evenly in time. */
    private static void storeRun(long start, long seconds, int points) {
        RunDisplay run = new RunDisplay();
        run.setType(2);
        run.setState(RunDisplay.STOP);
        run.setStartTime(start);
        run.setDuration(seconds);
        List<RunLocation> track = new ArrayList<>();
        for (int i = 0; i < points; i++) {
            track.add(new RunLocation(0, 0, start + i * seconds * 1000 / points, 104.07, 30.66 + i * STEP, 2, 5));
        }
        run.setLocationList(track);
        run.setDistance(LocationUtils.getDistance(run));
        new RunDisplayDAL().insertOrUpdate(run);
        for (RunLocation location : track) {
            location.setDisplayId(run.getId());
        }
        new RunLocationDAL().insertOrUpdateAll(track);
    }

    /** A stored run, sent by the run settings and listed under its month; returns the records' list. */
    private ListView uploadedAndListed(long start) throws Exception {
        storeRun(start, 600, 10);
        open(RunSettingsActivity.class, null);
        runServices();
        assertTrue(until(() -> new RunDisplayDAL().queryLatest().getIsSync()));

        RunningListActivity records = open(RunningListActivity.class, null);
        ListView rows = records.findViewById(R.id.run_list);
        assertTrue(until(() -> rows.getAdapter().getCount() == 2));
        return rows;
    }

    /** The user's runs as the server gives them back to the app. */
    private static List<RunDisplay> serverRuns() throws InterruptedException {
        BlockingQueue<List<RunDisplay>> replies = new LinkedBlockingQueue<>();
        new RunApiImpl().syncRun(0, 100, new RunApi.RunListener() {
            @Override
            public void onLoadFailed() {
                replies.add(new ArrayList<>());
            }

            @Override
            public void onLoadSuccess(List<RunDisplay> dataList, long lastSyncId) {
                replies.add(dataList == null ? new ArrayList<>() : dataList);
            }
        });
        return replies.poll(10, TimeUnit.SECONDS);
    }

    private interface Check {
        boolean holds() throws Exception;
    }

    /** Runs the phone's time until the check holds, for about 10 s at most; tells whether it held. */
    private boolean until(Check check) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (check.holds()) {
                return true;
            }
            second(null);
            Thread.sleep(50);
        }
        return false;
    }

    private static Location fix(int step) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.66 + step * STEP);
        location.setLongitude(104.07);
        location.setAccuracy(5);
        location.setSpeed(3);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** Holds the finish button past 1.5 s; returns the run's detail screen if the end opened it, or null. */
    private Intent finish(RunningActivity running) throws Exception {
        View finish = running.findViewById(R.id.run_finish);
        finish.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(1600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        finish.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        second(null);
        second(null);
        return next(SportPlusDetailActivity.class);
    }

    /** One second of the phone's time: the services the app started get their commands, a fix arrives. */
    private void second(Location location) throws Exception {
        runServices();
        if (location != null) {
            shadowOf(mLocationManager).simulateLocation(location);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    /**
     * Lets the work that one second set off finish: the service's save loop on its own thread, the
     * events it posts to the main thread, and the screens' loads on the AsyncTask pool.
     */
    private void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int round = 0; round < 3; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Only this test's threads: one an earlier test left blocked must not hold this one up.
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (!mOlderLoopers.contains(looper) && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            // Idle twice in a row: a task just taken from the queue may not count as active yet.
            int quiet = 0;
            while (quiet < 2) {
                Thread.sleep(5);
                quiet = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() ? 0 : quiet + 1;
            }
        }
    }

    private void runServices() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!mServices.containsKey(name)) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                mServices.put(name, Robolectric.buildService(type, intent).create().get());
            }
            mServices.get(name).onStartCommand(intent, 0, ++mStartId);
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Taps a control and lets what it set off run; returns the screen the tap started, or null. */
    private Intent click(View control) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) {
            // only what this tap starts counts
        }
        control.performClick();
        settle();
        runServices();
        settle();
        return app.getNextStartedActivity();
    }

    /** The next screen of this type started so far, or null. */
    private static Intent next(Class<? extends Activity> type) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (type.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Opens a picker, turns its wheels to the rows and confirms. */
    private void pick(View opener, int... rows) throws Exception {
        click(opener);
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), NumberPicker.class, wheels);
        for (int i = 0; i < rows.length; i++) {
            NumberPicker wheel = wheels.get(i);
            int old = wheel.getValue();
            wheel.setValue(rows[i]);
            // A turn by hand also tells the wheel's listener (the second column follows the first).
            NumberPicker.OnValueChangeListener turned = shadowOf(wheel).getOnValueChangeListener();
            if (turned != null) {
                turned.onValueChange(wheel, old, rows[i]);
            }
        }
        click(picker.findViewById(R.id.iv_finish));
    }

    private static View rightImageOf(View titleBar) {
        View image = null;
        for (int i = 0; i < ((ViewGroup) titleBar).getChildCount(); i++) {
            View child = ((ViewGroup) titleBar).getChildAt(i);
            image = child instanceof ImageView ? child : image;
        }
        return image;
    }

    private static View find(FragmentActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not added");
    }

    private static String text(Object screen, int id) {
        View view = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((View) screen).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    @Test
    public void runStartedWhileTheServiceOfAStoppedOneStillRunsIsTimed() throws Exception {
        RunningActivity first = resumeLeftRun();
        second(fix(0));
        // Too short: the notice is left unanswered, so the run service is not stopped.
        assertNull(finish(first));
        RunSettingsActivity settings = open(RunSettingsActivity.class, null);
        pick(settings.findViewById(R.id.countdown_layout), 0);
        open(RunningActivity.class, click(settings.findViewById(R.id.start_action)));
        second(null);
        assertTrue(until(() -> new RunDisplayDAL().queryLatest().getDuration() > 0));
    }
}
