package com.lanriren.band.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The day ranges the health queries use, the date keys of the day records and the history strip. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void dayRangesMeetAtLocalMidnight() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long start = DateUtils.getStartTimeOfDaysAgo(0);
        assertEquals(midnight.getTimeInMillis(), start);
        // Yesterday ends one millisecond before today starts, and today ends just before tomorrow.
        assertEquals(start - 1, DateUtils.getEndTimeOfDaysAgo(-1));
        assertEquals(DateUtils.getStartTimeOfDaysAgo(1) - 1, DateUtils.getEndTimeOfDaysAgo(0));
        assertTrue(DateUtils.isOneDay(start, DateUtils.getEndTimeOfDaysAgo(0)));
        assertFalse(DateUtils.isOneDay(start - 1, start));

        // Negative offsets are past days; the key of a day is its "yyyy-MM-dd" date.
        assertEquals(DateUtils.getDateTime(start - 1), DateUtils.getDaysAgoDate(-1));
        assertEquals(DateUtils.getTodayDate(), DateUtils.getDateTime(
                midnight.get(Calendar.YEAR), midnight.get(Calendar.MONTH) + 1, midnight.get(Calendar.DAY_OF_MONTH)));
        assertEquals(start, DateUtils.getLongFromTimeString(DateUtils.getTodayDate()));
    }

    @Test
    public void scheduleTimeTextReadsBack() {
        long time = DateUtils.getStartTimeOfDaysAgo(3) + (9 * 60 + 7) * 60 * 1000L;
        assertEquals(time, DateUtils.getTimeStamp(DateUtils.getTimeString(time)));
        // The date picker writes unpadded numbers.
        assertEquals(DateUtils.getTimeStamp("2024/03/05 09:07"), DateUtils.getTimeStamp("2024/3/5 9:7"));
    }

    @Test
    public void historyStripEndsWithTodayAndTwoBlanks() {
        List<Map<String, Object>> days = DateUtils.getDayLabelList(RuntimeEnvironment.getApplication(), 30);
        assertEquals(32, days.size());
        assertEquals(DateUtils.getTodayDate().substring(5).replace("-", "/"), days.get(29).get("text"));
        assertEquals("", days.get(31).get("text"));
    }
}
