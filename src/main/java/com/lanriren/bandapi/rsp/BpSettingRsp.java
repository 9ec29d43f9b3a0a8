/*
 * Decodes the timed blood pressure setting echoed after a read or write. ActionRsp has already
 * taken the action byte, so these fields start at index 1.
 */
package com.lanriren.bandapi.rsp;

import com.lanriren.bandapi.entity.StartEndTimeEntity;

/**
 * Key 0x16: [action][enabled][start hour][start minute][end hour][end minute][interval].
 */
public class BpSettingRsp extends ActionRsp {

    private boolean enable;
    private StartEndTimeEntity startEndTimeEntity;
    private int multiple;

    @Override
    void readFields(byte[] data) {
        enable = data[1] != 0;
        // The hours and minutes are read unsigned, in the order BpSettingReq writes them: start
        // hour, start minute, end hour, end minute.
        startEndTimeEntity = new StartEndTimeEntity(u8(data, 2), u8(data, 3), u8(data, 4), u8(data, 5));
        multiple = u8(data, 6);
    }

    public boolean isEnable() {
        return enable;
    }

    public StartEndTimeEntity getStartEndTimeEntity() {
        return startEndTimeEntity;
    }

    public int getMultiple() {
        return multiple;
    }
}
