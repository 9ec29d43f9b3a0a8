package com.lanriren.bandapi.req;

/**
 * Key 0x1C: screen brightness. Payload: action (1 read, 2 write); for a write, level.
 */
public class BrightnessSettingsReq extends BaseReqCmd {

    private BrightnessSettingsReq(byte... subData) {
        super(0x1C, subData);
    }

    public static BrightnessSettingsReq getReadInstance() {
        return new BrightnessSettingsReq(ACTION_READ);
    }

    public static BrightnessSettingsReq getWriteInstance(int level) {
        return new BrightnessSettingsReq(ACTION_WRITE, (byte) level);
    }
}
