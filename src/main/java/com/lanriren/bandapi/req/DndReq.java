package com.lanriren.bandapi.req;

import com.lanriren.bandapi.entity.StartEndTimeEntity;

/**
 * Key 0x13: do not disturb. Payload: action (1 read, 2 write); for a write, enabled, start hour,
 * start minute, end hour, end minute.
 */
public class DndReq extends BaseReqCmd {

    private DndReq(byte... subData) {
        super(0x13, subData);
    }

    public static DndReq getReadInstance() {
        return new DndReq(ACTION_READ);
    }

    public static DndReq getWriteInstance(boolean enable, StartEndTimeEntity time) {
        return new DndReq(ACTION_WRITE, bool(enable), (byte) time.getStartHour(), (byte) time.getStartMinute(),
                (byte) time.getEndHour(), (byte) time.getEndMinute());
    }
}
