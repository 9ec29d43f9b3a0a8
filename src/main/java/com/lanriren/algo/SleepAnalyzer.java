/*
 * Scores one night's sleep summary; sleepAlgo stores the result in the object and returns the
 * object, so getSlpScore gives the score only after that call.
 */
package com.lanriren.algo;

/**
 * 睡眠评分（0~100）。
 * 输入依次为：总睡眠时长（秒）、深睡时长（秒）、浅睡时长（秒）、清醒次数，之后的项目不参与评分。
 * 时长占 50 分（7~9 小时满分，不足按比例，超过 9 小时每小时扣 10 分），
 * 深睡占总睡眠的比例占 30 分（20% 及以上满分，不足按比例），
 * 清醒次数占 20 分（每次扣 5 分）。没有睡眠时为 0 分。
 */
public class SleepAnalyzer {

    private int mSlpScore;

    public SleepAnalyzer sleepAlgo(int[] data, int len) {
        // Reset first, so an early return for no sleep leaves 0 instead of the previous score.
        mSlpScore = 0;
        int total = len > 0 ? data[0] : 0;
        if (total <= 0) {
            return this;
        }
        int deep = len > 1 ? data[1] : 0;
        int wakeCount = len > 3 ? data[3] : 0;

        double hours = total / 3600d;
        double durationScore;
        if (hours < 7) {
            durationScore = 50 * hours / 7;
        } else if (hours <= 9) {
            durationScore = 50;
        } else {
            durationScore = Math.max(0, 50 - 10 * (hours - 9));
        }
        double deepRatio = Math.max(0, (double) deep / total);
        double deepScore = 30 * Math.min(1, deepRatio / 0.2);
        // A negative wake count scores as zero wakes, and four or more wakes score 0.
        double wakeScore = Math.max(0, 20 - 5 * Math.max(0, wakeCount));

        // Example: 8 h (28800 s), 15% deep (4320 s) and 2 wakes give 50 + 22.5 + 10 = 82.5, which
        // rounds to 83.
        mSlpScore = (int) Math.round(durationScore + deepScore + wakeScore);
        return this;
    }

    public int getSlpScore() {
        return mSlpScore;
    }
}
