package com.lanriren.bandapi.req;

/**
 * Key 0x49: the step records of one day (days back, 0 today), from one 15-minute slot to another
 * (0..95). Reply: ReadDetailSportDataRsp, in several frames.
 */
public class ReadDetailSportDataReq extends BaseReqCmd {

    public ReadDetailSportDataReq(int dayIndex, int fromSlot, int toSlot) {
        super(0x49, (byte) dayIndex, (byte) fromSlot, (byte) toSlot);
    }
}
