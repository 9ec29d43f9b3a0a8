package com.lanriren.bandapi.req;

import com.lanriren.bandapi.entity.StartEndTimeEntity;

/**
 * Key 0x25: the sedentary reminder (read with key 0x26). Payload: start hour, start minute, end
 * hour, end minute, week mask (bit i = day i; no day means off), interval in minutes.
 */
public class SetSitLongReq extends BaseReqCmd {

    public SetSitLongReq(StartEndTimeEntity time, byte weekMask, int interval) {
        super(0x25, (byte) time.getStartHour(), (byte) time.getStartMinute(), (byte) time.getEndHour(),
                (byte) time.getEndMinute(), weekMask, (byte) interval);
    }
}
