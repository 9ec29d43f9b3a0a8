/*
 * Drives the band features through the app's own screens, with BleOperateManager linked to
 * BandStandIn and the app's URLs pointed at CloudServer by system properties set before the
 * application starts. Before each test, every screen is finished, Bluetooth is switched on, the
 * link is dropped and the device cache and step and heart-rate tables are emptied. This way no
 * test sees another's state. The tests cover binding from the search list, the do-not-disturb
 * round trip, a step sync and what the step page shows, and a heart-rate measurement. Main-thread
 * work is run with idle(). Work that also needs the database or network threads is polled with
 * waitFor().
 */
package com.lanriren.band.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.AppManager;
import com.lanriren.band.db.bean.StepDetails;
import com.lanriren.band.db.sqlitedal.HeartRateDAL;
import com.lanriren.band.db.sqlitedal.StepDetailsDAL;
import com.lanriren.band.ui.activity.DeviceBindActivity;
import com.lanriren.band.ui.activity.DeviceDisturbActivity;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.band.ui.fragment.HealthRateFragment;
import com.lanriren.band.ui.fragment.HeyStepFragment;
import com.lanriren.band.ui.view.SettingItemView;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.StringUtils;
import com.lanriren.nble.base.BleOperateManager;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.band.BandStandIn;
import stubs.server.CloudServer;

/** The band jobs through the app's own screens and BLE layer, with the band stand-in where the radio would be. */
@RunWith(RobolectricTestRunner.class)
public class BandJobsTest {

    @BeforeClass
    public static void selectTheBand() throws IOException {
        // Both are read once, when URLs and the BLE manager are first built, so before the application starts.
        System.setProperty("band.rootUrl", CloudServer.shared().url());
        // The manager builds its GATT link from the class named in this property, so the radio is
        // replaced by BandStandIn.
        System.setProperty(BleOperateManager.PROP_GATT_LINK, BandStandIn.class.getName());
    }

    /**
     * Bluetooth on (Robolectric starts it off), no link, cache, rows or screens left by an earlier test. The tests run
     * signed out: a screen left in AppManager would take the server's 401 as a logout, which drops the band.
     */
    @Before
    public void bluetoothOnNothingKept() {
        // Finished first, so no screen left from an earlier test reacts to the disconnect or the
        // server below.
        AppManager.getAppManager().finishAllActivity();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Dropping the link only queues callbacks; the idle() after it runs them before the cache
        // and tables are cleared.
        manager().disconnect();
        idle();
        DeviceCache.getInstanse().clear();
        new StepDetailsDAL().deleteAll();
        new HeartRateDAL().deleteAll();
    }

    @Test
    public void bindScreenFindsTheBandAndBindsIt() {
        ActivityController<DeviceBindActivity> controller = Robolectric.buildActivity(DeviceBindActivity.class).setup();
        DeviceBindActivity screen = controller.get();
        idle();
        ListView list = screen.findViewById(R.id.device_list);
        // Row 0 of the adapter is a header, so a count of 2 means exactly one band was found.
        assertEquals("header and one band", 2, list.getAdapter().getCount());

        // Position 1 is the band row; its view is built from the adapter because the list is not
        // laid out here.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getItemIdAtPosition(1));
        idle();
        assertTrue(manager().isConnected());
        assertEquals(BandStandIn.ADDRESS, AppConfig.getDeviceMacAddress());
        assertEquals("Band", AppConfig.getDeviceName());
        assertTrue("leaves once connected", screen.isFinishing());
        // The controller is torn down so the screen's listeners do not live on into later tests.
        controller.pause().stop().destroy();
    }

    @Test
    public void doNotDisturbIsReadFromTheBandAndWrittenBackOnLeaving() {
        connect();
        DeviceDisturbActivity screen = Robolectric.buildActivity(DeviceDisturbActivity.class).setup().get();
        idle();
        SettingItemView enabled = screen.findViewById(R.id.flip_check);
        boolean was = enabled.isToggleChecked();
        enabled.setToggleChecked(!was);
        // Leaving the screen is what writes the setting. The screen is expected to finish only
        // once the band has answered.
        screen.onBackPressed();
        idle();
        assertTrue("closes once the band took it", screen.isFinishing());

        // A new connection clears the cache, so the screen reads the band again.
        DeviceCache.getInstanse().clear();
        // With the cache cleared, this screen must read the value from the band, not from the
        // first screen.
        DeviceDisturbActivity again = Robolectric.buildActivity(DeviceDisturbActivity.class).setup().get();
        idle();
        assertEquals(!was, ((SettingItemView) again.findViewById(R.id.flip_check)).isToggleChecked());
    }

