/*
 * Robolectric tests that drive the app's health screen by taps, with BleOperateManager linked to
 * BandStandIn and HTTP sent to CloudServer. Each test logs in a fresh account over HTTP, opens
 * HealthHomeActivity on one page, usually connects the band, taps a test control, and advances the
 * main looper's clock. It then checks the rows in the DAL tables, what the server returns, and the
 * text on the page and on the list or report screens it opens. The database, DeviceCache,
 * AppManager's activities and the BleOperateManager singleton carry over between tests, so
 * nothingKept resets them before each one. Background work is awaited by polling with waitFor
 * rather than by fixed delays.
 */
package com.lanriren.band.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.cache.EcgCache;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.AppManager;
import com.lanriren.band.db.bean.BloodOxygen;
import com.lanriren.band.db.bean.BloodPressure;
import com.lanriren.band.db.bean.Fatigue;
import com.lanriren.band.db.bean.RealRate;
import com.lanriren.band.db.bean.UserInfo;
import com.lanriren.band.db.sqlitedal.BloodOxygenDAL;
import com.lanriren.band.db.sqlitedal.BloodPressureDAL;
import com.lanriren.band.db.sqlitedal.EcgCacheDAL;
import com.lanriren.band.db.sqlitedal.FatigueDAL;
import com.lanriren.band.db.sqlitedal.HeartRateDAL;
import com.lanriren.band.db.sqlitedal.RealRateDAL;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.http.ParamJson;
import com.lanriren.band.ui.activity.HealthFatigueListActivity;
import com.lanriren.band.ui.activity.HealthHomeActivity;
import com.lanriren.band.ui.activity.HealthOxygenListActivity;
import com.lanriren.band.ui.activity.HealthPressureListActivity;
import com.lanriren.band.ui.activity.HeartRateListActivity;
import com.lanriren.band.ui.activity.RealRateReportActivity;
import com.lanriren.band.ui.activity.RealTimeRateActivity;
import com.lanriren.band.ui.activity.base.HomeBaseFragment;
import com.lanriren.band.ui.activity.ecg.EcgDetailActivity;
import com.lanriren.band.ui.activity.ecg.EcgItem;
import com.lanriren.band.ui.activity.health.HealthEcgListActivity;
import com.lanriren.band.ui.api.HeyHealthApi;
import com.lanriren.band.ui.api.impl.HeyHealthApiImpl;
import com.lanriren.band.ui.fragment.HealthEcgFragment;
import com.lanriren.band.ui.fragment.HealthFatigueFragment;
import com.lanriren.band.ui.fragment.HealthOxygenFragment;
import com.lanriren.band.ui.fragment.HealthPressureFragment;
import com.lanriren.band.ui.fragment.HealthRateFragment;
import com.lanriren.band.ui.fragment.RateRealtimeListFragment;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.MD5Util;
import com.lanriren.band.utils.WeakUtils;
import com.lanriren.nble.base.BleOperateManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.band.BandStandIn;
import stubs.server.CloudServer;

