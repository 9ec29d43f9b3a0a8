package com.lanriren.bandapi.req;

/**
 * Key 0x4B: the timed heart rate record of the day that holds this time (seconds, 32-bit
 * little-endian). Reply: ReadHeartRateRsp.
 */
public class ReadHeartRateReq extends BaseReqCmd {

    public ReadHeartRateReq(long time) {
        super(0x4B, le(time, 4));
    }
}