    @Test
    public void stepSyncStoresTheBandsDaysAndShowsTodaysTotal() {
        connect();
        HeyStepFragment page = hostStepPage();
        // Starts the same sync that the page's pull-to-refresh starts.
        page.xRefreshViewStartRefresh();
        // A non-zero last-sync time marks the end of the sync, whose storing runs off the main
        // thread.
        waitFor(() -> AppConfig.getSyncBleSportTime() > 0);

        // The row stored for the day DateUtils.getDaysAgoDate(-1) returns.
        StepDetails yesterday = new StepDetailsDAL().query(DateUtils.getDaysAgoDate(-1));
        assertNotNull(yesterday);
        // sum() adds every quarter-hour count of the day.
        assertTrue("a whole day has steps", sum(yesterday) > 0);
        StepDetails today = new StepDetailsDAL().query(DateUtils.getTodayDate());
        TextView shown = page.getView().findViewById(R.id.step_value);
        // The page's figure must equal the sum of today's stored quarter-hour counts.
        assertEquals("the band's total is the sum of its quarter hours",
                shown.getText().toString(), String.valueOf(sum(today)));
    }

    @Test
    public void todaysTotalsSyncedJustAfterMidnightAreShownLaterThatDay() {
        // The last sync came just after midnight and kept today's total; the page opens later today.
        AppConfig.setSyncBleSportTime(DateUtils.getStartTimeOfDaysAgo(0) + 1);
        // The last sync time is one unit past today's start, so it falls within today and the kept
        // total still applies.
        AppConfig.setTodayStep(1234);
        // No connection here, so the page can only show the total it kept in AppConfig.
        HeyStepFragment page = hostStepPage();
        TextView shown = page.getView().findViewById(R.id.step_value);
        assertEquals("1234", shown.getText().toString());
    }

    @Test
    public void heartRateTestShowsAndStoresTheAverageReading() {
        connect();
        HealthRateFragment page = new HealthRateFragment();
        host(page);
        page.getView().findViewById(R.id.rate_test).performClick();
        // The test runs 30 s on the band's readings, then saves their average.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(32));
        // 32 s of looper time covers the 30 s test with 2 s to spare. The row is saved off the
        // main thread, so it is polled for.
        waitFor(() -> new HeartRateDAL().getCount() == 1);

        int rate = new HeartRateDAL().queryLatest().getValue();
        // Any plausible pulse passes, since the band's readings are not fixed; only the 40 to 200
        // bpm range is checked.
        assertTrue(rate + " bpm", rate >= 40 && rate <= 200);
        TextView shown = page.getView().findViewById(R.id.rate_value);
        waitFor(() -> shown.getText().toString().equals(String.valueOf(rate)));
        // The measurement must be over once the result is shown.
        assertFalse(page.isMeasuring());
    }

    private static BleOperateManager manager() {
        // One manager per application, shared by the screens and the tests.
        return BleOperateManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void connect() {
        // BandStandIn answers on the main looper, so one idle() is enough for the connection to
        // complete.
        manager().connectDirectly(BandStandIn.ADDRESS);
        idle();
        assertTrue(manager().isConnected());
    }

    /** The home tab's step page, hosted as the main screen holds it. */
    private static HeyStepFragment hostStepPage() {
        HeyStepFragment page = new HeyStepFragment();
        // The page gets a listener as the main screen would give it; both callbacks do nothing
        // here.
        page.setInitListener(new MainActivity.RequestListener() {
            @Override
            public void onUnEnable() {
            }

            @Override
            public void onEnable() {
            }
        });
        host(page);
        return page;
    }

    private static void host(Fragment page) {
        // A bare FragmentActivity is the host. commitNow() makes the page's view exist when host()
        // returns.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idle();
    }

    private static int sum(StepDetails day) {
        int steps = 0;
        // A missing day gives an empty string and so a total of 0.
        for (int n : StringUtils.stringToIntArray(day == null ? "" : day.getCounts())) {
            steps += n;
        }
        return steps;
    }

    private static void idle() {
        // Runs everything already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread while background tasks (database, uploads) finish, up to 10 s of real time. */
    private static void waitFor(BooleanSupplier done) {
        // Each round moves the looper's clock 100 ms and sleeps 50 ms of real time for other
        // threads. 200 rounds are 20 s of looper time and about 10 s of real time.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more, so a success on the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}
