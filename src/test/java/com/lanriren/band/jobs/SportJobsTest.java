package com.lanriren.band.jobs;

import static com.lanriren.band.jobs.MeasureJobsTest.await;
import static com.lanriren.band.jobs.MeasureJobsTest.connect;
import static com.lanriren.band.jobs.MeasureJobsTest.idle;
import static com.lanriren.band.jobs.MeasureJobsTest.layout;
import static com.lanriren.band.jobs.MeasureJobsTest.logIn;
import static com.lanriren.band.jobs.MeasureJobsTest.manager;
import static com.lanriren.band.jobs.MeasureJobsTest.started;
import static com.lanriren.band.jobs.MeasureJobsTest.text;
import static com.lanriren.band.jobs.MeasureJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.XRefreshView;
import com.lanriren.band.R;
import com.lanriren.band.cache.SportLocation;
import com.lanriren.band.cache.SportPlusCache;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.AppManager;
import com.lanriren.band.common.Constants;
import com.lanriren.band.db.sqlitedal.SportLocationDAL;
import com.lanriren.band.db.sqlitedal.SportPlusCacheDAL;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.http.URLs;
import com.lanriren.band.models.DeviceFeatures;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.band.ui.activity.SportPlusDetailActivity;
import com.lanriren.band.ui.api.impl.SportPlusApiImpl;
import com.lanriren.band.ui.fragment.HeySportPlusFragment;
import com.lanriren.nble.base.BleOperateManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.band.BandStandIn;
import stubs.server.CloudServer;

/**
 * Band sport records: synced from the band by pulling the home screen's sport page, listed, uploaded, and
 * shown in detail with the track on the map, pace and heart-rate zones, and shared.
 */
@RunWith(RobolectricTestRunner.class)
public class SportJobsTest {

    /**
     * Runs once before any test, so every activity and service built later reads these properties.
     */
    @BeforeClass
    public static void selectServerAndBand() throws IOException {
        System.setProperty("band.rootUrl", CloudServer.shared().url());
        System.setProperty(BleOperateManager.PROP_GATT_LINK, BandStandIn.class.getName());
        // The band counts in local time; away from UTC a slip between local and UTC seconds shows.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @Before
    public void nothingKept() {
        // Finishing every activity first keeps screens from an earlier test from receiving this
        // test's sync events.
        AppManager.getAppManager().finishAllActivity();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        manager().disconnect();
        // idle() runs whatever the disconnect posted before the tables are emptied, so a late
        // write cannot land in the fresh tables.
        idle();
        new SportPlusCacheDAL().deleteAll();
        new SportLocationDAL().deleteAll();
    }

    @Test
    public void pullingTheSportPageSyncsTheBandsWorkoutsListsAndUploadsThem() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        connect();
        // A band whose features list the first sport interface only (the server lists both for this one).
        AppConfig.setDeviceFeatures(Collections.singleton("sport-plus"));

        View page = pullSportPage(main);
        waitFor(() -> pullEnded(page));
        // Both conditions must hold: a sync time was stored and query(false) came back empty; the
        // server comparison below then checks what was sent.
        waitFor(() -> AppConfig.getSyncBandSportTime() > 0 && new SportPlusCacheDAL().query(false).isEmpty());
        List<SportPlusCache> held = new SportPlusCacheDAL().queryAll();
        assertFalse("two days in three have a workout", held.isEmpty());
        // Only the first kept row is checked: at least 20 * 60 = 1200 s long, with a sport type
        // from 7 to 10.
        assertTrue(held.get(0).mDuration >= 20 * 60 && held.get(0).mSportType >= 7 && held.get(0).mSportType <= 10);
        // The tab shows what is kept.
        main.findViewById(R.id.tab_sport).performClick();
        RecyclerView list = page.findViewById(R.id.sport_list);
        // The list holds one row more than the table, the header that position() also skips.
        waitFor(() -> list.getAdapter().getItemCount() == held.size() + 1);

        List<SportPlusCache> onServer = new ArrayList<>();
        // The listener only fills onServer, so waitFor polls until its size matches; onLoadFailed
        // adds nothing and the wait simply runs out.
        new SportPlusApiImpl().loadSportPlus(0, 100, new SportPlusApiImpl.LoadListener() {
            @Override
            public void onLoadSuccess(List<SportPlusCache> loaded, long lastId) {
                onServer.addAll(loaded);
            }

            @Override
            public void onLoadFailed() {
            }
        });
        waitFor(() -> onServer.size() == held.size());
        // Comparing as sets ignores the server's order and rests on SportPlusCache's equals and
        // hashCode.
        assertEquals(new HashSet<>(held), new HashSet<>(onServer));
    }

