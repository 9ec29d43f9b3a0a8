/*
 * Robolectric tests that drive the app's main, health and stability screens against a shared stub
 * cloud server. Tests that need an account call logIn, which signs up and logs in through
 * OkHttpUtils and stores the result in AppConfig before any screen is opened. Screens are started
 * with open, tapped with click, and checked once the main looper has been idled or, for work done
 * on background threads, polled with awaitText. Server calls go through await, which turns a
 * callback into a blocking Reply. Health tables are emptied before each test, so every count and
 * average comes only from the records that test stores.
 */
package com.lanriren.band.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.BloodOxygen;
import com.lanriren.band.db.bean.BloodPressure;
import com.lanriren.band.db.bean.HeartRate;
import com.lanriren.band.db.bean.UserInfo;
import com.lanriren.band.db.sqlitedal.BloodOxygenDAL;
import com.lanriren.band.db.sqlitedal.BloodPressureDAL;
import com.lanriren.band.db.sqlitedal.HeartRateDAL;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.http.ParamJson;
import com.lanriren.band.service.HeroBandNotificationService;
import com.lanriren.band.ui.activity.HealthHistoryActivity;
import com.lanriren.band.ui.activity.HealthHomeActivity;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.band.ui.activity.stability.StabilityBase1Activity;
import com.lanriren.band.ui.activity.stability.StabilityBase2Activity;
import com.lanriren.band.ui.activity.stability.StabilityBase3Activity;
import com.lanriren.band.ui.activity.stability.StabilitySettingsActivity;
import com.lanriren.band.ui.fragment.HealthDayFragment;
import com.lanriren.band.ui.fragment.HealthMonthFragment;
import com.lanriren.band.ui.fragment.HealthRateFragment;
import com.lanriren.band.ui.fragment.HealthWeekFragment;
import com.lanriren.band.ui.fragment.MainAssistantFragment;
import com.lanriren.band.ui.fragment.MainDeviceFragment;
import com.lanriren.band.ui.fragment.MainDoctorFragment;
import com.lanriren.band.ui.fragment.MainHeyFragment;
import com.lanriren.band.ui.fragment.MainInfoFragment;
import com.lanriren.band.ui.fragment.MainPersonalFragment;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.MD5Util;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.CloudServer;