/**
 * Health measurements through the health screen's pages and the band stand-in: blood oxygen, blood pressure
 * measured and synced from the band, fatigue, ECG and real-time heart rate, with their lists.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureJobsTest {

    /** The health screen's pages with ECG and pressure supported, in its order. */
    static final int ECG = 0, RATE = 1, OXYGEN = 2, PRESSURE = 3, FATIGUE = 4;

    /**
     * Each logIn increments this counter, so every test registers a distinct phone number on the
     * one shared CloudServer. The first call, for example, yields "13700006001".
     */
    private static final AtomicInteger sPhones = new AtomicInteger(6000);

    /**
     * Runs once, before any test, so app code reached from the tests sees the CloudServer URL and
     * the BandStandIn class name in these properties.
     */
    @BeforeClass
    public static void selectServerAndBand() throws IOException {
        System.setProperty("band.rootUrl", CloudServer.shared().url());
        System.setProperty(BleOperateManager.PROP_GATT_LINK, BandStandIn.class.getName());
    }

    /** The app's database and the band outlive Robolectric's reset between tests; so do its static screens. */
    @Before
    public void nothingKept() {
        AppManager.getAppManager().finishAllActivity();
        // The shadow adapter is set enabled before each test, so every test begins with Bluetooth
        // reported on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Every test starts unlinked; withoutABandEachTestAsksToConnectFirst depends on this. The
        // idle lets work posted by the disconnect run before the caches are cleared.
        manager().disconnect();
        idle();
        DeviceCache.getInstanse().clear();
        // Tests assert exact counts such as size() == 1 or getCount() == 0, which hold only if
        // every table starts empty.
        new HeartRateDAL().deleteAll();
        new BloodOxygenDAL().deleteAll();
        new BloodPressureDAL().deleteAll();
        new FatigueDAL().deleteAll();
        new EcgCacheDAL().deleteAll();
        new RealRateDAL().deleteAll();
        // instance() can be null, so it is checked first; otherwise the worn and loose flags set
        // by an earlier test are put back to normal.
        if (BandStandIn.instance() != null) {
            BandStandIn.instance().setWorn(true);
            BandStandIn.instance().setLoose(false);
        }
    }

    @Test
    public void oxygenTestStoresUploadsAndListsTheReading() throws Exception {
        logIn();
        HealthHomeActivity home = openHealth(OXYGEN);
        connect();
        View page = page(home, HealthOxygenFragment.class);
        page.findViewById(R.id.oxygen_test).performClick();
        measure();

        // query(true) is read as the readings already sent, since the pressure sync test treats
        // query(false) as the unsent ones.
        waitFor(() -> new BloodOxygenDAL().query(true).size() == 1);
        int value = (int) new BloodOxygenDAL().query(true).get(0).getValue();
        // The value is part of the failure message, so a reading outside 90 to 100 shows what
        // arrived.
        assertTrue(value + " %", value >= 90 && value <= 100);
        assertEquals(String.valueOf(value), awaitText(page, R.id.oxygen_value, String.valueOf(value)));
        List<BloodOxygen> held = new ArrayList<>();
        // Downloads the account's readings from the server starting at id 0. Since the account is
        // new, exactly one reading there means the upload reached it.
        new HeyHealthApiImpl().syncBloodOxygen(0, 100, new HeyHealthApi.BloodOxygenListener() {
            @Override
            public void onLoadBloodOxygenFailed() {
            }

            @Override
            public void onLoadBloodOxygenSuccess(List<BloodOxygen> dataList, long lastSyncId) {
                held.addAll(dataList);
            }
        });
        waitFor(() -> held.size() == 1);
        assertEquals(value, (int) held.get(0).getValue());

        // The first row of the list screen must show the same value as the page.
        HealthOxygenListActivity list = open(page, R.id.view_oxygen_list, HealthOxygenListActivity.class);
        assertEquals(String.valueOf(value), rowText(list, R.id.lv_blood_oxygen_list, 0, R.id.tv_blood_oxygen_count));
    }

    @Test
    public void pressureTestSavesTheReadingAsTheUserCorrectsIt() throws Exception {
        logIn();
        HealthHomeActivity home = openHealth(PRESSURE);
        connect();
        View page = page(home, HealthPressureFragment.class);
        // The result dialog shows the band's reading as digits, a slash and digits, before the
        // user corrects it.
        Dialog measured = measurePressure(page);
        assertTrue(text(measured.findViewById(R.id.pressure_value)).matches("\\d+/\\d+"));
        Dialog modify = confirmAndModify(measured);
        ((EditText) modify.findViewById(R.id.et_high_bp)).setText("131");
        ((EditText) modify.findViewById(R.id.et_low_bp)).setText("87");
        modify.findViewById(R.id.btn_true).performClick();

        // latestPressure is null-checked before reading its sync flag, because until the save
        // lands no reading exists in the last hour.
        waitFor(() -> latestPressure() != null && latestPressure().getIsSync());
        assertEquals(131, (int) latestPressure().getSbp());
        assertEquals(87, (int) latestPressure().getDbp());
        assertEquals("131/87", awaitText(page, R.id.pressure_value, "131/87"));
    }

    @Test
    public void healthScreenSyncsTheBandsPressuresAndListsThem() throws Exception {
        logIn();
        // Connecting before opening the screen lets the sync it runs on opening pull the band's
        // stored readings; a positive sync time marks that sync as done.
        connect();
        HealthHomeActivity home = openHealth(PRESSURE);
        waitFor(() -> AppConfig.getSyncPressureTime() > 0);
        // Read hourly from 08:00 to 22:00: yesterday's fifteen readings are all kept and sent on.
        long yesterday = DateUtils.getStartTimeOfDaysAgo(-1);
        // The window is one day less 1 ms, from 00:00:00.000 to 23:59:59.999 of that day, so the
        // next day's midnight reading is excluded.
        waitFor(() -> new BloodPressureDAL().query(yesterday, yesterday + 86399999L).size() == 15);
        // Waiting until no unsent reading remains checks that all fifteen were uploaded.
        waitFor(() -> new BloodPressureDAL().query(false).isEmpty());
        // With equal bounds the query matches only the reading taken exactly at 12:00, i.e.
        // yesterday + 43,200,000 ms.
        BloodPressure noon = new BloodPressureDAL().query(yesterday + 12 * 3600000L, yesterday + 12 * 3600000L).get(0);
        assertTrue(noon.getSbp() >= 90 && noon.getSbp() <= 140);

        HealthPressureListActivity list = open(page(home, HealthPressureFragment.class), R.id.view_pressure_list,
                HealthPressureListActivity.class);
        // The list first loads either rows or its empty notice; the wait ensures that load has
        // finished before the date is stepped.
        waitFor(() -> ((ListView) list.findViewById(R.id.lv_blood_list)).getAdapter().getCount() > 0
                || list.findViewById(R.id.rel_toast_null).getVisibility() == View.VISIBLE);
        // Stepping the date left must bring up a day whose list holds all fifteen synced readings.
        list.findViewById(R.id.iv_date_left).performClick();
        idle();
        ListView rows = list.findViewById(R.id.lv_blood_list);
        assertEquals(15, rows.getAdapter().getCount());
    }

    @Test
    public void fatigueTestStoresUploadsAndListsTheLevel() throws Exception {
        logIn();
        HealthHomeActivity home = openHealth(FATIGUE);
        connect();
        View page = page(home, HealthFatigueFragment.class);
        page.findViewById(R.id.fatigue_test).performClick();
        measure();

        waitFor(() -> new FatigueDAL().query(true).size() == 1);
        Fatigue saved = new FatigueDAL().query(true).get(0);
        // Maps the saved value to the text the page should show: 80 or more gives level1, 40 to 79
        // gives level2, and below 40 gives level3. For example, 85 gives level1 and 50 gives
        // level2.
        String level = home.getString(saved.getValue() >= 80 ? R.string.history_fatigue_level1
                : saved.getValue() >= 40 ? R.string.history_fatigue_level2 : R.string.history_fatigue_level3);
        assertEquals(level, awaitText(page, R.id.fatigue_value, level));

        HealthFatigueListActivity list = open(page, R.id.view_fatigue_list, HealthFatigueListActivity.class);
        assertEquals(level, rowText(list, R.id.lv_blood_fatigue_list, 0, R.id.tv_fatigue_count));
    }

    @Test
    public void ecgTestStoresUploadsAndOpensItsReport() throws Exception {
        logIn();
        HealthHomeActivity home = openHealth(ECG);
        View page = startEcgTest(home);
        measure();

        waitFor(() -> new EcgCacheDAL().query(true).size() == 1);
        EcgCache saved = new EcgCacheDAL().query(true).get(0);
        // The minimum rate is at least 40 and is ordered min <= avg <= max.
        assertTrue(saved.mRateMin >= 40 && saved.mRateMin <= saved.mRateAvg && saved.mRateAvg <= saved.mRateMax);
        assertTrue("the pressure the band sent last", saved.mSbp >= 108 && saved.mSbp < 126);
        // The page's count reads 1 after the single saved test.
        assertEquals("1", awaitText(page, R.id.count, "1"));

        // The dialog offers the report of this test.
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.confirm).performClick();
        EcgDetailActivity detail = started(EcgDetailActivity.class);
        // The detail's blood pressure line is the label, a colon, then sbp/dbp and " mmHg", taken
        // from the saved row.
        assertEquals(detail.getString(R.string.ecg_detail_bp) + ":" + saved.mSbp + "/" + saved.mDbp + " mmHg",
                text(detail.findViewById(R.id.bp)));
    }

    @Test
    public void ecgResultsFromTheServerAreListedWithTheirWaveform() throws Exception {
        logIn();
        // Builds an ECG result and uploads it directly, so it exists only on the server until the
        // ECG page downloads it.
        EcgCache elsewhere = new EcgCache();
        elsewhere.mStartTime = System.currentTimeMillis() - 60000;
        elsewhere.mSbp = 125;
        elsewhere.mDbp = 82;
        elsewhere.mRateAvg = 72;
        elsewhere.mRateMin = 65;
        elsewhere.mRateMax = 88;
        elsewhere.mFatigue = 85;
        elsewhere.mBmi = 21.5f;
        elsewhere.mSdnn = 120;
        elsewhere.mRmssd = 30;
        elsewhere.mSdann = 110;
        elsewhere.mPnn50 = 10;
        elsewhere.mType = 1;
        elsewhere.mRates = "65,72,88";
        assertEquals(200, await(cb -> OkHttpUtils.uploadEcgCacheList(Collections.singletonList(elsewhere), cb)).code);

        HealthHomeActivity home = openHealth(ECG);
        // Opening the ECG page must pull the server's result into EcgCacheDAL.
        waitFor(() -> new EcgCacheDAL().getCount() == 1);
        View page = page(home, HealthEcgFragment.class);
        page.findViewById(R.id.ecg_list).performClick();
        HealthEcgListActivity list = started(HealthEcgListActivity.class);
        RecyclerView rows = list.findViewById(R.id.ecg_list);
        // The RecyclerView creates no child rows until it is measured and laid out.
        layout(list);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.getChildAt(0).findViewById(R.id.layout).performClick();

        EcgDetailActivity detail = started(EcgDetailActivity.class);
        // The heart-rate line shows max/min, here 88/65, from mRateMax and mRateMin.
        assertEquals(detail.getString(R.string.ecg_detail_hr) + ":88/65 bpm", text(detail.findViewById(R.id.hr)));
        layout(detail);
        RecyclerView wave = detail.findViewById(R.id.ecg_view);
        assertTrue(wave.getChildCount() > 0);
        // Draws the first waveform item into a counting canvas; more than 100 line segments means
        // the waveform was drawn, not just an axis.
        LineCounter canvas = new LineCounter();
        ((EcgItem) wave.getChildAt(0).findViewById(R.id.ecg_item)).draw(canvas);
        assertTrue("the waveform is drawn", canvas.lines > 100);
    }

    @Test
    public void realTimeRateIsRecordedUntilEndedAndReported() throws Exception {
        logIn();
        HealthHomeActivity home = openHealth(RATE);
        connect();
        page(home, HealthRateFragment.class).findViewById(R.id.rate_real).performClick();
        RealTimeRateActivity real = started(RealTimeRateActivity.class);
        real.findViewById(R.id.btn_measure_hr).performClick();
        // Ten seconds of measuring must show a numeric live rate.
        idleFor(10);
        String live = text(real.findViewById(R.id.real_time_rate));
        assertTrue(live, live.matches("\\d+"));
        // The first tap on continue pauses and shows "- -"; the second tap resumes.
        real.findViewById(R.id.btn_continue_measure).performClick();
        idleFor(5);
        assertEquals("paused", "- -", text(real.findViewById(R.id.real_time_rate)));
        real.findViewById(R.id.btn_continue_measure).performClick();
        idleFor(5);
        real.findViewById(R.id.btn_end_measure).performClick();

        waitFor(() -> new RealRateDAL().query(true).size() == 1);
        RealRate saved = new RealRateDAL().query(true).get(0);
        String[] values = saved.getValueString().split(",");
        // The bounds 12 to 16 bracket the 15 s measured unpaused (10 s before the pause and 5 s
        // after it), leaving out the 5 s paused.
        assertTrue(values.length >= 12 && values.length <= 16);

        // The list screen is built directly; its realtime tab holds the saved recording, and
        // tapping that row opens the report.
        HeartRateListActivity lists = Robolectric.buildActivity(HeartRateListActivity.class).setup().get();
        lists.findViewById(R.id.realtime_measure).performClick();
        ListView rows = page(lists, RateRealtimeListFragment.class).findViewById(R.id.real_list);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        RealRateReportActivity report = started(RealRateReportActivity.class);
        // Recomputes the report's figures from the stored values. The average uses integer
        // division, so 70, 71 and 73 give 214 / 3 = 71.
        int max = 0, min = 999, sum = 0;
        for (String v : values) {
            int n = Integer.parseInt(v);
            max = Math.max(max, n);
            min = Math.min(min, n);
            sum += n;
        }
        assertEquals(String.valueOf(sum / values.length), text(report.findViewById(R.id.average_value)));
        assertEquals(String.valueOf(max), text(report.findViewById(R.id.highest_value)));
        assertEquals(String.valueOf(min), text(report.findViewById(R.id.lowest_value)));
    }

    @Test
    public void withoutABandEachTestAsksToConnectFirst() throws Exception {
        logIn();
        HealthHomeActivity home = openHealth(OXYGEN);
        String connectFirst = home.getString(R.string.request_connect);
        // Pairs each page's fragment class with its test control, so one loop checks all four
        // pages.
        Object[][] tests = {{HealthOxygenFragment.class, R.id.oxygen_test}, {HealthPressureFragment.class, R.id.pressure_test},
                {HealthFatigueFragment.class, R.id.fatigue_test}, {HealthEcgFragment.class, R.id.test}};
        for (Object[] test : tests) {
            // Resetting before each tap makes the latest toast belong to this tap; the class name
            // in the message tells which page failed.
            ShadowToast.reset();
            page(home, (Class<?>) test[0]).findViewById((Integer) test[1]).performClick();
            idle();
            assertEquals(((Class<?>) test[0]).getSimpleName(), connectFirst, ShadowToast.getTextOfLatestToast());
        }
        RealTimeRateActivity real = Robolectric.buildActivity(RealTimeRateActivity.class).setup().get();
        ShadowToast.reset();
        real.findViewById(R.id.btn_measure_hr).performClick();
        idle();
        assertEquals(connectFirst, ShadowToast.getTextOfLatestToast());
        // The real-time screen also shows its empty layout when no band is linked.
        assertEquals(View.VISIBLE, real.findViewById(R.id.none_layout).getVisibility());
    }

    @Test
    public void offTheWristATestStopsAndNothingIsSaved() throws Exception {
        logIn();
        HealthHomeActivity home = openHealth(OXYGEN);
        connect();
        // With the band not worn, each test must stop within 2 s with the not-worn toast.
        BandStandIn.instance().setWorn(false);
        String notWorn = home.getString(R.string.no_wear_testing);
        Object[][] tests = {{HealthOxygenFragment.class, R.id.oxygen_test}, {HealthFatigueFragment.class, R.id.fatigue_test},
                {HealthEcgFragment.class, R.id.test}};
        for (Object[] test : tests) {
            ShadowToast.reset();
            page(home, (Class<?>) test[0]).findViewById((Integer) test[1]).performClick();
            idleFor(2);
            assertEquals(((Class<?>) test[0]).getSimpleName(), notWorn, ShadowToast.getTextOfLatestToast());
            assertFalse(fragment(home, (Class<?>) test[0]).isMeasuring());
        }
        ShadowToast.reset();
        View pressure = page(home, HealthPressureFragment.class);
        pressure.findViewById(R.id.pressure_test).performClick();
        // The pressure test first asks for confirmation, so its dialog's positive button is tapped
        // before the toast can appear.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_dialog_positive).performClick();
        idleFor(2);
        assertEquals(notWorn, ShadowToast.getTextOfLatestToast());
        // Runs past a full 30 s test so that any late save would show in the counts below.
        idleFor(32);
        assertEquals(0, new BloodOxygenDAL().getCount() + new FatigueDAL().getCount() + new EcgCacheDAL().getCount());
        assertNull(latestPressure());
    }

    @Test
    public void withNoPulseATestSavesNothingAndReleasesTheBand() throws Exception {
        logIn();
        HealthHomeActivity home = openHealth(RATE);
        connect();
        BandStandIn.instance().setLoose(true);
        // The screen lock is shared by the app's pages; an earlier test's screen may still hold it.
        ReflectionHelpers.setStaticField(WeakUtils.class, "wakeLock", null);
        Object[][] tests = {{HealthRateFragment.class, R.id.rate_test}, {HealthFatigueFragment.class, R.id.fatigue_test}};
        for (Object[] test : tests) {
            page(home, (Class<?>) test[0]).findViewById((Integer) test[1]).performClick();
            measure();
            // After each failed test the screen lock must be released.
            assertFalse(((Class<?>) test[0]).getSimpleName() + " keeps the screen on",
                    ShadowPowerManager.getLatestWakeLock().isHeld());
        }
        idleFor(2);
        assertEquals(0, new HeartRateDAL().getCount() + new FatigueDAL().getCount());
    }

    @Test
    public void aCorrectedPressureMustBeGivenAndAtMost300() throws Exception {
        logIn();
        HealthHomeActivity home = openHealth(PRESSURE);
        connect();
        View page = page(home, HealthPressureFragment.class);
        // The high reading is empty in the first entry and 301 in the second; each entry is paired
        // by index with the toast it must raise.
        String[][] entries = {{"", "80"}, {"301", "80"}};
        int[] tips = {R.string.bp_should_not_be_null, R.string.bp_over_value};
        for (int i = 0; i < entries.length; i++) {
            Dialog modify = confirmAndModify(measurePressure(page));
            ((EditText) modify.findViewById(R.id.et_high_bp)).setText(entries[i][0]);
            ((EditText) modify.findViewById(R.id.et_low_bp)).setText(entries[i][1]);
            modify.findViewById(R.id.btn_true).performClick();
            idle();
            assertEquals(home.getString(tips[i]), ShadowToast.getTextOfLatestToast());
        }
        idleFor(2);
        // Neither rejected correction, nor the measured reading behind it, may be saved.
        assertNull("nothing measured now is kept", latestPressure());
    }

    @Test
    public void bluetoothTurnedOffDuringAnEcgTestEndsItAndANewOneCanStart() throws Exception {
        logIn();
        HealthHomeActivity home = openHealth(ECG);
        View page = startEcgTest(home);
        idleFor(5);
        assertTrue(fragment(home, HealthEcgFragment.class).isMeasuring());
        // Only the broadcast of Bluetooth turning off is sent; the shadow adapter stays enabled.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
        idle();
        assertFalse("the test ends with the link", fragment(home, HealthEcgFragment.class).isMeasuring());
        // Runs out the rest of the test's time so any half-finished save would have been written.
        measure();
        assertEquals("nothing half measured is kept", 0, new EcgCacheDAL().getCount());

        // Bluetooth is back on: the next tap starts a test that is saved.
        page.findViewById(R.id.test).performClick();
        measure();
        waitFor(() -> new EcgCacheDAL().query(true).size() == 1);
    }

    @Test
    public void aHighSystolicWithANormalDiastolicIsShownAsHigh() throws Exception {
        logIn();
        // The page shows "150/80" for this row, so the constructor takes the diastolic 80 before
        // the systolic 150. The row is timed a minute ago and flagged false.
        new BloodPressureDAL().insertOrUpdateAll(Collections.singletonList(new BloodPressure(null, "Hero_BAND",
                BandStandIn.ADDRESS, System.currentTimeMillis() - 60000, 80, 150, false)));
        HealthHomeActivity home = openHealth(PRESSURE);
        View page = page(home, HealthPressureFragment.class);
        assertEquals("150/80", awaitText(page, R.id.pressure_value, "150/80"));
        // A high systolic alone is enough for the high result, even though the diastolic is
        // normal.
        assertEquals(home.getString(R.string.result_high), text(page.findViewById(R.id.pressure_description)));
    }

    // ------------------------------------------------------------------ helpers

    /** Runs the page's 30 s test on the band's readings. */
    private static void measure() {
        // The 2 s beyond the test's 30 s let the work posted at its end, such as saving, run.
        idleFor(32);
    }

    /** Connects the band and taps the ECG page's test; returns the page. */
    private static View startEcgTest(HealthHomeActivity home) {
        connect();
        View page = page(home, HealthEcgFragment.class);
        page.findViewById(R.id.test).performClick();
        return page;
    }

    /** Confirms the pressure test, runs it and returns the dialog that shows its result. */
    private static Dialog measurePressure(View page) {
        // The first tap shows a confirmation dialog; idle lets it show before its positive button
        // is tapped to start the test.
        page.findViewById(R.id.pressure_test).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_dialog_positive).performClick();
        measure();
        Dialog shown = ShadowDialog.getLatestDialog();
        // The confirm_cancel view identifies the result dialog, as distinct from the confirmation
        // shown before it.
        assertNotNull(shown.findViewById(R.id.confirm_cancel));
        return shown;
    }

    private static Dialog confirmAndModify(Dialog measured) {
        // Accepting the result leads, after 1 s, to the edit dialog, identified by its btn_true
        // button; callers fill in et_high_bp and et_low_bp before tapping it.
        measured.findViewById(R.id.confirm_ok).performClick();
        idleFor(1);
        Dialog modify = ShadowDialog.getLatestDialog();
        assertNotNull(modify.findViewById(R.id.btn_true));
        return modify;
    }

    /** The newest reading of the last hour. */
    private static BloodPressure latestPressure() {
        // Scans the last hour and keeps the reading with the greatest time; on equal times the
        // first seen is kept. It returns null when there is none, which tests use to mean nothing
        // was saved.
        long now = System.currentTimeMillis();
        BloodPressure latest = null;
        for (BloodPressure p : new BloodPressureDAL().query(now - 3600000L, now)) {
            latest = latest == null || p.getTime() > latest.getTime() ? p : latest;
        }
        return latest;
    }

    static BleOperateManager manager() {
        // The manager is obtained through the application context each time.
        return BleOperateManager.getInstance(RuntimeEnvironment.getApplication());
    }

    static void connect() {
        // The link must be made within the work that one idle runs, since isConnected is asserted
        // right after.
        manager().connectDirectly(BandStandIn.ADDRESS);
        idle();
        assertTrue(manager().isConnected());
    }

    /** Opens the health screen on a page, with ECG and pressure pages as for this band, and lets its sync end. */
    private static HealthHomeActivity openHealth(int index) {
        Intent intent = HealthHomeActivity.getHealthActivityIntent(RuntimeEnvironment.getApplication(), index);
        // setup() takes the activity through create, start and resume. The wait also passes when
        // the loading dialog was never created.
        HealthHomeActivity home = Robolectric.buildActivity(HealthHomeActivity.class, intent).setup().get();
        waitFor(() -> home.mLoadingDialog == null || !home.mLoadingDialog.isShowing());
        return home;
    }

    static HomeBaseFragment fragment(FragmentActivity activity, Class<?> type) {
        // Returns the first added fragment of the given type. The cast requires that type to
        // extend HomeBaseFragment, and an AssertionError is raised when no fragment of that type
        // is added.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (HomeBaseFragment) f;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not added");
    }

    private static View page(FragmentActivity activity, Class<?> type) {
        return fragment(activity, type).getView();
    }

    /** Taps the control and opens the screen it starts. */
    private static <T extends Activity> T open(View page, int id, Class<T> type) {
        page.findViewById(id).performClick();
        return started(type);
    }

    static <T extends Activity> T started(Class<T> type) {
        // The idle lets the tap's startActivity run before the intent is read.
        idle();
        // getNextStartedActivity consumes the intent, so each call sees the next screen started.
        // The activity is then built from that intent, because Robolectric records it without
        // launching it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return screen;
    }

    private static String rowText(Activity screen, int listId, int row, int textId) {
        ListView list = screen.findViewById(listId);
        // Builds the row view through the adapter with no recycled view, so the list need not be
        // laid out.
        return text(list.getAdapter().getView(row, null, list).findViewById(textId));
    }

    /** Gives the screen a phone's size so its lists lay out their rows. */
    static void layout(Activity screen) {
        // Measures exactly 1080 by 1920 pixels and lays out at that size, then idles so posted
        // layout work runs.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
    }

    static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    private static String awaitText(View page, int id, String expected) {
        // On success the returned text equals expected; on timeout waitFor fails first.
        waitFor(() -> expected.equals(text(page.findViewById(id))));
        return text(page.findViewById(id));
    }

    /** Counts the segments a view draws. */
    private static class LineCounter extends Canvas {
        int lines;

        LineCounter() {
            super(Bitmap.createBitmap(1080, 600, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            lines++;
        }
    }

    static void idle() {
        // Runs only tasks already due, without moving the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(int seconds) {
        // Moves the looper clock forward, so delayed tasks and timers due in that span run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main thread while background work (database, uploads) finishes, up to 10 s of real time. */
    static void waitFor(BooleanSupplier done) {
        // Up to 200 rounds, each advancing the looper clock 100 ms and sleeping 50 ms of real
        // time: at most 20 s of looper time and about 10 s of real time, ending early once done is
        // true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks once more after the loop, so a condition that became true on the last round still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Signs up and logs in through OkHttpUtils, then keeps the login as LoginActivity.loginSuccess does. */
    static void logIn() throws Exception {
        // The per-test counter appended to a fixed prefix gives each test its own account.
        String phone = "1370000" + sPhones.incrementAndGet();
        assertEquals(200, await(cb -> OkHttpUtils.sendVerifyCode(phone, cb)).code);
        String code = null;
        // Takes the six digits at the end of any outbox message addressed to this phone. A later
        // match replaces an earlier one, so the last code sent wins; with no match the code stays
        // null.
        for (String message : CloudServer.shared().outbox()) {
            Matcher m = Pattern.compile("^" + phone + ": .*?(\\d{6})$").matcher(message);
            code = m.find() ? m.group(1) : code;
        }
        // The lambda needs an effectively final copy of the code.
        String sent = code;
        // Both register and login send an empty second argument and the MD5 of the same password.
        assertEquals(200, await(cb -> OkHttpUtils.register(phone, "", MD5Util.MD5("secret1"), sent, cb)).code);
        Reply login = await(cb -> OkHttpUtils.login(phone, "", MD5Util.MD5("secret1"), cb));
        assertEquals(200, login.code);
        UserInfo userInfo = ParamJson.paramJsonUserInfo(login.body);
        // The stored user carries the hashed password, and the register time defaults to 0 when
        // the login reply lacks it.
        userInfo.setPassword(MD5Util.MD5("secret1"));
        AppConfig.setRegisterTime(new JSONObject(login.body).optLong("register-time", 0));
        AppConfig.setLoginHistory(true);
        AppConfig.setCookiesLogin(true);
        AppConfig.setUserInfo(userInfo);
    }

    interface Send {
        /**
         * Starts one OkHttp call that reports to the given callback; it lets tests pass each
         * request as a lambda.
         */
        void to(Callback callback) throws Exception;
    }

    static final class Reply {
        /**
         * A code of -1 with a null body marks a failed call or no reply within 10 s.
         */
        final int code;
        final String body;

        Reply(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    static Reply await(Send send) throws Exception {
        // The queue hands the reply from OkHttp's callback thread to the test thread.
        BlockingQueue<Reply> replies = new LinkedBlockingQueue<>();
        send.to(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                replies.add(new Reply(-1, null));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read inside the callback into a string, before the reply is queued.
                replies.add(new Reply(response.code(), response.body().string()));
            }
        });
        // Waits up to 10 s; on timeout the -1 reply lets the caller's assertion on the code fail.
        Reply reply = replies.poll(10, TimeUnit.SECONDS);
        return reply == null ? new Reply(-1, null) : reply;
    }
}
