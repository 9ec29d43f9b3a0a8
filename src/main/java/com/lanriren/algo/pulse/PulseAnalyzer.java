/*
 * Computes both pressures in one call and keeps them in fields, so getSbp and getDbp return 0
 * until pulseBpAlgo has run.
 */
package com.lanriren.algo.pulse;

/**
 * 根据脉搏（次/分）和年龄估算血压（mmHg）。
 * 以 30 岁、脉搏 70 的 115/75 为基准：年龄每大一岁收缩压加 0.5、舒张压加 0.3，
 * 脉搏每快一次收缩压加 0.4、舒张压加 0.25，结果限制在收缩压 90~180、舒张压 55~110。
 */
public class PulseAnalyzer {

    private int mSbp;
    private int mDbp;

    /**
     * 计算后返回本对象，结果由 getSbp()、getDbp() 读取
     */
    public PulseAnalyzer pulseBpAlgo(int pulse, int age) {
        double sbp = 115 + 0.5 * (age - 30) + 0.4 * (pulse - 70);
        double dbp = 75 + 0.3 * (age - 30) + 0.25 * (pulse - 70);
        // Rounding comes before clamping: age 40 and pulse 80 give 124 and 80.5, stored as 124/81.
        mSbp = clamp((int) Math.round(sbp), 90, 180);
        mDbp = clamp((int) Math.round(dbp), 55, 110);
        return this;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public int getSbp() {
        return mSbp;
    }

    public int getDbp() {
        return mDbp;
    }
}
