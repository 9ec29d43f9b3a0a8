package com.lanriren.bandapi.req;

import com.lanriren.bandapi.entity.AlarmEntity;

/**
 * Key 0x04: writes an alarm. Payload: index, enabled (0/1), hour, minute, week mask (bit i = day
 * i, 0 Sunday).
 */
public class SetAlarmReq extends BaseReqCmd {

    public SetAlarmReq(AlarmEntity alarm) {
        super(0x04, alarmBytes(alarm));
    }

    static byte[] alarmBytes(AlarmEntity a) {
        return new byte[]{(byte) a.getAlarmIndex(), bool(a.isEnable()), (byte) a.getHour(),
                (byte) a.getMinute(), (byte) a.getWeekMask()};
    }
}
