/*
 * Converts between space-separated hex text and byte arrays, sums StepDetails count strings into
 * hourly, weekly and monthly step lists, formats numbers to two decimals and scores sleep through
 * SleepAnalyzer. The step methods parse their index and count strings with
 * StringUtils.stringToIntArray. The methods share no state and can be called in any order.
 */
package com.lanriren.band.utils;

import android.text.TextUtils;

import com.lanriren.algo.SleepAnalyzer;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.StepDetails;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class DataUtil {

    /**
     * from "0a 1b 2c 3d" string to byte array
     *
     * @return byte[]
     */
    public static byte[] hexString2Bytes(String hexString) {
        // Each byte takes a two-digit token plus one separator, so "0a 1b 2c" (length 8) needs
        // three slots: 8 / 3 = 2, rounded up to 3.
        int size = hexString.length();
        if (size % 3 == 0) {
            size = size / 3;
        } else {
            // Rounds up so a final token without a trailing separator still gets a slot.
            size = (size / 3) + 1;
        }

        byte[] ret = new byte[size];
        int end;
        int i = 0;

        int k = 0;
        // Reads two characters at every third position and skips the one between them unchecked,
        // so any single-character separator works.
        while (i < size && k < hexString.length()) {

            // Clamps the end so a final one-digit token parses alone, e.g. "0a 1" gives {0x0a,
            // 0x01}.
            end = k + 2 > hexString.length() ? hexString.length() : k + 2;
            ret[i] = (byte) Integer.parseInt(hexString.substring(k, end), 16);
            i++;
            k += 3;
        }
        return ret;
    }

    /**
     * change byte array to string,format:XX XX XX ...
     *
     * @return string
     */
    public static String bytes2String(byte[] bytes) {
        String hexStr = null;
        // Null or empty input returns null, not an empty string.
        if (bytes != null && bytes.length > 0) {
            StringBuilder builder = new StringBuilder(bytes.length);
            for (byte b : bytes) {
                // %02X prints a byte as unsigned, so -1 appears as "FF"; trim then drops the final
                // space.
                builder.append(String.format("%02X ", b));
            }
            hexStr = builder.toString().trim();
        }
        return hexStr;
    }


    /**
     * 每小时步数List，每小时由4个时间段的步数相加
     */
    public static List<Integer> getHourStep(StepDetails stepDetails) {
        int[] values = new int[24];
        Arrays.fill(values, 0);
        if (stepDetails != null) {
            // The two arrays are parallel: indexArray holds quarter-hour slot numbers 0 to 95 in
            // ascending order and countsArray the steps for each slot.
            int[] indexArray = StringUtils.stringToIntArray(stepDetails.getIndex());
            int[] countsArray = StringUtils.stringToIntArray(stepDetails.getCounts());
            int k = 0;
            for (int i = 0; i < values.length; i++) {
                int j = i * 4;
                int sumCount = 0;
                for (int c = 0; c < 4; c++) {
                    int index = j + c;
                    // k only advances on a match, so slots must ascend: with indexes {1, 5} and
                    // counts {10, 20}, hour 0 gets 10 and hour 1 gets 20, while a repeated or
                    // out-of-order index stops every later entry from counting.
                    if (k < indexArray.length && indexArray[k] == index) {
                        sumCount = sumCount + countsArray[k];
                        k++;
                    }
                }
                values[i] = sumCount;
            }
        }
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            list.add(values[i]);
        }
        return list;
    }

    /**
     * 周步数List
     */
    public static List<Integer> getWeekDayStep(List<StepDetails> stepDetails) {
        List<Integer> list = new ArrayList<>();
        // Reads exactly the first seven entries, so the list must hold at least seven; a null or
        // empty counts string gives 0 for that day.
        for (int i = 0; i < 7; i++) {
            if (!TextUtils.isEmpty(stepDetails.get(i).getCounts())) {
                int sumCounts = 0;
                int[] values = StringUtils.stringToIntArray(stepDetails.get(i).getCounts());
                for (int s : values) {
                    sumCounts = sumCounts + s;
                }
                list.add(sumCounts);
            } else {
                list.add(0);
            }
        }
        return list;
    }

    /**
     * 月步数List
     */
    public static List<Integer> getMonthDayStep(List<StepDetails> stepDetails) {
        List<Integer> list = new ArrayList<>();
        // One total per entry, in list order; a null or empty counts string gives 0.
        for (int i = 0; i < stepDetails.size(); i++) {
            if (!TextUtils.isEmpty(stepDetails.get(i).getCounts())) {
                int sumCounts = 0;
                int[] values = StringUtils.stringToIntArray(stepDetails.get(i).getCounts());
                for (int s : values) {
                    sumCounts = sumCounts + s;
                }
                list.add(sumCounts);
            } else {
                list.add(0);
            }
        }
        return list;
    }

    /**
     * Formats with exactly two decimals and no grouping, using the default locale. The value is
     * not multiplied by 100, so 0.5 gives "0.50", or "0,50" in locales that use a decimal comma.
     */
    public static String getPercent(double point) {
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setGroupingUsed(false);
        return numberFormat.format(point);
    }

    /**
     * 获取睡眠得分
     */
    public static int getSleepScore(int sleep,int deep,int shallow,int wakeCount) {
        // Entries are passed to sleepAlgo by position, so keep this order. The fifth entry is the
        // user's age in whole years.
        int[] slpArr = new int[] {
                sleep,
                deep,shallow,wakeCount,
                CommonUtils.getUserAge(),
                AppConfig.getGender()
        };

        SleepAnalyzer sleepAnalyzer = new SleepAnalyzer();


        // The analyzer's score is cast to int, dropping any fraction.
        return (int)sleepAnalyzer.sleepAlgo(slpArr, slpArr.length).getSlpScore();
    }

}
