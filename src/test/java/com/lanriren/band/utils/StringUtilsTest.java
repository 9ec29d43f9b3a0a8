/*
 * Robolectric unit tests that fix the text form of the number arrays kept in records and the
 * lowercase hex form of the MD5 digest. Each test builds values, converts them and compares the
 * exact result, so any change to separators, empty handling or hex case shows up here.
 */
package com.lanriren.band.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lanriren.band.db.bean.SleepDetails;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The comma-separated arrays the step and sleep records store, and the digests of passwords and request signs. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void sleepRecordsMergeThroughCsv() {
        SleepDetails stored = new SleepDetails(1L, "Hero_BAND", "mac", "2024-03-05", 900, "4,5,6", "1,2,3", true);
        SleepDetails band = new SleepDetails(null, "Hero_BAND", "mac", "2024-03-05", 900, "6,7", "9,8", false);
        // The band's record overlaps the stored one at index 6. The merged indexes keep the stored
        // order and append the band's new index 7, and index 6 takes the band's quality 9 in place
        // of the stored 3, giving qualities 1,2,9,8.
        SleepDetails merged = stored.merge(band);
        assertEquals("4,5,6,7", merged.getIndex());
        assertEquals("1,2,9,8", merged.getQualitys());
    }

    @Test
    public void arraysRoundTrip() {
        float[] miles = {0f, 12.5f, 3.25f};
        // Float values, 0 and fractions included, survive the string form exactly; the delta of 0
        // demands equal floats.
        assertArrayEquals(miles, StringUtils.stringToFloatArray(StringUtils.floatArrayToString(miles)), 0f);
        assertEquals(Arrays.asList(0f, 12.5f, 3.25f), StringUtils.stringToFloatList(StringUtils.floatArrayToString(miles)));
        assertEquals(Arrays.asList(100000, -1), StringUtils.stringToIntegerList("100000,-1"));
        // No data is stored as "" and reads back as an empty array.
        assertEquals("", StringUtils.intArrayToString(null));
        // Both an empty string and null give a zero-length array rather than null, so callers can
        // loop over the result without a check.
        assertEquals(0, StringUtils.stringToIntArray("").length);
        assertEquals(0, StringUtils.stringToIntArray(null).length);
    }

    @Test
    public void md5IsLowerCaseHex() {
        // The digest is expected as 32 lowercase hex characters, and the multibyte input must
        // always give the one fixed digest shown.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.MD5(""));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.MD5("123456"));
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", MD5Util.MD5("中文"));
    }
}
