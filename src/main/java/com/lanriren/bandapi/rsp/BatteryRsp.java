/*
 * Reads the battery percent from the single frame's first byte, unsigned, so values above 127
 * never turn negative.
 */
package com.lanriren.bandapi.rsp;

/**
 * Key 0x03: [battery percent].
 */
public class BatteryRsp extends BaseRspCmd {

    private int batteryValue;

    @Override
    public boolean acceptData(byte[] data) {
        batteryValue = u8(data, 0);
        return false;
    }

    public int getBatteryValue() {
        return batteryValue;
    }
}