/**
 * Home and health jobs: the main screen and its tabs, health history and health home, stability settings.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Shared by every logIn call in the class, so each sign-up gets a new phone number: the first
     * call gives 1001 and so the phone 13913001001.
     */
    private static final AtomicInteger sPhones = new AtomicInteger(1000);
    private static CloudServer sServer;

    /**
     * Runs once, before any test in the class, and sets the band.rootUrl system property to the
     * shared stub server's URL.
     */
    @BeforeClass
    public static void pointAppAtServer() throws IOException {
        sServer = CloudServer.shared();
        System.setProperty("band.rootUrl", sServer.url());
    }

    /** The app's database helper is a static singleton that outlives Robolectric's reset between tests. */
    @Before
    public void clearHealthRecords() {
        // Heart rates synced in one test would otherwise stay in the table and skew the exact
        // averages that another test checks.
        new HeartRateDAL().deleteAll();
        new BloodOxygenDAL().deleteAll();
        new BloodPressureDAL().deleteAll();
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void mainScreenShowsEachTabItsButtonSelects() throws Exception {
        logIn("Ann");
        MainActivity main = open(MainActivity.class, null);
        // Both arrays share one index: the button at i selects the fragment at i.
        int[] buttons = {R.id.info_page, R.id.doctor_page, R.id.device_page, R.id.personal_page, R.id.assistant_page,
                R.id.hey_page};
        Class<?>[] shown = {MainInfoFragment.class, MainDoctorFragment.class, MainDeviceFragment.class,
                MainPersonalFragment.class, MainAssistantFragment.class, MainHeyFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            idle();
            // The pager moves to the page; the pages beside it stay attached, off screen.
            ViewPager pager = main.findViewById(R.id.fragment_container);
            // For each selected tab, exactly one fragment must be both shown and placed at the
            // current page's offset, currentItem times pager width; the others are attached but
            // fail at least one of the two checks.
            for (Class<?> type : shown) {
                View page = find(main, type).getView();
                assertEquals(type.getSimpleName(), type == shown[i],
                        page.isShown() && page.getLeft() == pager.getCurrentItem() * pager.getWidth());
            }
            // The personal tab shows the nickname that logIn stored.
            if (shown[i] == MainPersonalFragment.class) {
                assertEquals("Ann", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
            }
        }
    }

    @Test
    public void outsideSimplifiedChineseTheInfoAndDoctorTabsAreHidden() throws Exception {
        logIn("Ann");
        MainActivity main = open(MainActivity.class, null);
        assertEquals(View.GONE, main.findViewById(R.id.info_page).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.doctor_page).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.device_page).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.assistant_page).getVisibility());
    }

    @Test
    public void healthHistoryShowsTheDayWeekAndMonthOfTheStoredRecords() throws Exception {
        // Worked values: heart rates 70 and 80 average 75, with highest 80 and lowest 70; oxygen
        // is 97; pressures 120/80 and 130/90 average 125/85.
        long[] today = todayTimes();
        long longAgo = DateUtils.getStartTimeOfDaysAgo(-40);
        new HeartRateDAL().insertOrUpdateAll(Arrays.asList(rate(today[0], 70), rate(today[1], 80), rate(longAgo, 150)));
        new BloodOxygenDAL().insertOrUpdateAll(Arrays.asList(oxygen(today[0], 97), oxygen(longAgo, 90)));
        new BloodPressureDAL().insertOrUpdateAll(Arrays.asList(pressure(today[0], 120, 80), pressure(today[1], 130, 90)));

        // Built directly rather than through open, so nothing is idled before the first tab is
        // tapped.
        HealthHistoryActivity history = Robolectric.buildActivity(HealthHistoryActivity.class).setup().get();
        int[] tabs = {R.id.tab_day, R.id.tab_week, R.id.tab_month};
        Class<?>[] pages = {HealthDayFragment.class, HealthWeekFragment.class, HealthMonthFragment.class};
        // Both of today's records fall inside the day, week and month ranges, so each tab expects
        // the same figures.
        for (int i = 0; i < tabs.length; i++) {
            history.findViewById(tabs[i]).performClick();
            View page = find(history, pages[i]).getView();
            // The loads run on the pool; the 40-day-old records are in none of the three ranges.
            assertEquals(pages[i].getSimpleName(), "75", awaitText(page, R.id.average_rate, "75"));
            // Read without polling, on the assumption that highest and lowest are set in the same
            // pass as the average that was just awaited.
            assertEquals("80", text(page, R.id.highest_rate));
            assertEquals("70", text(page, R.id.lowest_rate));
            assertEquals("97", awaitText(page, R.id.average_oxygen, "97"));
            assertEquals("125/85", awaitText(page, R.id.average_pressure, "125/85"));
        }
    }

    @Test
    public void healthHomeSyncsTheServersHeartRatesAndShowsTheLatest() throws Exception {
        logIn("Ann");
        long[] today = todayTimes();
        List<HeartRate> measured = Arrays.asList(rate(today[0], 66), rate(today[1], 88));
        // The two rates exist only on the server at this point, because the local table was
        // emptied before the test.
        assertEquals(200, await(cb -> OkHttpUtils.uploadHeartRateList(measured, 0, cb)).code);

        // Opened as a push message opens it: page 1 is the heart-rate page when ECG is supported.
        Intent intent = HealthHomeActivity.getHealthActivityIntent(RuntimeEnvironment.getApplication(), 1);
        HealthHomeActivity home = Robolectric.buildActivity(HealthHomeActivity.class, intent).setup().get();
        View page = find(home, HealthRateFragment.class).getView();
        assertEquals("88", awaitText(page, R.id.rate_value, "88"));
        // Both rows can only have reached the local table through the sync, and the later one is
        // marked as synced.
        assertEquals(66, new HeartRateDAL().query(today[0]).getValue());
        assertTrue(new HeartRateDAL().query(today[1]).getIsSync());
    }

    @Test
    public void stabilitySettingsFromTheDeviceTabAskForWhatIsMissing() throws Exception {
        logIn("Ann");
        MainActivity main = open(MainActivity.class, null);
        click(main, R.id.device_page);
        // A tap is checked only by the intents it starts; the screen is then opened separately
        // with open.
        assertEquals(names(StabilitySettingsActivity.class.getName()), click(main, R.id.stability));
        StabilitySettingsActivity settings = open(StabilitySettingsActivity.class, null);
        Class<?>[] bases = {StabilityBase1Activity.class, StabilityBase2Activity.class, StabilityBase3Activity.class};
        int[] entries = {R.id.base1, R.id.base2, R.id.base3};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(names(bases[i].getName()), click(settings, entries[i]));
        }

        // Permissions: the overlay page opens, and only the runtime permissions not yet granted are asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        StabilityBase1Activity base1 = open(StabilityBase1Activity.class, null);
        // The tap starts the overlay settings page and also requests permissions; contains is used
        // because only that one action is checked.
        assertTrue(click(base1, R.id.request).contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
        List<String> asked = Arrays.asList(shadowOf(base1).getLastRequestedPermission().requestedPermissions);
        // Six are asked: the seven that the other stability test grants, minus CAMERA, which was
        // granted just above.
        assertEquals(6, asked.size());
        assertFalse(asked.contains(Manifest.permission.CAMERA));
        // The intent names an action and no component, so click reports the action string.
        assertEquals(names(Settings.ACTION_APPLICATION_DETAILS_SETTINGS), click(base1, R.id.to_settings));

        // Notification access not given: the tip says so, and OK opens the access settings.
        StabilityBase2Activity base2 = open(StabilityBase2Activity.class, null);
        click(base2, R.id.to_settings);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.permission_notice), tipOf(tip));
        assertEquals(names(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), click(tip, R.id.ok));
    }

    /**
     * Grants everything Base1 asks for, so its request tap starts nothing and leaves no permission
     * request behind.
     */
    @Test
    public void stabilityPagesWithEverythingGrantedAskNothingAndTellTheListenerIsNotRunning() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        ShadowSettings.setCanDrawOverlays(true);
        StabilityBase1Activity base1 = open(StabilityBase1Activity.class, null);
        assertEquals(names(), click(base1, R.id.request));
        assertNull(shadowOf(base1).getLastRequestedPermission());

        // Access granted but the listener service not running: an error tip, and OK only closes it.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, HeroBandNotificationService.class).flattenToString());
        StabilityBase2Activity base2 = open(StabilityBase2Activity.class, null);
        click(base2, R.id.to_settings);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.notification_error), tipOf(tip));
        assertEquals(names(), click(tip, R.id.ok));
        assertFalse(tip.isShowing());

        // The lock-screen tips open, the fifth (played as a movie) in the phone's language like the others.
        StabilityBase3Activity base3 = open(StabilityBase3Activity.class, null);
        assertFalse(base3.isFinishing());
        // Reads the view's private field by reflection; under the default qualifiers the fifth tip
        // uses the English lock-screen movie.
        assertEquals(R.mipmap.stability_lock_en_5,
                (int) ReflectionHelpers.getField(base3.findViewById(R.id.gif5), "mMovieResourceId"));
    }

    /**
     * Taps a control and runs the main looper (ButterKnife's click guard is re-armed by a post);
     * returns what the tap started: each screen's class, or its action where it names none.
     */
    private static List<String> click(Object screen, int id) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drains intents started earlier, so the returned list holds only what this tap starts.
        while (app.getNextStartedActivity() != null) {
            // only what this tap starts counts
        }
        // screen must be an Activity or a Dialog; anything else fails the cast.
        View control = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
        control.performClick();
        idle();
        List<String> started = new ArrayList<>();
        // An empty list means the tap started nothing.
        for (Intent intent; (intent = app.getNextStartedActivity()) != null; ) {
            started.add(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        }
        return started;
    }

    /**
     * Builds the expected list that click results are compared with; no arguments gives an empty
     * list.
     */
    private static List<String> names(String... names) {
        return Arrays.asList(names);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // intent may be null; setup takes the activity through create, start and resume, and idle
        // then runs the work they posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static String tipOf(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tip)).getText().toString();
    }

    /** Two times of today, both before now. */
    private static long[] todayTimes() {
        long midnight = DateUtils.getStartTimeOfDaysAgo(0);
        long now = System.currentTimeMillis();
        // Thirds of the time elapsed since midnight: at 12:00 the two times are 04:00 and 08:00,
        // both earlier than now.
        return new long[]{midnight + (now - midnight) / 3, midnight + 2 * (now - midnight) / 3};
    }

    private static HeartRate rate(long time, int value) {
        return new HeartRate(null, "Hero_BAND", "AA:BB", time, value, false);
    }

    private static BloodOxygen oxygen(long time, float value) {
        return new BloodOxygen(null, "Hero_BAND", "AA:BB", time, value, false);
    }

    private static BloodPressure pressure(long time, double sbp, double dbp) {
        // The constructor takes dbp before sbp, so the arguments are passed in the reverse order
        // of this helper's parameters.
        return new BloodPressure(null, "Hero_BAND", "AA:BB", time, dbp, sbp, false);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Idles the main looper until the view shows the text, or 10 s pass; returns what it shows. */
    private static String awaitText(View page, int id, String expected) throws InterruptedException {
        // Each round sleeps 100 ms of real time so pool threads can finish, then idles to run the
        // results they posted; at most 100 rounds.
        for (int i = 0; i < 100 && !expected.equals(text(page, id)); i++) {
            Thread.sleep(100);
            idle();
        }
        // Returns the text actually shown, so a failing assert reports what was there instead.
        return text(page, id);
    }

    private static Fragment find(FragmentActivity main, Class<?> type) {
        // Looks only at fragments added to the activity's own support manager and returns the
        // first of the given type.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not added");
    }

    private static void idle() {
        // Advances the paused main looper's clock by one second and runs every task due within it,
        // delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Signs up and logs in through OkHttpUtils, then keeps the login as LoginActivity.loginSuccess does. */
    public static void logIn(String nickname) throws Exception {
        // sPhones is at least 1001, so the phone has 11 digits.
        String phone = "1391300" + sPhones.incrementAndGet();
        assertEquals(200, await(cb -> OkHttpUtils.sendVerifyCode(phone, cb)).code);
        String code = null;
        // Scans every message in the stub's outbox and keeps the code from the last one sent to
        // this phone; if none matches, code stays null and registration is expected to fail its
        // assert.
        for (String message : CloudServer.shared().outbox()) {
            // The phone is digits only, so it needs no escaping; the match requires the message to
            // end in six digits, so "<phone>: ... 123456" yields 123456.
            Matcher m = Pattern.compile("^" + phone + ": .*?(\\d{6})$").matcher(message);
            code = m.find() ? m.group(1) : code;
        }
        // Copied into an effectively final variable so the lambda can capture it.
        String sent = code;
        assertEquals(200, await(cb -> OkHttpUtils.register(phone, "", MD5Util.MD5("secret1"), sent, cb)).code);
        Reply login = await(cb -> OkHttpUtils.login(phone, "", MD5Util.MD5("secret1"), cb));
        assertEquals(200, login.code);
        UserInfo userInfo = ParamJson.paramJsonUserInfo(login.body);
        userInfo.setPassword(MD5Util.MD5("secret1"));
        // A missing register-time field is stored as 0.
        AppConfig.setRegisterTime(new JSONObject(login.body).optLong("register-time", 0));
        AppConfig.setLoginHistory(true);
        AppConfig.setCookiesLogin(true);
        AppConfig.setUserInfo(userInfo);
        AppConfig.setNickName(nickname);
        // Sends the nickname and the other stored details back to the server, and must succeed
        // before the test goes on.
        assertEquals(200, await(OkHttpUtils::updateInfo).code);
    }

    /**
     * Lets a lambda hand await's callback to any OkHttpUtils call, including calls that throw.
     */
    private interface Send {
        void to(Callback callback) throws Exception;
    }

    /**
     * A failed call or a timeout is recorded as code -1 with a null body.
     */
    private static final class Reply {
        final int code;
        final String body;

        Reply(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    private static Reply await(Send send) throws Exception {
        // The callback runs on an OkHttp thread, so the reply is handed back through a thread-safe
        // queue.
        BlockingQueue<Reply> replies = new LinkedBlockingQueue<>();
        send.to(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                replies.add(new Reply(-1, null));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read in full here, inside the callback.
                replies.add(new Reply(response.code(), response.body().string()));
            }
        });
        // Waits at most 10 s; a timeout gives -1 as well, so the caller's assert fails instead of
        // hanging.
        Reply reply = replies.poll(10, TimeUnit.SECONDS);
        return reply == null ? new Reply(-1, null) : reply;
    }
}
