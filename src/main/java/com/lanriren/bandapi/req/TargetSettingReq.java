package com.lanriren.bandapi.req;

/**
 * Key 0x22: daily targets. Payload: action (1 read, 2 write); for a write, steps, calories and
 * distance, each 32-bit little-endian.
 */
public class TargetSettingReq extends BaseReqCmd {

    private TargetSettingReq(byte... subData) {
        super(0x22, subData);
    }

    public static TargetSettingReq getReadInstance() {
        return new TargetSettingReq(ACTION_READ);
    }

    public static TargetSettingReq getWriteInstance(int step, int calorie, int distance) {
        return new TargetSettingReq(concat(new byte[]{ACTION_WRITE}, le(step, 4), le(calorie, 4), le(distance, 4)));
    }
}
