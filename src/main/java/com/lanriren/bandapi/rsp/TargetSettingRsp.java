/*
 * Reads three 32-bit targets after the action byte at offsets 1, 5 and 9; the cast to int keeps
 * the low 32 bits, so values above 0x7FFFFFFF come back negative.
 */
package com.lanriren.bandapi.rsp;

/**
 * Key 0x22: [action][steps u32][calories u32][distance u32].
 */
public class TargetSettingRsp extends ActionRsp {

    private int step;
    private int calorie;
    private int distance;

    @Override
    void readFields(byte[] data) {
        step = (int) u32(data, 1);
        calorie = (int) u32(data, 5);
        distance = (int) u32(data, 9);
    }

    public int getStep() {
        return step;
    }

    public int getCalorie() {
        return calorie;
    }

    public int getDistance() {
        return distance;
    }
}
