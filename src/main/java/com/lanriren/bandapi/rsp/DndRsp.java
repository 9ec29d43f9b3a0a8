/*
 * Decodes the do-not-disturb reply after the echoed action: first the switch, then the quiet
 * period in the hour-minute order DndReq writes.
 */
package com.lanriren.bandapi.rsp;

import com.lanriren.bandapi.entity.StartEndTimeEntity;

/**
 * Key 0x13: [action][enabled][start hour][start minute][end hour][end minute].
 */
public class DndRsp extends ActionRsp {

    private boolean enable;
    private StartEndTimeEntity dndEntity;

    @Override
    void readFields(byte[] data) {
        enable = data[1] != 0;
        // Each reply builds a new StartEndTimeEntity instead of updating the one returned before.
        dndEntity = new StartEndTimeEntity(u8(data, 2), u8(data, 3), u8(data, 4), u8(data, 5));
    }

    public boolean isEnable() {
        return enable;
    }

    public StartEndTimeEntity getDndEntity() {
        return dndEntity;
    }
}
