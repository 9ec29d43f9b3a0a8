package com.lanriren.bandapi.req;

/**
 * Key 0x4C: the first sport record that started after this time (seconds, 32-bit little-endian).
 * Reply: ReadSportRsp, or its end flag when there is none.
 */
public class ReadBandSportReq extends BaseReqCmd {

    public ReadBandSportReq(long time) {
        super(0x4C, le(time, 4));
    }
}
