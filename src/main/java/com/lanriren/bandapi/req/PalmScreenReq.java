package com.lanriren.bandapi.req;

/**
 * Key 0x12: raise-to-wake. Payload: action (1 read, 2 write); for a write, enabled, worn on the
 * left hand.
 */
public class PalmScreenReq extends BaseReqCmd {

    private PalmScreenReq(byte... subData) {
        super(0x12, subData);
    }

    public static PalmScreenReq getReadInstance() {
        return new PalmScreenReq(ACTION_READ);
    }

    public static PalmScreenReq getWriteInstance(boolean enable, boolean left) {
        return new PalmScreenReq(ACTION_WRITE, bool(enable), bool(left));
    }
}
