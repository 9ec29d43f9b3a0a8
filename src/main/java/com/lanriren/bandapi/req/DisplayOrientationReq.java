package com.lanriren.bandapi.req;

/**
 * Key 0x19: screen orientation. Payload: action (1 read, 2 write); for a write, portrait, left
 * hand.
 */
public class DisplayOrientationReq extends BaseReqCmd {

    private DisplayOrientationReq(byte... subData) {
        super(0x19, subData);
    }

    public static DisplayOrientationReq getReadInstance() {
        return new DisplayOrientationReq(ACTION_READ);
    }

    public static DisplayOrientationReq getWriteInstance(boolean portrait, boolean left) {
        return new DisplayOrientationReq(ACTION_WRITE, bool(portrait), bool(left));
    }
}
