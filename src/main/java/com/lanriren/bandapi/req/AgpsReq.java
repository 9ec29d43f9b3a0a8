package com.lanriren.bandapi.req;

/**
 * Key 0x1E: AGPS assistance. Payload: action (1 read, 2 write); for a write, enabled.
 */
public class AgpsReq extends BaseReqCmd {

    private AgpsReq(byte... subData) {
        super(0x1E, subData);
    }

    public static AgpsReq getReadInstance() {
        return new AgpsReq(ACTION_READ);
    }

    public static AgpsReq getWriteInstance(boolean enable) {
        return new AgpsReq(ACTION_WRITE, bool(enable));
    }
}
