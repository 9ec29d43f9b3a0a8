package com.lanriren.bandapi.req;

import com.lanriren.bandapi.entity.StartEndTimeEntity;

/**
 * Key 0x16: timed blood pressure measuring. Payload: action (1 read, 2 write); for a write,
 * enabled, start hour, start minute, end hour, end minute, interval.
 */
public class BpSettingReq extends BaseReqCmd {

    private BpSettingReq(byte... subData) {
        super(0x16, subData);
    }

    public static BpSettingReq getReadInstance() {
        return new BpSettingReq(ACTION_READ);
    }

    public static BpSettingReq getWriteInstance(boolean enable, StartEndTimeEntity time, int multiple) {
        return new BpSettingReq(ACTION_WRITE, bool(enable), (byte) time.getStartHour(), (byte) time.getStartMinute(),
                (byte) time.getEndHour(), (byte) time.getEndMinute(), (byte) multiple);
    }
}
