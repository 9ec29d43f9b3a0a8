package com.lanriren.bandapi.req;

/**
 * Key 0x1B: screen-on time and the custom time view. Payload: action (1 read, 2 write, 3 delete
 * the custom background); for a write, seconds the screen stays on, time view type, background
 * alpha.
 */
public class DisplayTimeReq extends BaseReqCmd {

    private DisplayTimeReq(byte... subData) {
        super(0x1B, subData);
    }

    public static DisplayTimeReq getReadInstance() {
        return new DisplayTimeReq(ACTION_READ);
    }

    public static DisplayTimeReq getWriteInstance(int displayTime, int displayType, int alpha) {
        return new DisplayTimeReq(ACTION_WRITE, (byte) displayTime, (byte) displayType, (byte) alpha);
    }

    public static DisplayTimeReq getDeleteInstance() {
        return new DisplayTimeReq(ACTION_DELETE);
    }
}
