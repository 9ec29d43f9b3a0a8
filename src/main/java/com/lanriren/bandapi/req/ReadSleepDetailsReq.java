package com.lanriren.bandapi.req;

/**
 * Key 0x4A: the sleep records of one day (days back, 0 today), from one 15-minute slot to another
 * (0..95). Reply: ReadSleepDetailsRsp, in several frames.
 */
public class ReadSleepDetailsReq extends BaseReqCmd {

    public ReadSleepDetailsReq(int dayIndex, int fromSlot, int toSlot) {
        super(0x4A, (byte) dayIndex, (byte) fromSlot, (byte) toSlot);
    }
}