    @Test
    @Config(qualifiers = "w400dp-h2400dp")
    public void aWorkoutFromTheNewInterfaceShowsItsTrackPaceAndZonesAndIsShared() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        connect();
        // The server lists the second sport interface for this band, so it syncs through SportPlusHandle.
        DeviceFeatures.updateDeviceFeatures("BAND_HW_1", "BAND_FW_10", () -> { });
        // The callback is empty; the test waits on the flag itself, set once the server's feature
        // answer arrives.
        waitFor(DeviceFeatures::isSupportSportV2);

        View page = pullSportPage(main);
        waitFor(() -> pullEnded(page));
        waitFor(() -> !new SportPlusCacheDAL().queryAll().isEmpty() && new SportPlusCacheDAL().query(false).isEmpty());
        SportPlusCache outdoor = null;
        for (SportPlusCache held : new SportPlusCacheDAL().queryAll()) {
            // Keeps the last row of type 3 or lower in query order, so any outdoor workout will
            // do.
            outdoor = held.mSportType <= 3 ? held : outdoor;
        }
        assertNotNull("runs, rides and walks are outdoors", outdoor);
        List<SportLocation> track = new SportLocationDAL().queryList(outdoor.mId);
        // At least two points are needed for the map to draw one leg.
        assertTrue(track.size() > 1);

