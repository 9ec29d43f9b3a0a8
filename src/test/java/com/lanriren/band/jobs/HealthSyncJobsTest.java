/*
 * End-to-end Robolectric tests that drive the main screen's home tab while BandStandIn answers as
 * the connected band and CloudServer answers HTTP, both chosen once through system properties.
 * Most tests first sign up a new account through OkHttpUtils, then open MainActivity with or
 * without a band link and tap tabs. While background work runs, waitFor keeps stepping the main
 * looper. The tests then compare three things: records in the DAL tables, the copies read back
 * from the server through OkHttpUtils, and the text or drawing on the pages. The DAL tables,
 * AppConfig, DeviceCache and the BandStandIn instance persist between tests, so nothingKept resets
 * what the tests depend on before each one.
 */
package com.lanriren.band.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.AppManager;
import com.lanriren.band.db.bean.HeartRate;
import com.lanriren.band.db.bean.SleepDetails;
import com.lanriren.band.db.bean.StepDetails;
import com.lanriren.band.db.bean.TimingHeartRate;
import com.lanriren.band.db.bean.UserInfo;
import com.lanriren.band.db.sqlitedal.BloodOxygenDAL;
import com.lanriren.band.db.sqlitedal.BloodPressureDAL;
import com.lanriren.band.db.sqlitedal.EcgCacheDAL;
import com.lanriren.band.db.sqlitedal.FatigueDAL;
import com.lanriren.band.db.sqlitedal.HeartRateDAL;
import com.lanriren.band.db.sqlitedal.SleepDetailsDAL;
import com.lanriren.band.db.sqlitedal.StepDetailsDAL;
import com.lanriren.band.db.sqlitedal.TimingHeartRateDAL;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.http.ParamJson;
import com.lanriren.band.ui.activity.HealthHomeActivity;
import com.lanriren.band.ui.activity.HeartRateListActivity;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.band.ui.activity.RateReportActivity;
import com.lanriren.band.ui.activity.SleepHistoryActivity;
import com.lanriren.band.ui.activity.StepHistoryActivity;
import com.lanriren.band.ui.api.MainApi;
import com.lanriren.band.ui.api.impl.MainApiImpl;
import com.lanriren.band.ui.fragment.HealthRateFragment;
import com.lanriren.band.ui.fragment.HeyHealth2Fragment;
import com.lanriren.band.ui.fragment.HeyRatePlusFragment;
import com.lanriren.band.ui.fragment.HeySleepFragment;
import com.lanriren.band.ui.fragment.MainHeyFragment;
import com.lanriren.band.ui.fragment.RateSingleListFragment;
import com.lanriren.band.ui.fragment.SleepDayFragment;
import com.lanriren.band.ui.fragment.SleepMonthFragment;
import com.lanriren.band.ui.fragment.SleepWeekFragment;
import com.lanriren.band.ui.fragment.StepDayFragment;
import com.lanriren.band.ui.fragment.StepMonthFragment;
import com.lanriren.band.ui.fragment.StepWeekFragment;
import com.lanriren.band.utils.MD5Util;
import com.lanriren.band.utils.StringUtils;
import com.lanriren.nble.base.BleOperateManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.band.BandStandIn;
import stubs.server.CloudServer;

