package com.lanriren.bandapi.rsp;

import com.lanriren.bandapi.entity.StartEndTimeEntity;

/**
 * Key 0x26: [start hour][start minute][end hour][end minute][week mask][interval minutes]; the
 * reminder is on when some day is set.
 */
public class ReadSitLongRsp extends BaseRspCmd {

    private StartEndTimeEntity startEndTimeEntity;
    private int weekMask;
    private int cycle;

    @Override
    public boolean acceptData(byte[] data) {
        startEndTimeEntity = new StartEndTimeEntity(u8(data, 0), u8(data, 1), u8(data, 2), u8(data, 3));
        weekMask = u8(data, 4);
        cycle = u8(data, 5);
        return false;
    }

    public boolean isEnable() {
        return (weekMask & 0x7F) != 0;
    }

    public StartEndTimeEntity getStartEndTimeEntity() {
        return startEndTimeEntity;
    }

    public int getWeekMask() {
        return weekMask;
    }

    public int getCycle() {
        return cycle;
    }
}
