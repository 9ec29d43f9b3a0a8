/*
 * Builds one AlarmEntity from a five-byte alarm reply; the first four bytes are read unsigned, but
 * the week mask at byte 4 goes in as the raw signed byte.
 */
package com.lanriren.bandapi.rsp;

import com.lanriren.bandapi.entity.AlarmEntity;

/**
 * Keys 0x05 and 0x07: [index][enabled][hour][minute][week mask].
 */
public class ReadAlarmRsp extends BaseRspCmd {

    private AlarmEntity alarmEntity;

    @Override
    public boolean acceptData(byte[] data) {
        alarmEntity = new AlarmEntity(u8(data, 0), u8(data, 1), u8(data, 2), u8(data, 3), data[4]);
        return false;
    }

    public AlarmEntity getAlarmEntity() {
        return alarmEntity;
    }
}
