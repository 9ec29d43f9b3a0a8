/*
 * Opens the app's SQLite database through BaseSQLiteDAL.initDatabase and checks each DAL's
 * insertOrUpdate: which field identifies an existing row (a timestamp, a date, a run start or a
 * split time), what an update overwrites or keeps, and how ids and sync flags come out.
 * openDatabase empties every listed table before each test, so counts and ids start fresh whatever
 * order the tests run in. The database handle from HeartRateDAL reaches every table, so one DAL
 * serves for clearing and listing them all.
 */
package com.lanriren.band.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanriren.band.cache.ScheduleCache;
import com.lanriren.band.db.bean.BandSport;
import com.lanriren.band.db.bean.BloodPressure;
import com.lanriren.band.db.bean.HeartRate;
import com.lanriren.band.db.bean.RealRate;
import com.lanriren.band.db.bean.RunDisplay;
import com.lanriren.band.db.bean.RunLocation;
import com.lanriren.band.db.bean.StepDetails;
import com.lanriren.band.db.bean.TimingHeartRate;
import com.lanriren.band.db.sqlitedal.BandSportDAL;
import com.lanriren.band.db.sqlitedal.BloodPressureDAL;
import com.lanriren.band.db.sqlitedal.HeartRateDAL;
import com.lanriren.band.db.sqlitedal.RealRateDAL;
import com.lanriren.band.db.sqlitedal.RunDisplayDAL;
import com.lanriren.band.db.sqlitedal.RunLocationDAL;
import com.lanriren.band.db.sqlitedal.ScheduleCacheDAL;
import com.lanriren.band.db.sqlitedal.StepDetailsDAL;
import com.lanriren.band.db.sqlitedal.TimingHeartRateDAL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The local database as MyApplication opens it, and the rules the sqlitedal classes keep on it. */
@RunWith(RobolectricTestRunner.class)
public class BaseSQLiteDALTest {

    /**
     * Every table the database must have; the list serves both as the tables to empty and as the
     * set initDatabaseCreatesEveryTable expects.
     */
    private static final String[] TABLES = {"HEART_RATE", "TIMING_HEART_RATE", "BLOOD_PRESSURE", "BLOOD_OXYGEN",
            "FATIGUE", "STEP_DETAILS", "STEP_TOTAL", "SLEEP_DETAILS", "SPORT_LOCATION", "SPORT_PLUS_ENTITY",
            "SCHEDULE_CACHE", "ECG_CACHE", "REAL_RATE", "RUN_LOCATION", "RUN_DISPLAY", "BAND_SPORT"};

