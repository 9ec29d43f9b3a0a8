package com.lanriren.bandapi.req;

import com.lanriren.bandapi.entity.AlarmEntity;

/**
 * Key 0x06: writes a drink reminder, laid out as SetAlarmReq.
 */
public class SetDrinkAlarmReq extends BaseReqCmd {

    public SetDrinkAlarmReq(AlarmEntity alarm) {
        super(0x06, SetAlarmReq.alarmBytes(alarm));
    }
}