        RecyclerView list = page.findViewById(R.id.sport_list);
        waitFor(() -> list.getAdapter().getItemCount() == new SportPlusCacheDAL().getCount() + 1);
        int row = position(outdoor);
        // Scrolling and idling first matter: findViewHolderForAdapterPosition returns null for a
        // row that is not laid out.
        list.scrollToPosition(row);
        idle();
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.layout).performClick();
        SportPlusDetailActivity detail = started(SportPlusDetailActivity.class);
        layout(detail);
        // The band's evening workouts, 17:30 to 19:00 on its clock, show at that local time.
        String start = text(((ViewGroup) detail.findViewById(R.id.title_bar)).getChildAt(1));
        // The pattern is a date part without spaces, a space, then 17:30:00 to 18:59:00 on whole
        // minutes; the Shanghai zone set before the class makes this local time.
        assertTrue(start, start.matches("\\S+ (17:[3-5]|18:[0-5])\\d:00"));
        // The fastest pace is the band's top speed, in minutes and seconds a kilometre.
        double topSpeed = outdoor.mSpeedMax;
        // 1000 / speed is seconds a kilometre, split by int truncation; a top speed of 4 gives 250
        // s, shown as 4'10''.
        String fastest = (int) (1000 / topSpeed / 60) + "'" + (int) (1000 / topSpeed % 60) + "''";
        waitFor(() -> text(detail.findViewById(R.id.fastest)).equals(fastest));
        assertEquals(outdoor.mRateMin + " - " + outdoor.mRateMax + " bpm", text(detail.findViewById(R.id.rate)));
        Recorder map = new Recorder();
        detail.findViewById(R.id.map_view).draw(map);
        // Recorder overrides only drawLine and one drawBitmap overload, so one line per leg is
        // expected and other drawing calls are not counted.
        assertEquals("the track", track.size() - 1, map.lines);
        assertEquals("start and end", 2, map.bitmaps);
        // The zones are shares of the maximum rate, 220 less the wearer's age: 70 to 80 % is the third.
        String birthday = AppConfig.getUserInfo().getBirthday().isEmpty() ? "1990-1-1" : AppConfig.getUserInfo().getBirthday();
        // Age counts whole calendar years: born in 1990 and checked in 2024 gives 220 - 34 = 186,
        // so the third zone is 130.2 up to, but not including, 148.8 bpm.
        float max = 220 - (Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.split("-")[0]));
        int third = 0;
        for (SportLocation point : track) {
            third += point.mRateReal >= max * 0.7f && point.mRateReal < max * 0.8f ? 1 : 0;
        }
        int shown = Integer.parseInt(text(detail.findViewById(R.id.hr_03)).replace("%", ""));
        // The screen shows a whole percent, so a difference of up to one point is allowed.
        assertEquals(100.0 * third / track.size(), shown, 1);

        File shared = new File(Constants.APP_SHARE, "lanriren_run_share.jpg");
        // Deleting first means a non-empty file can only come from this click; the third child of
        // the title bar is the share control.
        shared.delete();
        ((ViewGroup) detail.findViewById(R.id.title_bar)).getChildAt(2).performClick();
        idle();
        assertTrue("the snapshot handed to the share sheet", shared.length() > 0);
    }

    @Test
    public void withoutABandPullingOnlyShowsWhatIsKept() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowToast.reset();
        View page = pullSportPage(main);
        // With no band connected the pull ends at once, so no waiting is needed.
        assertTrue(pullEnded(page));
        assertEquals(main.getString(R.string.request_connect), ShadowToast.getTextOfLatestToast());
        RecyclerView list = page.findViewById(R.id.sport_list);
        assertEquals("the header and the empty row", 2, list.getAdapter().getItemCount());
        assertTrue(new SportPlusCacheDAL().queryAll().isEmpty());
    }

    @Test
    public void aWorkoutKeptWithoutHeartRatesComesDownWithTheOnesAfterIt() throws Exception {
        logIn();
        // A workout another client kept without heart rates, then one with them.
        JSONObject bare = new JSONObject().put("start-time", 1700000000000L).put("duration", 1800)
                .put("raw-type", 7).put("sport-mode", "run").put("device-id", "AA:BB").put("device-type", "Hero_BAND");
        JSONObject rated = new JSONObject(bare.toString()).put("start-time", 1700090000000L)
                .put("heartrates", new JSONArray("[70,72]"));
        String body = new JSONObject().put("datas", new JSONArray().put(bare).put(rated)).toString();
        // Both workouts are stored on the server directly through the app's HTTP client, and the
        // post must answer 200.
        assertEquals(200, await(cb -> OkHttpUtils.post(URLs.COMMIT_BAND_SPORT_LIST, body, cb)).code);

        List<SportPlusCache> loaded = new ArrayList<>();
        new SportPlusApiImpl().loadSportPlus(0, 100, new SportPlusApiImpl.LoadListener() {
            @Override
            public void onLoadSuccess(List<SportPlusCache> sports, long lastId) {
                if (sports != null) {
                    loaded.addAll(sports);
                }
            }

            @Override
            public void onLoadFailed() {
            }
        });
        waitFor(() -> loaded.size() == 2);
        // The order checked is the server's, oldest first here; the workout without rates still
        // comes down, with an empty rate string, and does not hold back the next one.
        assertEquals("", loaded.get(0).mRateValue);
        assertEquals("70,72", loaded.get(1).mRateValue);
    }

    /** Opens the home tab's sport page and pulls it down; returns the page. */
    private static View pullSportPage(MainActivity main) {
        // Each click is followed by idle() so the fragment transactions finish before the page's
        // fragment is looked up.
        main.findViewById(R.id.hey_page).performClick();
        idle();
        main.findViewById(R.id.tab_sport).performClick();
        idle();
        View page = find(main.getSupportFragmentManager(), HeySportPlusFragment.class).getView();
        ((XRefreshView) page.findViewById(R.id.refresh_layout)).startRefresh();
        idle();
        return page;
    }

    /** The pull has ended once the page closes its header. */
    private static boolean pullEnded(View page) {
        // Child 0 of the refresh layout is its header; a height of 0 means it has closed.
        return ((ViewGroup) page.findViewById(R.id.refresh_layout)).getChildAt(0).getLayoutParams().height == 0;
    }

    /** The sport's row: after the header, newest first. */
    private static int position(SportPlusCache sport) {
        List<SportPlusCache> sorted = new SportPlusCacheDAL().queryAll();
        // Sorting uses SportPlusCache's own ordering, and indexOf uses its equals; a row that is
        // not found gives -1 + 1 = 0, the header.
        Collections.sort(sorted);
        return sorted.indexOf(sport) + 1;
    }

    private static Fragment find(FragmentManager manager, Class<?> type) {
        // Searches depth first: a fragment of the type wins, otherwise each added fragment's child
        // manager is searched, and an AssertionError from a branch with no match only moves on to
        // the next fragment.
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
            if (f.isAdded()) {
                try {
                    return find(f.getChildFragmentManager(), type);
                } catch (AssertionError notThere) {
                    // look on
                }
            }
        }
        throw new AssertionError(type.getSimpleName() + " not added");
    }

    /** Counts what a view draws: lines and bitmaps. */
    private static class Recorder extends Canvas {
        int lines, bitmaps;

        Recorder() {
            // A full-size backing bitmap gives the canvas the bounds the map view draws into.
            super(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            lines++;
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            bitmaps++;
        }
    }
}
