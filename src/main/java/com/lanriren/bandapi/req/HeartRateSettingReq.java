package com.lanriren.bandapi.req;

/**
 * Key 0x17: timed heart rate measuring. Payload: action (1 read, 2 write); for a write, enabled.
 */
public class HeartRateSettingReq extends BaseReqCmd {

    private HeartRateSettingReq(byte... subData) {
        super(0x17, subData);
    }

    public static HeartRateSettingReq getReadInstance() {
        return new HeartRateSettingReq(ACTION_READ);
    }

    public static HeartRateSettingReq getWriteInstance(boolean enable) {
        return new HeartRateSettingReq(ACTION_WRITE, bool(enable));
    }
}