    /** SQLiteHelper is a process-wide singleton, so rows left by an earlier test are removed first. */
    @Before
    public void openDatabase() {
        BaseSQLiteDAL.initDatabase(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = new HeartRateDAL().getSQLiteDataBase();
        for (String table : TABLES) {
            // A null where clause deletes all rows but keeps the table.
            db.delete(table, null, null);
        }
    }

    @Test
    public void initDatabaseCreatesEveryTable() {
        Cursor cursor = new HeartRateDAL().exeSql("Select name From sqlite_master Where type = 'table'");
        Set<String> names = new HashSet<>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        // containsAll rather than equality, so extra tables do not fail the check; the message
        // lists every name found.
        assertTrue(names.toString(), names.containsAll(Arrays.asList(TABLES)));
    }

    @Test
    public void timeKeyedUpsertsOverwriteAndNumberRowsFromTheMaximum() {
        HeartRateDAL rates = new HeartRateDAL();
        rates.insertOrUpdate(new HeartRate(null, "Hero_BAND", "AA", 1000, 70, false));
        rates.insertOrUpdate(new HeartRate(null, "Hero_BAND", "AA", 2000, 75, true));
        // Same time 1000 as the first row, so it is overwritten in place: the count stays 2, the
        // value becomes 80 and the id stays 1.
        rates.insertOrUpdate(new HeartRate(null, "Hero_BAND", "AA", 1000, 80, false));
        assertEquals(2, rates.getCount());
        assertEquals(80, rates.query(1000).getValue());
        assertEquals(Long.valueOf(1), rates.query(1000).getId());
        // The 2000 row was stored as synced, so only the overwritten 1000 row comes back as
        // unsynced.
        List<HeartRate> unsynced = rates.query(false);
        assertEquals(1, unsynced.size());
        assertEquals(1000, unsynced.get(0).getTime());
        rates.delete(rates.query(2000));
        // Deleting id 2 leaves only id 1, so the new row gets 1 + 1 = 2 again, reusing the deleted
        // id.
        rates.insertOrUpdate(new HeartRate(null, "Hero_BAND", "AA", 3000, 90, false));
        assertEquals(Long.valueOf(2), rates.query(3000).getId()); // max + 1, not the rowid sequence

        BloodPressureDAL pressures = new BloodPressureDAL();
        pressures.insertOrUpdate(new BloodPressure(null, "Hero_BAND", "AA", 1000, 120, 80, false)); // dbp 120 > sbp 80
        // The two pressures come back in the order they were given, with no reordering by size.
        assertEquals(120, pressures.query(1000).getSbp(), 0);
        assertEquals(80, pressures.query(1000).getDbp(), 0);

        BandSportDAL sports = new BandSportDAL();
        sports.insertOrUpdate(new BandSport(0, 5000, 60, 1.5f, 20f, 100, 3, null, "AA", "Hero_BAND", false));
        // Same start time 5000 as the first sport, so it replaces that row, taking the new
        // duration and rate string; the single row keeps id 1.
        sports.insertOrUpdate(new BandSport(0, 5000, 90, 1.5f, 20f, 150, 3, "70,72", "AA", "Hero_BAND", false));
        assertEquals(1, sports.getCount());
        assertEquals(1, sports.queryLatest().getId());
        assertEquals("70,72", sports.query(false).get(0).getRateValue());

        // A real-time record already stored is only marked as synced, not overwritten.
        RealRateDAL realRates = new RealRateDAL();
        realRates.insertOrUpdate(new RealRate(0, "Hero_BAND", "AA", 7000, 8000, "0,1", "60,61", false, 0, false));
        // Even with a different end time, 9000, and samples "99", the stored "60,61" survives and
        // no unsynced row remains.
        realRates.insertOrUpdate(new RealRate(0, "Hero_BAND", "AA", 7000, 9000, "0", "99", false, 0, false));
        assertTrue(realRates.query(7000).getIsSync());
        assertEquals("60,61", realRates.query(7000).getValueString());
        assertEquals(0, realRates.query(false).size());

        ScheduleCacheDAL schedules = new ScheduleCacheDAL();
        schedules.insertOrUpdate(new ScheduleCache(null, null, "run", 100, 200, 300, 0, 0, null, false));
        // Same start time 100 as the first entry, so the synced "swim" entry replaces it, leaving
        // one row and nothing unsynced.
        schedules.insertOrUpdate(new ScheduleCache(null, "7", "swim", 100, 200, 300, 0, 0, null, true));
        assertEquals(1, schedules.getCount());
        assertEquals("swim", schedules.queryByTime(100).mTitle);
        assertEquals(0, schedules.query(false).size());
    }

    @Test
    public void dateKeyedUpsertsKeepOneRowPerDay() {
        StepDetailsDAL steps = new StepDetailsDAL();
        steps.insertOrUpdate(new StepDetails(null, "Hero_BAND", "AA", "2024-05-01", 30, 10, "1,2", "5,6", "1,2", "3,4", true));
        steps.insertOrUpdate(new StepDetails(null, "Hero_BAND", "AA", "2024-05-02", 30, 10, "1", "5", "1", "3", false));
        // Same date 2024-05-01 replaces the counts and sets the sync flag to false while keeping
        // id 1, so both days are now unsynced.
        steps.insertOrUpdate(new StepDetails(null, "Hero_BAND", "AA", "2024-05-01", 30, 20, "1,2,3", "5,6,7", "1,2,3", "3,4,5", false));
        assertEquals(2, steps.getCount());
        StepDetails first = steps.query("2024-05-01");
        assertEquals(Long.valueOf(1), first.getId());
        assertEquals("5,6,7", first.getCounts());
        assertEquals(2, steps.query(false).size());
        // With both days unsynced, queryLatestSyncDate still gives 2024-05-02, the later date.
        assertEquals("2024-05-02", steps.queryLatestSyncDate());

        // Only the sync flag and the samples of a stored day change; its interval stays.
        TimingHeartRateDAL timing = new TimingHeartRateDAL();
        timing.insertOrUpdate(new TimingHeartRate(null, "2024-05-01", "0,1", "60,62", "AA", "Hero_BAND", 5, 10, false));
        timing.insertOrUpdate(new TimingHeartRate(null, "2024-05-01", "0,1,2", "60,62,64", "AA", "Hero_BAND", 10, 20, true));
        TimingHeartRate day = timing.query("2024-05-01");
        assertEquals(1, timing.getCount());
        assertEquals("60,62,64", day.getValues());
        // The interval 5 from the first write survives the update that passed 10.
        assertEquals(5, day.getInterval());
        assertTrue(day.isSync());
        assertFalse(timing.query(true).isEmpty());
    }

    @Test
    public void runAndTrackUpsertsOverwriteTheStoredRows() {
        RunDisplayDAL runs = new RunDisplayDAL();
        RunDisplay stored = new RunDisplay();
        stored.setStartTime(5000);
        stored.setDuration(600);
        runs.insertOrUpdate(stored);
        // The same run as a sync brings it back from the server: a new object, now synced.
        RunDisplay fromServer = new RunDisplay();
        fromServer.setStartTime(5000);
        fromServer.setDuration(600);
        fromServer.setIsSync(true);
        fromServer.setState(RunDisplay.STOP);
        // insertOrUpdateAll matches on start time 5000, so the new object lands on the stored row
        // instead of adding a second one.
        runs.insertOrUpdateAll(Arrays.asList(fromServer));
        assertEquals(1, runs.getCount());
        assertTrue(runs.queryByTime(5000).getIsSync());

        // A point saved again for the same split time replaces the stored one.
        RunLocationDAL track = new RunLocationDAL();
        track.insertOrUpdate(new RunLocation(0, stored.getId(), 7000, 104.07, 30.66, 2, 5));
        // Both points share the run and split time 7000, so the second replaces the first and its
        // longitude 104.08 is kept.
        track.insertOrUpdate(new RunLocation(0, stored.getId(), 7000, 104.08, 30.67, 2, 5));
        assertEquals(1, track.queryList(stored.getId()).size());
        assertEquals(104.08, track.queryList(stored.getId()).get(0).getLongitude(), 1e-9);
    }
}
