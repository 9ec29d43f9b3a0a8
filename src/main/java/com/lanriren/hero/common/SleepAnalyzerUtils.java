/*
 * Turns stored sleep records for two consecutive days into one SleepDisplay: durations in seconds,
 * bedtime and wake time as seconds past midnight, and a per-slot stage array where 1 is deep, 2
 * shallow and 0 anything else. getSleepDisplay picks a decoder: packed typed records go to
 * getNewDisplayModel, otherwise getDisplayModel maps raw qualities onto a fixed 52-slot night and
 * smooths it with handlePauseSituation and handleSleepSituation. Both work on 15-minute slot
 * indexes, 96 per day.
 */
package com.lanriren.hero.common;

import com.lanriren.hero.db.bean.SleepDetails;
import com.lanriren.hero.db.bean.SleepDisplay;
import com.lanriren.hero.utils.LogUtil;
import com.lanriren.hero.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SleepAnalyzerUtils {


    public static final int SLEEP_EXCELLENT = 100;
    public static final int SLEEP_GOOD = 74;
    public static final int SLEEP_MIDDLE = 49;
    public static final int SLEEP_BAD = 24;

    /**
     * 是新数据还是旧数据
     */
    private static boolean isNewData(SleepDetails currentDay, SleepDetails theDayBefore) {
        // && binds tighter than ||, so two null days count as the new format; otherwise one packed
        // value in either day is enough.
        return currentDay == null && theDayBefore == null || isNewEntity(currentDay) || isNewEntity(theDayBefore);
    }

    /**
     * 是新数据格式还是旧数据格式
     */
    private static boolean isNewEntity(SleepDetails entity) {
        if (entity != null) {
            int qualitys[] = StringUtils.stringToIntArray(entity.getQualitys());
            for (int index : qualitys) {
                // Packed values carry a type digit in the hundred-thousands place, so any value of
                // 100000 or more marks the new format.
                if (index >= 100000) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取睡眠显示数据
     */
    public static SleepDisplay getSleepDisplay(SleepDetails currentDay, SleepDetails theDayBefore) {
        SleepDisplay displayModel;
        if (!isNewData(currentDay, theDayBefore)) {
            LogUtil.log("old");
            // 旧数据格式
            displayModel = getDisplayModel(currentDay, theDayBefore);
        } else {
            LogUtil.log("new");
            // 新数据格式
            displayModel = getNewDisplayModel(currentDay, theDayBefore);
        }

        return displayModel;
    }

    private static SleepDisplay getNewDisplayModel(SleepDetails currentDay, SleepDetails theDayBefore) {
        if (currentDay == null) currentDay = new SleepDetails();
        if (theDayBefore == null) theDayBefore = new SleepDetails();
        // Index arrays list the slot numbers that have data, and each qualitys array holds the
        // matching value at the same position.
        int[] mCurrentIndex = StringUtils.stringToIntArray(currentDay.getIndex());
        int[] mTheDayBeforeIndex = StringUtils.stringToIntArray(theDayBefore.getIndex());
        int[] mCurrentQualitys = StringUtils.stringToIntArray(currentDay.getQualitys());
        int[] mTheDayBeforeQualitys = StringUtils.stringToIntArray(theDayBefore.getQualitys());
        int totalSleepDuration = 0;
        int deepSleepDuration = 0;
        int shallowSleepDuration = 0;
        int sleepTime = 0;
        int wakeTime = 0;
        boolean end = false;
        List<Integer> indexList = new ArrayList<>();
        List<Integer> qualityList = new ArrayList<>();
        for (int index : mTheDayBeforeIndex) {
            indexList.add(index);
        }
        for (int index : mCurrentIndex) {
            // Adding 96 places the current day's slots after the previous day's, giving one 0..191
            // timeline.
            indexList.add(index + 96);
        }
        for (int quality : mTheDayBeforeQualitys) {
            qualityList.add(quality);
        }
        for (int quality : mCurrentQualitys) {
            qualityList.add(quality);
        }

        List<Integer> newIndexList = new ArrayList<>();
        List<Integer> newQualityList = new ArrayList<>();
        if (indexList.size() > 0) {
            // Walks every slot from the first listed index to the last, relying on them being the
            // smallest and largest, and fills holes with 600000, which decodes as type 6.
            for (int i = indexList.get(0); i <= indexList.get(indexList.size() - 1); i++) {
                newIndexList.add(i);
                if (indexList.contains(i)) {
                    // indexOf returns the first match, so a repeated slot takes its earliest
                    // value.
                    int j = indexList.indexOf(i);
                    newQualityList.add(qualityList.get(j));
                } else {
                    newQualityList.add(600000);
                }
            }
        }

        List<Integer> values = null;
        for (int i = 0; i < newIndexList.size(); i++) {
            // Only slots 71 to 167 are read: 71 × 15 = 1065 minutes into the previous day through
            // the same time in the current day.
            if (newIndexList.get(i) >= 71 && newIndexList.get(i) <= 167) {
                // Example: 315040 decodes as type 3, sleepIndex 15 (minutes added to the totals)
                // and quality 40, which counts as deep since it is at most 50.
                int type = newQualityList.get(i) / 100000;
                int quality = newQualityList.get(i) % 1000;
                int sleepIndex = newQualityList.get(i) % 100000 / 1000;
                if (type == 1 && !end) {
                    //一般来说第一个就是睡着指标
                    LogUtil.log("处理头部，sleepIndex = " + sleepIndex + ", quality = " + quality);
                    values = new ArrayList<>();
                    values.add(quality <= 50 ? 1 : 2);
                    totalSleepDuration += sleepIndex * 60;
                    if (quality <= 50) {
                        deepSleepDuration += sleepIndex * 60;
                    } else {
                        shallowSleepDuration += sleepIndex * 60;
                    }
                    // Sleep began sleepIndex minutes before the slot's end: slot 90 with
                    // sleepIndex 10 gives 90 × 900 + 5 × 60 = 81300 seconds. A later type 1 before
                    // an end record starts values over but keeps adding to the durations.
                    sleepTime = (newIndexList.get(i) * 15 * 60) + (15 - sleepIndex) * 60;
                    if (sleepTime >= 24 * 60 * 60) {
                        sleepTime = sleepTime - 24 * 60 * 60;
                    }
                } else if (type == 2 && values != null && !end) {
                    //一般来说第一个就是醒来指标
                    LogUtil.log("处理尾部，sleepIndex = " + sleepIndex + ", quality = " + quality);
                    end = true;
                    values.add(quality <= 50 ? 1 : 2);
                    totalSleepDuration += sleepIndex * 60;
                    if (quality <= 50) {
                        deepSleepDuration += sleepIndex * 60;
                    } else {
                        shallowSleepDuration += sleepIndex * 60;
                    }
                    // Wake time is sleepIndex minutes into the slot; once end is set, every later
                    // record is ignored.
                    wakeTime = (newIndexList.get(i) * 15 * 60) + (sleepIndex) * 60;
                    if (wakeTime >= 24 * 60 * 60) {
                        wakeTime = wakeTime - 24 * 60 * 60;
                    }
                } else if ((type == 3 || type == 4 || type == 5) && values != null && !end) {
                    LogUtil.log("处理中间，sleepIndex = " + sleepIndex + ", quality = " + quality);
                    // A middle slot shows a stage only with a full 15 minutes and a quality other
                    // than 128; either way its minutes still go into the totals.
                    if (sleepIndex >= 15 && quality != 128) {
                        values.add(quality <= 50 ? 1 : 2);
                    } else {
                        values.add(0);
                    }
                    totalSleepDuration += sleepIndex * 60;
                    if (quality <= 50) {
                        deepSleepDuration += sleepIndex * 60;
                    } else {
                        shallowSleepDuration += sleepIndex * 60;
                    }
                } else if (values == null && newIndexList.get(i) >= 143) {
                    LogUtil.log("没有睡觉");
                    SleepDisplay sleepDisplay1 = new SleepDisplay();
                    sleepDisplay1.setValues(new int[0]);
                    return sleepDisplay1;
                } else if (type == 6 && values != null && !end) {
                    values.add(0);
                }
            }
        }

        SleepDisplay sleepDisplay = new SleepDisplay();
        sleepDisplay.setTotalSleepDuration(totalSleepDuration);
        sleepDisplay.setDeepSleepDuration(deepSleepDuration);
        sleepDisplay.setShallowSleepDuration(shallowSleepDuration);
        sleepDisplay.setSleepTime(sleepTime);
        sleepDisplay.setWakeTime(wakeTime);
        if (values != null) {
            int[] newValues = new int[values.size()];
            for (int i = 0; i < values.size(); i++) {
                newValues[i] = values.get(i);
            }
            sleepDisplay.setValues(newValues);
        } else {
            sleepDisplay.setValues(new int[0]);
        }

        return sleepDisplay;
    }

    /**
     * 睡眠逻辑处理核心类（旧）
     */
    private static SleepDisplay getDisplayModel(SleepDetails currentDay, SleepDetails theDayBefore) {

        if (currentDay == null) currentDay = new SleepDetails();
        if (theDayBefore == null) theDayBefore = new SleepDetails();

        int totalSleepDuration = 0;
        int deepSleepDuration = 0;
        int shallowSleepDuration = 0;
        int wakingCount = 0;
        int sleepTime = 0;
        int wakeTime = 0;

        SleepDisplay sleepDisplay = new SleepDisplay();

        int asleepTimeIndex = -1;   // 睡觉时间
        int wakeTimeIndex = -1; // 醒来时间
        int sleepDuration = 0;  // 睡眠时长

        HashMap<Integer, Integer> mSleepMap = new HashMap<>();

        // Slot k stands for quarter-hour k + 84 of the previous day's timeline, so the map runs
        // from 1260 minutes into the previous day to 600 minutes into the current day; -1 means no
        // data.
        for (int i = 0; i < 52; i++) {
            mSleepMap.put(i, -1);
        }

        int[] mCurrentIndex = StringUtils.stringToIntArray(currentDay.getIndex());
        int[] mTheDayBeforeIndex = StringUtils.stringToIntArray(theDayBefore.getIndex());
        if (mTheDayBeforeIndex == null) mTheDayBeforeIndex = new int[]{-1};
        if (mCurrentIndex == null) mCurrentIndex = new int[]{-1};
        int[] mCurrentQualitys = StringUtils.stringToIntArray(currentDay.getQualitys());
        int[] mTheDayBeforeQualitys = StringUtils.stringToIntArray(theDayBefore.getQualitys());
        if (mTheDayBeforeQualitys == null) mTheDayBeforeQualitys = new int[]{-1};
        if (mCurrentQualitys == null) mCurrentQualitys = new int[]{-1};


        for (int i = 0; i < mTheDayBeforeIndex.length; i++) {
            // Previous-day slots 88 to 95 land in map slots 4 to 11.
            if (mTheDayBeforeIndex[i] > 87) {
                mSleepMap.put(mTheDayBeforeIndex[i] - 84, mTheDayBeforeQualitys[i]);
            }
        }

        for (int i = 0; i < mCurrentIndex.length; i++) {
            // 10 × 60 / 15 = 40, so current-day slots 0 to 39 land in map slots 12 to 51.
            if (mCurrentIndex[i] < (10 * 60 / 15)) {
                mSleepMap.put(mCurrentIndex[i] + 12, mCurrentQualitys[i]);
            }
        }

        // Scans backwards and stops at 4 so handleSleepSituation never reaches below slot 0. A 0
        // after positive data clears up to seven earlier slots; a positive slot after a -1 marks
        // the four slots before it as sleep.
        for (int i = 51; i >= 4; i--) {
            int cur = mSleepMap.get(i);
            int before = mSleepMap.get(i - 1);
            if (cur == 0 && before > 0) {
                handlePauseSituation(mSleepMap, i);
                // Jumps past the slots just rewritten; with the loop's own decrement the next
                // check is at i - 8, or i - 5 in the branch below.
                i = i - 7;
            } else if (cur > 0 && before == -1) {
                handleSleepSituation(mSleepMap, i);
                i = i - 4;
            }
        }

        for (int i = 0; i < 52; i++) {
            int quality = mSleepMap.get(i);
            // Only positive qualities count: the first sets the bedtime slot, and the last sets
            // the wake slot as its index plus one.
            if (quality == -1 || quality == 0) continue;
            if (asleepTimeIndex == -1) asleepTimeIndex = i;
            wakeTimeIndex = i + 1;
            sleepDuration++;
        }
        totalSleepDuration = sleepDuration * 15 * 60;
        // With no positive slot both indexes stay -1, so values is empty and the loop below does
        // not run; slots inside the span that are 0 or -1 stay 0.
        int[] values = new int[wakeTimeIndex - asleepTimeIndex];
        for (int i = asleepTimeIndex, j = 0; i < wakeTimeIndex; i++, j++) {
            int quality = mSleepMap.get(i);
            if (quality > 0 && quality <= 50) {
                deepSleepDuration += 15 * 60;
                values[j] = 1;
            } else if (quality > 50) {
                shallowSleepDuration += 15 * 60;
                values[j] = 2;
            }
            if (i < wakeTimeIndex - 1) {
                // Each step from a nonzero slot, -1 included, into a 0 counts as one waking.
                if (quality != 0 && mSleepMap.get(i + 1) == 0) {
                    wakingCount++;
                }
            }
        }

        if (asleepTimeIndex != -1) {
            // Adding 84 turns a map slot back into a quarter-hour: slot 10 gives 94 × 900 = 84600
            // seconds, and wake slot 40 gives 111600, wrapped to 25200.
            sleepTime = (asleepTimeIndex + 84) * 15 * 60;
            wakeTime = (wakeTimeIndex + 84) * 15 * 60;
            if (sleepTime >= 24 * 60 * 60) {
                sleepTime = sleepTime - 24 * 60 * 60;
            }
            if (wakeTime >= 24 * 60 * 60) {
                wakeTime = wakeTime - 24 * 60 * 60;
            }
        }

        sleepDisplay.setTotalSleepDuration(totalSleepDuration);
        sleepDisplay.setDeepSleepDuration(deepSleepDuration);
        sleepDisplay.setShallowSleepDuration(shallowSleepDuration);
        sleepDisplay.setWakingCount(wakingCount);
        sleepDisplay.setSleepTime(sleepTime);
        sleepDisplay.setWakeTime(wakeTime);
        sleepDisplay.setValues(values);

        return sleepDisplay;
    }

    private static void handlePauseSituation(HashMap<Integer, Integer> mList, int index) {
        // Clamped at 0 because index can be as low as 4, where index - 7 would be negative.
        int start = index - 7;
        if (start < 0) start = 0;
        int end = index - 1;
        for (int i = start; i <= end; i++) {
            mList.put(i, -1);
        }
    }

    private static void handleSleepSituation(HashMap<Integer, Integer> mList, int index) {
        // Only slots that are 0 or -1 become 100, which counts as shallow; existing positive
        // qualities are kept.
        int start = index - 4;
        int end = index - 1;
        for (int i = start; i <= end; i++) {
            int value = mList.get(i);
            if (value <= 0) {
                mList.put(i, 100);
            }
        }
    }
}
