package com.lanriren.bandapi.req;

/**
 * Key 0x1A: watch face style. Payload: action (1 read, 2 write); for a write, style index.
 */
public class DisplayStyleReq extends BaseReqCmd {

    private DisplayStyleReq(byte... subData) {
        super(0x1A, subData);
    }

    public static DisplayStyleReq getReadInstance() {
        return new DisplayStyleReq(ACTION_READ);
    }

    public static DisplayStyleReq getWriteInstance(int styleIndex) {
        return new DisplayStyleReq(ACTION_WRITE, (byte) styleIndex);
    }
}
