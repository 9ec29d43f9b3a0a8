package com.lanriren.bandapi.req;

/**
 * Key 0x14: anti-lost alert on the band. Payload: action (1 read, 2 write); for a write, enabled,
 * alert level.
 */
public class IntellReq extends BaseReqCmd {

    private IntellReq(byte... subData) {
        super(0x14, subData);
    }

    public static IntellReq getReadInstance() {
        return new IntellReq(ACTION_READ);
    }

    public static IntellReq getWriteInstance(boolean enable, byte level) {
        return new IntellReq(ACTION_WRITE, bool(enable), level);
    }
}
