package com.lanriren.bandapi.req;

/**
 * Key 0x18: clock face shown. Payload: action (1 read, 2 write); for a write, clock on.
 */
public class DisplayClockReq extends BaseReqCmd {

    private DisplayClockReq(byte... subData) {
        super(0x18, subData);
    }

    public static DisplayClockReq getReadInstance() {
        return new DisplayClockReq(ACTION_READ);
    }

    public static DisplayClockReq getWriteInstance(boolean clock) {
        return new DisplayClockReq(ACTION_WRITE, bool(clock));
    }
}
