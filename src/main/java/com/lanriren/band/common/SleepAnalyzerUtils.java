/*
 * Turns one or two SleepDetails records, each holding parallel index and quality integer lists
 * parsed by StringUtils.stringToIntArray, into a SleepDisplay. The result carries total, deep and
 * shallow durations in seconds, sleep and wake times as seconds since midnight, and a per-step
 * state array. getSleepDisplay picks one of two decoders: if any quality in either record is
 * 100000 or more, getNewDisplayModel reads the packed format. Otherwise getDisplayModel maps
 * 15-minute slots into a 52-slot window and smooths them with handlePauseSituation and
 * handleSleepSituation. In both decoders details2 supplies the earlier slots and details1 the
 * later ones; all methods are static and share no state.
 */
package com.lanriren.band.common;

import android.util.SparseIntArray;

import com.lanriren.band.db.bean.SleepDetails;
import com.lanriren.band.db.bean.SleepDisplay;
import com.lanriren.band.utils.LogUtil;
import com.lanriren.band.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SleepAnalyzerUtils {

    public static final int SLEEP_EXCELLENT = 100;
    public static final int SLEEP_GOOD = 74;
    public static final int SLEEP_MIDDLE = 49;
    public static final int SLEEP_BAD = 24;

    public static SleepDisplay getSleepDisplay(SleepDetails details1, SleepDetails details2) {
        // Records with no quality of 100000 or more go to the slot-based decoder; both records
        // being null also counts as new data.
        if (!isNewData(details1, details2)) {
            LogUtil.log("old");
            return getDisplayModel(details1, details2);
        } else {
            LogUtil.log("new");
            return getNewDisplayModel(details1, details2);
        }
    }

    private static boolean isNewData(SleepDetails details1, SleepDetails details2) {
        if (details1 == null && details2 == null) {
            return true;
        }
        return isNewEntity(details1) || isNewEntity(details2);
    }

    private static boolean isNewEntity(SleepDetails details) {
        if (details != null) {
            int[] qualitIntDatas = StringUtils.stringToIntArray(details.getQualitys());
            for (int mode : qualitIntDatas) {
                // A value of 100000 or more has a nonzero mode in its hundred-thousands digit,
                // which only the new decoder reads.
                if (mode >= 100000) {
                    return true;
                }
            }
        }
        return false;
    }

    private static SleepDisplay getNewDisplayModel(SleepDetails details1, SleepDetails details2) {
        if (details1 == null) {
            details1 = new SleepDetails();
        }
        if (details2 == null) {
            details2 = new SleepDetails();
        }
        int[] indexIntData1 = StringUtils.stringToIntArray(details1.getIndex());
        int[] indexIntData2 = StringUtils.stringToIntArray(details2.getIndex());
        int[] qualitsIntData1 = StringUtils.stringToIntArray(details1.getQualitys());
        int[] qualitsIntData2 = StringUtils.stringToIntArray(details2.getQualitys());
        List<Integer> index = new ArrayList<>();
        List<Integer> qualits = new ArrayList<>();
        // details2 indices are kept as they are and details1 indices are shifted by 96 slots of 15
        // minutes, one full day, so both records form one timeline; qualities are appended in the
        // same order to stay aligned with their indices.
        for (int i : indexIntData2) {
            index.add(i);
        }
        for (int i : indexIntData1) {
            index.add(i + 96);
        }
        for (int i : qualitsIntData2) {
            qualits.add(i);
        }
        for (int i : qualitsIntData1) {
            qualits.add(i);
        }
        List<Integer> indexTotal = new ArrayList<>();
        List<Integer> qualitsTotal = new ArrayList<>();
        if (index.size() > 0) {
            // Walks from the first merged index to the last, so indices are expected in ascending
            // order. Each missing slot gets 600000, which decodes to mode 6 with zero minutes and
            // state 0, adding a 0 to the states once sleep has begun without adding time.
            for (int i = index.get(0); i <= index.get(index.size() - 1); i++) {
                indexTotal.add(i);
                if (index.contains(i)) {
                    qualitsTotal.add(qualits.get(index.indexOf(i)));
                } else {
                    qualitsTotal.add(600000); // 设置一个不参与睡眠时长计算的数据
                }
            }
        }
        List<Integer> sleepStates = null;
        int totalSleepDuration = 0;
        int deepSleepDuration = 0;
        int shallowSleepDuration = 0;
        int sleepTime = 0;
        int wakeTime = 0;
        boolean isFinish = false;
        // Only slots 71 to 167 of the merged timeline are read. Each quality packs mode, minutes
        // and state: 115040 gives mode 1, 15 minutes and state 40.
        for (int i = 0; i < indexTotal.size(); i++) {
            if (indexTotal.get(i) >= 71 && indexTotal.get(i) <= 167) {
                int mode = qualitsTotal.get(i) / 100000;
                int state = qualitsTotal.get(i) % 1000;
                int detailDuration = qualitsTotal.get(i) % 100000 / 1000;
                // Mode 1 opens a sleep period; a later mode 1 before the period ends restarts the
                // state list but keeps adding to the durations.
                if (mode == 1 && !isFinish) {
                    LogUtil.log("处理头部，sleepIndex = " + detailDuration + ", quality = " + state);
                    sleepStates = new ArrayList<>();
                    // A state of 50 or less counts as deep (1), and above 50 as shallow (2).
                    sleepStates.add(state <= 50 ? 1 : 2);
                    int duration = detailDuration * 60;
                    totalSleepDuration += duration;
                    if (state <= 50) {
                        deepSleepDuration += duration;
                    } else {
                        shallowSleepDuration += duration;
                    }
                    // The start is the slot start plus (15 - minutes), in seconds since midnight:
                    // index 90 with 10 minutes gives 81000 + 300 = 81300.
                    sleepTime = indexTotal.get(i) * 15 * 60 + (15 - detailDuration) * 60;
                    if (sleepTime >= 24 * 60 * 60) {
                        sleepTime -= 24 * 60 * 60;
                    }

                } else if (mode == 2 && sleepStates != null && !isFinish) {
                    LogUtil.log("处理尾部，sleepIndex = " + detailDuration + ", quality = " + state);
                    sleepStates.add(state <= 50 ? 1 : 2);
                    int duration = detailDuration * 60;
                    totalSleepDuration += duration;
                    if (state <= 50) {
                        deepSleepDuration += duration;
                    } else {
                        shallowSleepDuration += duration;
                    }
                    // Wake time is the slot start plus its minutes, wrapped past one day: index
                    // 120 with 5 minutes gives 108300 - 86400 = 21900. isFinish then makes every
                    // later slot ignored.
                    wakeTime = indexTotal.get(i) * 15 * 60 + detailDuration * 60;
                    if (wakeTime >= 24 * 60 * 60) {
                        wakeTime -= 24 * 60 * 60;
                    }
                    isFinish = true;
                } else if ((mode == 3 || mode == 4 || mode == 5) && sleepStates != null && !isFinish) {
                    LogUtil.log("处理中间，sleepIndex = " + detailDuration + ", quality = " + state);
                    // Slots shorter than 15 minutes or with state 128 show as 0, yet their minutes
                    // still go into the totals, and 128 is above 50, so it counts as shallow.
                    if (detailDuration < 15 || (state == 128)) {
                        sleepStates.add(0); // 睡眠中断
                    } else {
                        sleepStates.add(state <= 50 ? 1 : 2);
                    }
                    int duration = detailDuration * 60;
                    totalSleepDuration += duration;
                    if (state <= 50) {
                        deepSleepDuration += duration;
                    } else {
                        shallowSleepDuration += duration;
                    }
                } else if (sleepStates == null && indexTotal.get(i) >= 143) { // 异常情况，没有检测到睡眠开始
                    LogUtil.log("没有睡觉");
                    SleepDisplay display = new SleepDisplay();
                    display.setValues(new int[]{});
                    return display;
                } else if (mode == 6 && sleepStates != null && !isFinish) {
                    sleepStates.add(0); // 非睡眠状态
                }
            }
        }
        // 以上计算，返回设置
        SleepDisplay display = new SleepDisplay();
        display.setTotalSleepDuration(totalSleepDuration);
        display.setDeepSleepDuration(deepSleepDuration);
        display.setShallowSleepDuration(shallowSleepDuration);
        display.setSleepTime(sleepTime);
        display.setWakeTime(wakeTime);
        // Without a start slot the durations stay 0 and values is empty; without a tail, wakeTime
        // stays 0.
        if (sleepStates != null) {
            int[] values = new int[sleepStates.size()];
            for (int i = 0; i < sleepStates.size(); i++) {
                values[i] = sleepStates.get(i);
            }
            display.setValues(values);
        } else {
            display.setValues(new int[]{});
        }
        return display;
    }

    private static SleepDisplay getDisplayModel(SleepDetails details1, SleepDetails details2) {
        if (details1 == null)
            details1 = new SleepDetails();
        if (details2 == null)
            details2 = new SleepDetails();
        SleepDisplay display = new SleepDisplay();
        SparseIntArray sleepData = new SparseIntArray();
        // There are 52 slots, all -1 for no data. details2 indices above 87 map to slot index - 84
        // and details1 indices below 40 map to index + 12, so slot s stands for time (s + 84) * 15
        // minutes, wrapping after midnight.
        for (int i = 0; i < 52; i++) {
            sleepData.put(i, -1);
        }
        int[] index1 = StringUtils.stringToIntArray(details1.getIndex());
        int[] index2 = StringUtils.stringToIntArray(details2.getIndex());
        if (index2 == null)
            index2 = new int[]{-1};
        // A details1 that parses to null becomes {-1}; -1 is below 40, so slot 11 is set to -1,
        // replacing any value details2 put there. An index2 of {-1} is not above 87 and writes
        // nothing.
        if (index1 == null)
            index1 = new int[]{-1};
        int[] qualits1 = StringUtils.stringToIntArray(details1.getQualitys());
        int[] qualits2 = StringUtils.stringToIntArray(details2.getQualitys());
        if (qualits2 == null)
            qualits2 = new int[]{-1};
        if (qualits1 == null)
            qualits1 = new int[]{-1};
        for (int i = 0; i < index2.length; i++) {
            if (index2[i] > 87) {
                sleepData.put(index2[i] - 84, qualits2[i]);
            }
        }
        for (int i = 0; i < index1.length; i++) {
            if (index1[i] < 40) {
                sleepData.put(index1[i] + 12, qualits1[i]);
            }
        }
        // Scans backwards from slot 51 to slot 4. A 0 after a positive slot clears the seven slots
        // before it to -1 and skips past them; a positive slot after a -1 fills the four slots
        // before it and skips those. Each skip is one more than the subtraction because the loop
        // also decrements.
        for (int i = 51; i >= 4; i--) {
            int quality = sleepData.get(i);
            int previousQuality = sleepData.get(i - 1);
            if (quality == 0 && previousQuality > 0) {
                handlePauseSituation(sleepData, i);
                i -= 7;
            } else if (quality > 0 && previousQuality == -1) {
                handleSleepSituation(sleepData, i);
                i -= 4;
            }
        }
        int totalSleepCount = 0;
        int totalSleepStartIndex = -1;
        int totalSleepEndIndex = -1;
        // Slots other than -1 and 0 count as sleep; start is the first such slot and end is one
        // past the last. With none, both stay -1, values gets length 0 and the times stay 0.
        for (int i = 0; i < 52; i++) {
            int sleepIndex = sleepData.get(i);
            if (sleepIndex != -1 && sleepIndex != 0) {
                if (totalSleepStartIndex == -1) {
                    totalSleepStartIndex = i;
                }
                totalSleepEndIndex = i + 1;
                totalSleepCount++;
            }
        }
        int totalSleepDuration = totalSleepCount * 15 * 60;
        int[] values = new int[totalSleepEndIndex - totalSleepStartIndex];
        int deepSleepDuration = 0;
        int shallowSleepDuration = 0;
        int wakingCount = 0;
        for (int i = totalSleepStartIndex, n = 0; i < totalSleepEndIndex; i++, n++) {
            int quality = sleepData.get(i);
            if (quality > 0 && quality <= 50) {
                deepSleepDuration += 15 * 60;
                values[n] = 1;
            } else if (quality > 50) {
                shallowSleepDuration += 15 * 60;
                values[n] = 2;
            }
            // Counts one waking each time a slot other than 0 is followed by a 0 inside the range.
            if (i < totalSleepEndIndex - 1 && quality != 0) {
                int nextQuality = sleepData.get(i + 1);
                if (nextQuality == 0) {
                    wakingCount++;
                }
            }

        }
        int sleepTime = 0;
        int wakeTime = 0;
        if (totalSleepStartIndex != -1) {
            // Slot 12 gives (12 + 84) * 900 = 86400, which wraps to 0.
            sleepTime = (totalSleepStartIndex + 84) * 15 * 60;
            wakeTime = (totalSleepEndIndex + 84) * 15 * 60;
            if (sleepTime >= 24 * 60 * 60) {
                sleepTime -= 24 * 60 * 60;
            }
            if (wakeTime >= 24 * 60 * 60) {
                wakeTime -= 24 * 60 * 60;
            }
        }
        display.setTotalSleepDuration(totalSleepDuration);
        display.setDeepSleepDuration(deepSleepDuration);
        display.setShallowSleepDuration(shallowSleepDuration);
        display.setWakingCount(wakingCount);
        display.setSleepTime(sleepTime);
        display.setWakeTime(wakeTime);
        display.setValues(values);

        return display;
    }

    private static void handlePauseSituation(SparseIntArray sleepData, int index) {
        // Clamped at 0 because the scan can call this with index as low as 4.
        int startIndex = index - 7;
        if (startIndex < 0)
            startIndex = 0;
        int endIndex = index - 1;
        for (int j = startIndex; j <= endIndex; j++) {
            sleepData.put(j, -1);
        }
    }

    private static void handleSleepSituation(SparseIntArray sleepData, int index) {
        int startIndex = index - 4;
        int endIndex = index - 1;
        for (int j = startIndex; j <= endIndex; j++) {
            // Only -1 or 0 slots are overwritten; 100 is above 50, so they become shallow sleep.
            if (sleepData.get(j) <= 0) {
                sleepData.put(j, 100);
            }
        }
    }

}
