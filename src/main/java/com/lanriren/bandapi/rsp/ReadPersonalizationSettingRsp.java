/*
 * Reads the three personalization picture choices as unsigned bytes following the action byte, so
 * a byte of 0xFF comes back as 255 rather than -1.
 */
package com.lanriren.bandapi.rsp;

/**
 * Key 0x24: [action][clock picture][power-on picture][power-off picture].
 */
public class ReadPersonalizationSettingRsp extends ActionRsp {

    private int clockSetting;
    private int powerOnSetting;
    private int powerOffSetting;

    @Override
    void readFields(byte[] data) {
        clockSetting = u8(data, 1);
        powerOnSetting = u8(data, 2);
        powerOffSetting = u8(data, 3);
    }

    public int getClockSetting() {
        return clockSetting;
    }

    public int getPowerOnSetting() {
        return powerOnSetting;
    }

    public int getPowerOffSetting() {
        return powerOffSetting;
    }
}
