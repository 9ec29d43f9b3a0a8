package com.lanriren.bandapi.req;

/**
 * Key 0x47: asks for the totals of the day this many days back (0 today).
 */
public class ReadTotalSportDataReq extends BaseReqCmd {

    public ReadTotalSportDataReq(int dayIndex) {
        super(0x47, (byte) dayIndex);
    }
}
