/*
 * Checks two health estimates against fixed inputs and expected outputs: DataUtil.getSleepScore
 * from a total sleep time, two parts that add up to it and a wake count, and PulseAnalyzer's
 * systolic and diastolic figures from a pulse and an age. The age case first stores a birthday
 * through AppConfig, so CommonUtils.getUserAge reads shared state the test sets.
 */
package com.lanriren.algo;

import static org.junit.Assert.assertEquals;

import com.lanriren.algo.pulse.PulseAnalyzer;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.DataUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sleep score on the sleep page and the blood pressure estimated from the pulse and the user's age. */
@RunWith(RobolectricTestRunner.class)
public class AnalyzersTest {

    private static final int HOUR = 3600;

    @Test
    public void sleepScore() {
        // Duration (50), deep share (30) and wake-ups (20).
        assertEquals(100, DataUtil.getSleepScore(8 * HOUR, 2 * HOUR, 6 * HOUR, 0));
        assertEquals(61, DataUtil.getSleepScore(5 * HOUR, HOUR / 2, 9 * HOUR / 2, 2));
        assertEquals(75, DataUtil.getSleepScore(11 * HOUR, 3 * HOUR, 8 * HOUR, 1));
        assertEquals(0, DataUtil.getSleepScore(0, 0, 0, 0));
    }

    @Test
    public void bloodPressureFromPulseAndAge() {
        Calendar birthday = Calendar.getInstance();
        // A birthday exactly 30 years back counts as 30; moving it one day later means this year's
        // birthday has not come yet, so the age drops to 29.
        birthday.add(Calendar.YEAR, -30);
        AppConfig.setBirthday(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birthday.getTime()));
        assertEquals(30, CommonUtils.getUserAge());
        birthday.add(Calendar.DATE, 1);
        AppConfig.setBirthday(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birthday.getTime()));
        assertEquals(29, CommonUtils.getUserAge());

        PulseAnalyzer analyzer = new PulseAnalyzer().pulseBpAlgo(70, 30);
        assertEquals(115, analyzer.getSbp());
        assertEquals(75, analyzer.getDbp());
        analyzer.pulseBpAlgo(100, 60);
        assertEquals(142, analyzer.getSbp());
        assertEquals(92, analyzer.getDbp());
        // Estimates stay within 90-180 / 55-110.
        analyzer.pulseBpAlgo(200, 90);
        assertEquals(180, analyzer.getSbp());
        assertEquals(110, analyzer.getDbp());
    }
}