/**
 * Home and health jobs through the main screen's home tab, the band stand-in and the server replacement: steps,
 * sleep, timed heart rate, the one-key health check, the heart-rate list and report.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthSyncJobsTest {

    /**
     * Shared counter for the phone suffix: incrementAndGet first yields 7001, and each later call
     * yields a new number, so repeated sign-ups never reuse a phone the server already registered.
     */
    private static final AtomicInteger sPhones = new AtomicInteger(7000);
    /**
     * Kept in a field so a test can pause and resume the same main screen later, as the sleep test
     * does to make the home tab reload.
     */
    private ActivityController<MainActivity> mMain;

    /**
     * Runs once before any test, so both properties are already set when the tests first reach
     * BleOperateManager or send a request.
     */
    @BeforeClass
    public static void selectBandAndServer() throws IOException {
        // The server's base URL replaces the app's root URL, so every OkHttpUtils call in these
        // tests reaches CloudServer.
        System.setProperty("band.rootUrl", CloudServer.shared().url());
        // Names the class BleOperateManager should use as its GATT link, which makes
        // connectDirectly reach BandStandIn instead of radio hardware.
        System.setProperty(BleOperateManager.PROP_GATT_LINK, BandStandIn.class.getName());
    }

    /** Bluetooth on, no link, screens, cache or records left by an earlier test; the band on the wrist. */
    @Before
    public void nothingKept() {
        // Screens from the previous test are finished first, so none of them reacts to the
        // disconnect or the cleared tables below.
        AppManager.getAppManager().finishAllActivity();
        // The shadowed adapter reports Bluetooth as on, so a missing band link is the only reason
        // a sync can refuse to start.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        manager().disconnect();
        // Running the looper delivers the disconnect callbacks before the cache is cleared, so a
        // late callback cannot refill it.
        idle();
        DeviceCache.getInstanse().clear();
        // instance() can be null before any link has been made, so wearing is only restored when a
        // band object exists.
        if (BandStandIn.instance() != null) {
            BandStandIn.instance().setWorn(true);
        }
        // ECG records are not cleared here; the ECG test empties its own table.
        new StepDetailsDAL().deleteAll();
        new SleepDetailsDAL().deleteAll();
        new TimingHeartRateDAL().deleteAll();
        new HeartRateDAL().deleteAll();
        new BloodOxygenDAL().deleteAll();
        new BloodPressureDAL().deleteAll();
        new FatigueDAL().deleteAll();
    }

    @Test
    public void stepSyncUploadsTheDaysAndTheHistoryShowsTheirTotals() throws Exception {
        logIn();
        MainHeyFragment home = openHome(true);
        click(home, R.id.tab_step);
        LocalDate today = LocalDate.now();
        // The last day saved is today's; every day saved is uploaded and marked.
        waitFor(() -> new StepDetailsDAL().query(today.toString()) != null && new StepDetailsDAL().query(false).isEmpty());

        // Maps each stored date to the sum of its comma-separated counts, so days compare by
        // total, not by slot layout.
        Map<String, Integer> stored = new HashMap<>();
        for (StepDetails day : new StepDetailsDAL().queryAll()) {
            stored.put(day.getDate(), sum(day.getCounts()));
        }
        Map<String, Integer> uploaded = new HashMap<>();
        // The server's days use the key "date-str", and their counts come as a JSON array;
        // join(",") turns it back into the local string form so sum parses both alike.
        JSONArray days = new JSONArray(await(cb -> OkHttpUtils.new_loadStep(0, 50, cb)).body);
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.getJSONObject(i);
            uploaded.put(day.getString("date-str"), sum(day.getJSONArray("counts").join(",")));
        }
        // Map equality checks that the same set of days is present on both sides and that each day
        // has the same total.
        assertEquals(stored, uploaded);

        StepHistoryActivity history = open(StepHistoryActivity.class, click(home, R.id.view_history));
        String unit = history.getString(R.string.step_unit);
        int[] tabs = {R.id.tab_day, R.id.tab_week, R.id.tab_month};
        Class<?>[] pages = {StepDayFragment.class, StepWeekFragment.class, StepMonthFragment.class};
        // Start dates for day, week and month: for example, on a Wednesday the week sums Monday to
        // Wednesday, three days, and the month sums from the 1st to today.
        LocalDate[] from = {today, today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)), today.withDayOfMonth(1)};
        for (int i = 0; i < tabs.length; i++) {
            click(history, tabs[i]);
            int expected = 0;
            for (LocalDate d = from[i]; !d.isAfter(today); d = d.plusDays(1)) {
                expected += stored.getOrDefault(d.toString(), 0);
            }
            // awaitText returns whatever is shown even after a timeout, so a failure reports the
            // page's actual text next to the expected total plus unit.
            assertEquals(pages[i].getSimpleName(), expected + unit, awaitText(find(history, pages[i]), R.id.step_count, expected + unit));
        }
    }

    @Test
    public void sleepSyncUploadsTheNightsAndTheHistoryShowsLastNight() throws Exception {
        logIn();
        MainHeyFragment home = openHome(true);
        click(home, R.id.tab_sleep);
        LocalDate today = LocalDate.now();
        // Same readiness rule as for steps: today's night exists and every saved day is uploaded
        // and flagged.
        waitFor(() -> new SleepDetailsDAL().query(today.toString()) != null && new SleepDetailsDAL().query(false).isEmpty());

        Map<String, String> stored = new HashMap<>();
        for (SleepDetails day : new SleepDetailsDAL().queryAll()) {
            stored.put(day.getDate(), day.getQualitys());
        }
        Map<String, String> uploaded = new HashMap<>();
        JSONArray days = new JSONArray(await(cb -> OkHttpUtils.new_loadSleep(0, 50, cb)).body);
        for (int i = 0; i < days.length(); i++) {
            // Qualities are compared as raw joined strings, so order and every encoded digit must
            // match, not just totals.
            uploaded.put(days.getJSONObject(i).getString("date"), days.getJSONObject(i).getJSONArray("qualitys").join(","));
        }
        assertEquals(stored, uploaded);

        // Last night: from falling asleep on yesterday's evening to waking this morning.
        String lastNight = sleepText(home, minutesAsleep(today));
        SleepHistoryActivity history = open(SleepHistoryActivity.class, click(home, R.id.view_history));
        assertEquals(lastNight, awaitText(find(history, SleepDayFragment.class), R.id.sleep_sleep_value, lastNight));
        // Week and month: the average over the nights with sleep.
        int[] tabs = {R.id.tab_week, R.id.tab_month};
        Class<?>[] pages = {SleepWeekFragment.class, SleepMonthFragment.class};
        LocalDate[] from = {today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)), today.withDayOfMonth(1)};
        for (int i = 0; i < tabs.length; i++) {
            click(history, tabs[i]);
            int total = 0;
            int nights = 0;
            for (LocalDate d = from[i]; !d.isAfter(today); d = d.plusDays(1)) {
                total += minutesAsleep(d);
                nights += minutesAsleep(d) > 0 ? 1 : 0;
            }
            // Integer average over nights with any sleep; Math.max avoids dividing by zero when no
            // night qualifies. For example, 900 minutes over 2 nights gives 450, shown as hours 7
            // and minutes 30.
            String average = sleepText(home, total / Math.max(1, nights));
            View page = find(history, pages[i]);
            assertEquals(pages[i].getSimpleName(), average, awaitText(page, R.id.sleep_sleep_value, average));
            // The chart stacks deep sleep under shallow, each in its colour: deep's share of the bars is the page's.
            float[] bars = sleepBars(page);
            assertTrue(bars[0] > 0);
            // The deep share shown in text should equal the ratio of deep to shallow bar heights
            // within 0.02, since both come from the same nights.
            assertEquals(shownMinutes(text(page, R.id.deep_sleep_value)) / (float) shownMinutes(average), bars[0] / bars[1], 0.02f);
        }
        // Back on the home tab (it reloads on resume; the saves of a sync finish in any order).
        history.onBackPressed();
        // Pausing and resuming makes the home page load again after all saves of the sync have
        // finished.
        mMain.pause().resume();
        assertEquals(lastNight, awaitText(find(home, HeySleepFragment.class), R.id.sleep_value, lastNight));
    }

    @Test
    public void timedHeartRateSyncStoresUploadsAndChartsToday() throws Exception {
        logIn();
        MainHeyFragment home = openHome(true);
        // The rate tab only appears once features or records are known, so tapping it earlier
        // would hit a hidden view.
        awaitRateTab(home);
        click(home, R.id.tab_rate);
        String today = LocalDate.now().toString();
        // isSync is the day's upload flag, so this waits until today is both stored and uploaded.
        waitFor(() -> {
            TimingHeartRate day = new TimingHeartRateDAL().query(today);
            return day != null && day.isSync();
        });

        // A rate every five minutes since midnight, as the band measured it; the server holds those taken.
        String[] values = new TimingHeartRateDAL().query(today).getValues().split(",");
        List<String> taken = new ArrayList<>(Arrays.asList(values));
        // Zero entries are slots the band did not measure; only the others are expected on the
        // server.
        taken.removeIf("0"::equals);
        assertFalse(taken.isEmpty());
        JSONArray days = new JSONArray(await(cb -> OkHttpUtils.syncTimingHeartRateFromTime(0, 50, cb)).body);
        assertEquals(1, days.length());
        assertEquals(today, days.getJSONObject(0).getString("date"));
        // The server keeps only the measured values, in slot order, so the joined strings must
        // match exactly.
        assertEquals(String.join(",", taken), days.getJSONObject(0).getJSONObject("data").getJSONArray("values").join(","));

        // The chart: the share of the day's 288 five-minute slots outside the training zones.
        assertEquals(otherShare(values), percent(find(home, HeyRatePlusFragment.class), R.id.hr_06), 1f);
    }

    @Test
    public void timedHeartRatesOfTheAccountComeFromTheServerWithoutTheBand() throws Exception {
        logIn();
        String today = LocalDate.now().toString();
        // Four slots, 0 to 3, with rates 150, 172, 120 and 60, built as a record not yet marked as
        // synced.
        TimingHeartRate measured = new TimingHeartRate(null, today, "0,1,2,3", "150,172,120,60", "AA:BB", "Hero_BAND", 300, 0, false);
        assertEquals(200, await(cb -> OkHttpUtils.uploadTimingHeartRateList(Arrays.asList(measured), cb)).code);

        MainHeyFragment home = openHome(false);
        awaitRateTab(home);
        click(home, R.id.tab_rate);
        String[] values = new TimingHeartRateDAL().query(today).getValues().split(",");
        // Opening the tab pulled the account's record into the local table, and the first four
        // positions hold the uploaded rates, so values are stored by slot index.
        assertEquals("150,172,120,60", String.join(",", Arrays.copyOf(values, 4)));
        // The page may have loaded before the records arrived; without a band, the user pulls it down to reload.
        ((XRefreshView) find(home, HeyRatePlusFragment.class).findViewById(R.id.refresh_layout)).startRefresh();
        assertEquals(otherShare(values), percent(find(home, HeyRatePlusFragment.class), R.id.hr_06), 1f);
    }

    @Test
    public void timedHeartRatesOfMoreThanOnePageAllComeFromTheServer() throws Exception {
        logIn();
        List<TimingHeartRate> days = new ArrayList<>();
        // Sixty consecutive days ending today, more than one page holds.
        LocalDate first = LocalDate.now().minusDays(59);
        for (int i = 0; i < 60; i++) {
            days.add(new TimingHeartRate(null, first.plusDays(i).toString(), "0,1", "70,72", "AA:BB", "Hero_BAND", 300, 0, false));
        }
        assertEquals(200, await(cb -> OkHttpUtils.uploadTimingHeartRateList(days, cb)).code);

        BlockingQueue<List<TimingHeartRate>> loaded = new LinkedBlockingQueue<>();
        new MainApiImpl().syncTimingHeartRate(0, new MainApi.TimingHeartRateDataListener() {
            @Override
            public void onLoadHeartRateFailed() {
                loaded.add(new ArrayList<>());
            }

            @Override
            public void onLoadHeartRateSuccess(List<TimingHeartRate> dataList) {
                loaded.add(dataList);
            }
        });
        // Sixty days come in a page of fifty and a page of ten; the listener gets them all.
        assertEquals(60, loaded.poll(10, TimeUnit.SECONDS).size());
    }

    @Test
    public void ecgRecordsWithoutHrvAreStillSyncedToThePhone() throws Exception {
        logIn();
        new EcgCacheDAL().deleteAll();
        // One ECG as the app uploads it, one with no "hrv" object (a record without an HRV analysis).
        JSONObject withHrv = new JSONObject().put("start-time", 1700000000000L).put("rate-avg", 70)
                .put("hrv", new JSONObject().put("type", 1).put("sdnn", 40));
        JSONObject withoutHrv = new JSONObject().put("start-time", 1700000600000L).put("rate-avg", 72);
        String datas = new JSONObject().put("datas", new JSONArray().put(withHrv).put(withoutHrv)).toString();
        // The records are posted straight to the server's commit endpoint, so the phone's table
        // only gets them through the sync that runs when the main screen opens.
        assertEquals(200, await(cb -> OkHttpUtils.post(CloudServer.shared().url() + "/ecg/fake-ecg/commit-list", datas, cb)).code);

        openHome(false);
        waitFor(() -> new EcgCacheDAL().getCount() == 2);
        // The SDNN value is read from the nested "hrv" object of the first record.
        assertEquals(40, new EcgCacheDAL().queryByTime(1700000000000L).mSdnn);
        // The second record has no "hrv" object, yet it is still cached with its average rate.
        assertEquals(72, new EcgCacheDAL().queryByTime(1700000600000L).mRateAvg);
        assertTrue("the sync point moves past the page", AppConfig.getSyncEcgId() > 0);
    }

    @Test
    public void oneKeyCheckStoresAndUploadsRateOxygenPressureAndFatigue() throws Exception {
        logIn();
        MainHeyFragment home = openHome(true);
        awaitRateTab(home);
        click(home, R.id.tab_health);
        View page = find(home, HeyHealth2Fragment.class);
        assertTrue("the health tab holds the one-key check", page.isShown());
        measure(page);
        // The check has finished when exactly one rate is stored and none of the four tables holds
        // an unuploaded record.
        waitFor(() -> new HeartRateDAL().getCount() == 1 && new FatigueDAL().query(false).isEmpty()
                && new HeartRateDAL().query(false).isEmpty() && new BloodOxygenDAL().query(false).isEmpty()
                && new BloodPressureDAL().query(false).isEmpty());

        HeartRate rate = new HeartRateDAL().queryLatest();
        int oxygen = (int) new BloodOxygenDAL().queryLatest().getValue();
        int sbp = (int) new BloodPressureDAL().queryAll().get(0).getSbp();
        int dbp = (int) new BloodPressureDAL().queryAll().get(0).getDbp();
        assertEquals(rate.getValue() + " bpm", text(page, R.id.rate_value));
        assertEquals(oxygen + "%", text(page, R.id.oxygen_value));
        assertEquals(sbp + "/" + dbp + " mmHg", text(page, R.id.pressure_value));
        // The printed pressure must fall within the band's reading range, which shows the value
        // came from the band and not from a default.
        assertTrue("the band's own reading", sbp >= 108 && sbp < 126 && dbp >= 68 && dbp < 80);

        // onlyRecord also asserts that the server holds a single record of each kind, so nothing
        // was uploaded twice.
        assertEquals(rate.getValue(), onlyRecord(cb -> OkHttpUtils.syncHeartRateData(0, 10, cb)).getInt("value"));
        assertEquals(oxygen, onlyRecord(cb -> OkHttpUtils.syncBloodOxygenData(0, 10, cb)).getInt("value"));
        assertEquals(sbp, onlyRecord(cb -> OkHttpUtils.syncBloodPressureData(0, 10, cb)).getInt("sbp"));
        assertEquals(new FatigueDAL().queryLatest().getValue(), onlyRecord(cb -> OkHttpUtils.syncFatigueData(0, 10, cb)).getInt("score"));
    }

    @Test
    public void heartRateListOpensTheReportOfEachReading() throws Exception {
        logIn();
        long now = System.currentTimeMillis();
        // Two readings, one and two minutes old; 55 is a slow rate and 120 a fast one.
        new HeartRateDAL().insertOrUpdateAll(Arrays.asList(
                new HeartRate(null, "Hero_BAND", BandStandIn.ADDRESS, now - 60000, 55, false),
                new HeartRate(null, "Hero_BAND", BandStandIn.ADDRESS, now - 120000, 120, false)));
        Intent intent = HealthHomeActivity.getHealthActivityIntent(RuntimeEnvironment.getApplication(), 1);
        HealthHomeActivity health = open(HealthHomeActivity.class, intent);
        HeartRateListActivity list = open(HeartRateListActivity.class, click(find(health, HealthRateFragment.class), R.id.view_rate_list));
        ListView rates = find(list, RateSingleListFragment.class).findViewById(R.id.rate_list);
        waitFor(() -> rates.getAdapter().getCount() == 2);

        // The test expects the newer reading, 55, at position 0 of the list, with the slow advice,
        // and 120 after it with the fast advice.
        int[] shown = {55, 120};
        int[] toasts = {R.string.heart_toast_slow, R.string.heart_toast_fast};
        for (int i = 0; i < 2; i++) {
            // The item view is built fresh from the adapter, because Robolectric does not lay out
            // the list's children.
            rates.performItemClick(rates.getAdapter().getView(i, null, rates), i, i);
            // The report opens through the intent the click started, taken from the application's
            // queue of started activities.
            RateReportActivity report = open(RateReportActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertEquals(String.valueOf(shown[i]), text(report.getWindow().getDecorView(), R.id.pressure_value));
            assertEquals(report.getString(toasts[i]), text(report.getWindow().getDecorView(), R.id.tv_test_toast));
        }
    }

    @Test
    public void withoutTheBandTheSyncsStopAtOnceAndAskToConnect() throws Exception {
        logIn();
        MainHeyFragment home = openHome(false);
        // With no band connected, both sync tabs must refuse at once with the connect request.
        for (int tab : new int[]{R.id.tab_step, R.id.tab_sleep}) {
            ShadowToast.reset();
            click(home, tab);
            assertEquals(home.getString(R.string.request_connect), ShadowToast.getTextOfLatestToast());
        }
        // Unbound, the health tab holds the heart-rate test, which asks the same.
        click(home, R.id.tab_health);
        ShadowToast.reset();
        click(find(home, HealthRateFragment.class), R.id.rate_test);
        assertEquals(home.getString(R.string.request_connect), ShadowToast.getTextOfLatestToast());
        assertFalse(((HealthRateFragment) fragment(home.getChildFragmentManager(), HealthRateFragment.class)).isMeasuring());
        // Sync times left at 0 and empty tables show that no sync step ran.
        assertEquals(0, AppConfig.getSyncBleSportTime());
        assertEquals(0, AppConfig.getSyncBleSleepTime());
        assertEquals(0, new StepDetailsDAL().getCount());
        assertEquals(0, new SleepDetailsDAL().getCount());
    }

    @Test
    public void offTheWristTheOneKeyCheckStopsAndStoresNothing() throws Exception {
        logIn();
        MainHeyFragment home = openHome(true);
        awaitRateTab(home);
        click(home, R.id.tab_health);
        // The band is taken off after the tab is open but before the check starts, so the refusal
        // comes from the check itself.
        BandStandIn.instance().setWorn(false);
        ShadowToast.reset();
        View page = find(home, HeyHealth2Fragment.class);
        measure(page);
        assertEquals(home.getString(R.string.no_wear_testing), ShadowToast.getTextOfLatestToast());
        assertFalse(((HeyHealth2Fragment) fragment(home.getChildFragmentManager(), HeyHealth2Fragment.class)).isMeasuring());
        assertEquals(0, new HeartRateDAL().getCount());
        assertEquals(0, new FatigueDAL().getCount());
    }

    @Test
    public void withoutNetworkTheSyncedDaysWaitForTheNextUpload() throws Exception {
        logIn();
        MainHeyFragment home = openHome(true);
        String today = LocalDate.now().toString();
        // Stopped before the tap, so every upload of this sync fails while the band data still
        // arrives.
        CloudServer.shared().stop();
        try {
            click(home, R.id.tab_step);
            // A non-zero sync time and today's row show that reading from the band completed
            // despite the failed network.
            waitFor(() -> AppConfig.getSyncBleSportTime() > 0 && new StepDetailsDAL().query(today) != null);
            // the uploads fail
            Thread.sleep(1000);
        } finally {
            // Restarted in finally, so later tests can still reach the server even when the wait
            // above times out.
            CloudServer.shared().start();
        }
        // Days whose upload failed stay unflagged, which queues them for the next sync.
        assertFalse(new StepDetailsDAL().query(false).isEmpty());
        assertEquals(0, new JSONArray(await(cb -> OkHttpUtils.new_loadStep(0, 50, cb)).body).length());

        // A second sync with the server back uploads the days still waiting.
        click(home, R.id.tab_step);
        waitFor(() -> new StepDetailsDAL().query(false).isEmpty());
        // Every stored day, old or new, is on the server after the second upload.
        assertEquals(new StepDetailsDAL().getCount(), new JSONArray(await(cb -> OkHttpUtils.new_loadStep(0, 50, cb)).body).length());
    }

    // ------------------------------------------------------------------ steps of the jobs

    /** Taps the one-key circle, confirms, and lets the 30 s check run on the band's readings. */
    private static void measure(View page) {
        page.findViewById(R.id.one_key_circle).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_dialog_positive).performClick();
        // Advances the looper clock 32 seconds, just past the 30-second check, so its timers fire
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(32));
    }

    /** Minutes asleep in the night before the day, as the band sent them: its evening slots (from 17:45) and the day's morning. */
    private static int minutesAsleep(LocalDate day) {
        SleepDetails evening = new SleepDetailsDAL().query(day.minusDays(1).toString());
        SleepDetails morning = new SleepDetailsDAL().query(day.toString());
        // Quarter-hour slots 71 to 95 cover 17:45 to midnight; slot 71 starts at 71 × 15 = 1065
        // minutes.
        int before = minutes(evening, 71, 95);
        // A night with no evening sleep counts as 0, even if the morning has sleep.
        return before == 0 ? 0 : before + minutes(morning, 0, 71);
    }

    /** Each stored quarter hour is mode * 100000 + minutes asleep * 1000 + depth. */
    private static int minutes(SleepDetails day, int fromSlot, int toSlot) {
        int total = 0;
        if (day != null) {
            // Index and qualities are parallel lists: entry i gives slot number slots[i] and its
            // encoded quality.
            int[] slots = StringUtils.stringToIntArray(day.getIndex());
            int[] qualities = StringUtils.stringToIntArray(day.getQualitys());
            for (int i = 0; i < slots.length; i++) {
                // Decoding example: mode 2, 15 minutes, depth 3 is stored as 215003; % 100000
                // gives 15003 and / 1000 gives 15.
                total += slots[i] >= fromSlot && slots[i] <= toSlot ? qualities[i] % 100000 / 1000 : 0;
            }
        }
        return total;
    }

    /** The percentage of the day's 288 slots whose rate is outside the zones of 50-100 % of the wearer's maximum. */
    private static float otherShare(String[] values) {
        UserInfo user = AppConfig.getUserInfo();
        // Without a birthday, the year 1990 is assumed; only the year part before the first "-" is
        // used.
        String birthday = user.getBirthday() == null || user.getBirthday().isEmpty() ? "1990-1-1" : user.getBirthday();
        // Maximum rate is 220 minus the age in years; for example, age 30 gives 190 and a zone
        // range of 95 to 190.
        float max = 220 - Math.abs(LocalDate.now().getYear() - Integer.parseInt(birthday.split("-")[0]));
        int zoned = 0;
        for (String v : values) {
            zoned += Integer.parseInt(v) >= max / 2 && Integer.parseInt(v) <= max ? 1 : 0;
        }
        // The denominator is always 288, so slots missing from values count as outside the zones.
        // Example: 2 zoned slots give (288 − 2) × 100 / 288, about 99.3.
        return (288 - zoned) * 100f / 288;
    }

    /** Heights of the sleep chart's bars drawn in the deep colour and in the shallow colour, each summed. */
    private static float[] sleepBars(View page) {
        int deep = page.getResources().getColor(R.color.sleep_deep_color);
        int shallow = page.getResources().getColor(R.color.sleep_shallow_color);
        float[] heights = new float[2];
        View chart = ((ViewGroup) page.findViewById(R.id.sleep_chart_container)).getChildAt(0);
        // The chart has not been laid out under Robolectric, so it is measured and placed at a
        // fixed 700 × 400 before drawing.
        chart.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 700, 400);
        // Drawing onto an overriding Canvas records each rectangle's height by paint colour; only
        // the float drawRect overload is counted.
        chart.draw(new Canvas(Bitmap.createBitmap(700, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                heights[0] += paint.getColor() == deep ? bottom - top : 0;
                heights[1] += paint.getColor() == shallow ? bottom - top : 0;
            }
        });
        return heights;
    }

    /** The minutes of a time shown as hours and minutes. */
    private static int shownMinutes(String shown) {
        // Every non-digit run becomes a space, so "7h30min" turns into "7 30" and yields 7 × 60 +
        // 30 = 450; an hours number and a minutes number must both appear.
        String[] numbers = shown.replaceAll("\\D+", " ").trim().split(" ");
        return Integer.parseInt(numbers[0]) * 60 + Integer.parseInt(numbers[1]);
    }

    /**
     * Builds the text the pages show, using the app's own hour and minute formats; 450 minutes
     * gives the strings "7" and "30".
     */
    private static String sleepText(Fragment any, int minutes) {
        return String.format(any.getString(R.string.unit_hour_time), minutes / 60 + "")
                + String.format(any.getString(R.string.unit_minute_time), minutes % 60 + "");
    }

    private static int sum(String counts) {
        int total = 0;
        // A null count string is treated as an empty one.
        for (int n : StringUtils.stringToIntArray(counts == null ? "" : counts)) {
            total += n;
        }
        return total;
    }

    // ------------------------------------------------------------------ the app as a user starts it

    /** The main screen on its home tab, the band bound (as DeviceBindActivity keeps it) and connected if asked. */
    private MainHeyFragment openHome(boolean connected) {
        if (connected) {
            // Connects before the screen is created, so the home tab sees a live link when it
            // first loads.
            manager().connectDirectly(BandStandIn.ADDRESS);
            idle();
            assertTrue(manager().isConnected());
            // Saving name and MAC makes the app treat the band as bound; without a connection
            // these keys are left as they were.
            AppConfig.setDeviceName("Band");
            AppConfig.setDeviceMacAddress(BandStandIn.ADDRESS);
        }
        // setup() runs create, start and resume; the following idle lets the first posted work
        // run.
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return (MainHeyFragment) fragment(mMain.get().getSupportFragmentManager(), MainHeyFragment.class);
    }

    /** The timed heart-rate tab shows once the band's features (read by the device tab) or the account's records say so. */
    private static void awaitRateTab(MainHeyFragment home) {
        waitFor(() -> home.getView().findViewById(R.id.tab_rate).getVisibility() == View.VISIBLE);
    }

    private static BleOperateManager manager() {
        // The manager comes from the application context, so every call here reaches the same
        // instance.
        return BleOperateManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Signs up and logs in through OkHttpUtils, then keeps the login as LoginActivity does. */
    private static void logIn() throws Exception {
        // Prefix plus the counter's next value gives an unused number for this sign-up.
        String phone = "1390000" + sPhones.incrementAndGet();
        assertEquals(200, await(cb -> OkHttpUtils.sendVerifyCode(phone, cb)).code);
        String code = null;
        // The code is taken from the server's outbox: the message must start with this phone and
        // end in six digits, and the last such message wins.
        for (String message : CloudServer.shared().outbox()) {
            Matcher m = Pattern.compile("^" + phone + ": .*?(\\d{6})$").matcher(message);
            code = m.find() ? m.group(1) : code;
        }
        // Copied into an effectively final variable, because the lambda below cannot capture the
        // reassigned code.
        String sent = code;
        assertEquals(200, await(cb -> OkHttpUtils.register(phone, "", MD5Util.MD5("secret1"), sent, cb)).code);
        Reply login = await(cb -> OkHttpUtils.login(phone, "", MD5Util.MD5("secret1"), cb));
        assertEquals(200, login.code);
        UserInfo userInfo = ParamJson.paramJsonUserInfo(login.body);
        // The stored user keeps the MD5 hash of the password, the same value sent at login.
        userInfo.setPassword(MD5Util.MD5("secret1"));
        // register-time defaults to 0 when the login reply lacks it.
        AppConfig.setRegisterTime(new JSONObject(login.body).optLong("register-time", 0));
        AppConfig.setLoginHistory(true);
        AppConfig.setCookiesLogin(true);
        AppConfig.setUserInfo(userInfo);
    }

    // ------------------------------------------------------------------ screens

    /** Taps a control of the screen or page and runs the main looper; returns the screen the tap started, if any. */
    private static Intent click(Object screen, int id) {
        Application app = RuntimeEnvironment.getApplication();
        // Drains starts left by earlier taps; the empty body is enough, because each call removes
        // one intent.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // only what this tap starts counts
        }
        // The root comes from a View, an Activity's decor view or a Fragment's view, in that
        // order; other hosts are cast as Fragment.
        View root = screen instanceof View ? (View) screen : screen instanceof Activity
                ? ((Activity) screen).getWindow().getDecorView() : ((Fragment) screen).getView();
        root.findViewById(id).performClick();
        idle();
        // Returns null when the tap started no screen.
        return shadowOf(app).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails early if the intent targets another screen than the one being opened.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static Fragment fragment(FragmentManager manager, Class<?> type) {
        // Returns the first added fragment of the type, or fails with its name.
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not added");
    }

    /** The view of a page of the screen or of the home tab. */
    private static View find(Object host, Class<?> type) {
        // Pages of MainHeyFragment are its child fragments; any other host must be a
        // FragmentActivity whose pages are in its support manager.
        FragmentManager manager = host instanceof MainHeyFragment ? ((Fragment) host).getChildFragmentManager()
                : ((android.support.v4.app.FragmentActivity) host).getSupportFragmentManager();
        return fragment(manager, type).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** A share once the day is loaded (with no data the page shows "0.0%"). */
    private static int percent(View page, int id) {
        // The pattern only accepts whole percents, so the empty-day "0.0%" keeps the wait going
        // until the day loads.
        waitFor(() -> text(page, id).matches("\\d+%"));
        return Integer.parseInt(text(page, id).replace("%", ""));
    }

    private static String awaitText(View page, int id, String expected) {
        // mustHappen is false: a timeout here does not fail, and the caller's assertEquals reports
        // the text actually shown.
        waitFor(() -> expected.equals(text(page, id)), false);
        return text(page, id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) {
        waitFor(done, true);
    }

    /** Runs the main thread while background work (database, band, server) finishes, up to 10 s of real time. */
    private static void waitFor(BooleanSupplier done, boolean mustHappen) {
        // Up to 200 rounds, each advancing the looper by 100 ms and sleeping 50 ms, give about 10
        // s of real time and 20 s of looper time.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // When mustHappen is false, only the looping happens and the outcome is left to the
        // caller.
        assertTrue("timed out", !mustHappen || done.getAsBoolean());
    }

    // ------------------------------------------------------------------ the server, read back through the app's API

    private interface Send {
        /**
         * Takes the callback the reply should go to; the lambdas pass it to an OkHttpUtils call.
         */
        void to(Callback callback) throws Exception;
    }

    private static final class Reply {
        final int code;
        final String body;

        Reply(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    private static Reply await(Send send) throws Exception {
        BlockingQueue<Reply> replies = new LinkedBlockingQueue<>();
        send.to(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure is recorded as code -1 with no body.
                replies.add(new Reply(-1, null));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read inside the callback, on the HTTP thread, and handed over
                // through the queue.
                replies.add(new Reply(response.code(), response.body().string()));
            }
        });
        Reply reply = replies.poll(10, TimeUnit.SECONDS);
        // A reply that does not come within 10 s is treated like a failure: code -1.
        return reply == null ? new Reply(-1, null) : reply;
    }

    private static JSONObject onlyRecord(Send send) throws Exception {
        JSONArray records = new JSONArray(await(send).body);
        // Exactly one record must exist; more or fewer fails here.
        assertEquals(1, records.length());
        return records.getJSONObject(0);
    }

    /** Opening the week and month step pages again reloads them; each chart keeps one goal line. */
    @Test
    public void stepHistoryChartsKeepOneGoalLineWhenReloaded() {
        StepHistoryActivity history = Robolectric.buildActivity(StepHistoryActivity.class).setup().get();
        // Step pages load through AsyncTask's shared pool, so its counters show when the loads
        // have run.
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits for the loads started when the screen opened, so the baseline count below includes
        // them.
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        long before = pool.getCompletedTaskCount();
        // Each tab is tapped twice, so the week and month pages each reload once more.
        for (int tab : new int[] {R.id.tab_week, R.id.tab_week, R.id.tab_month, R.id.tab_month}) {
            click(history, tab);
        }
        // Four taps should complete at least four more tasks; idle() then runs the results posted
        // to the main thread.
        waitFor(() -> pool.getCompletedTaskCount() >= before + 4);
        idle();
        for (Class<?> page : new Class<?>[] {StepWeekFragment.class, StepMonthFragment.class}) {
            com.github.mikephil3.charting.charts.LineChart chart = find(history, page).findViewById(R.id.step_history_chart);
            // Reloading twice must not stack limit lines: exactly one goal line stays.
            assertEquals(page.getSimpleName(), 1, chart.getAxisLeft().getLimitLines().size());
        }
    }

    @Test
    public void aStepDayWithoutItsActiveTimeDoesNotStopTheDaysAfterItFromSyncing() throws Exception {
        logIn();
        JSONArray days = new JSONArray();
        for (int i = 0; i < 3; i++) {
            // Three days, three, two and one days ago, each with one slot.
            JSONObject day = new JSONObject().put("date", LocalDate.now().minusDays(3 - i).toString()).put("interval", 60)
                    .put("indexs", new JSONArray().put(8)).put("counts", new JSONArray().put(100 + i))
                    .put("miles", new JSONArray().put(70)).put("calories", new JSONArray().put(4));
            // put returns the same object, so only the middle day (i = 1, two days ago) lacks
            // total-active-time.
            days.put(i == 1 ? day : day.put("total-active-time", 30));
        }
        String datas = new JSONObject().put("device-id", "AA:BB").put("device-type", "Hero_BAND").put("datas", days).toString();
        assertEquals(200, await(cb -> OkHttpUtils.post(CloudServer.shared().url() + "/step/commit", datas, cb)).code);

        BlockingQueue<List<StepDetails>> loaded = new LinkedBlockingQueue<>();
        new MainApiImpl().syncStep(0, new MainApi.StepDataListener() {
            @Override
            public void onLoadStepFailed() {
                loaded.add(new ArrayList<>());
            }

            @Override
            public void onLoadStepSuccess(List<StepDetails> dataList) {
                loaded.add(dataList);
            }
        });
        // The day the server keeps without "total-active-time" is left out; the day after it still comes.
        List<StepDetails> synced = loaded.poll(10, TimeUnit.SECONDS);
        // The middle day is skipped, and the other two days still arrive.
        assertEquals(2, synced.size());
        // The second synced day is yesterday, the day after the skipped one.
        assertEquals(LocalDate.now().minusDays(1).toString(), synced.get(1).getDate());
    }
}
