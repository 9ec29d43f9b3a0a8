package com.lanriren.bandapi.req;

/**
 * Key 0x4D: the blood pressure readings taken after this time (seconds, 32-bit little-endian).
 * Reply: ReadBlePressureRsp, in several frames.
 */
public class ReadPressureReq extends BaseReqCmd {

    public ReadPressureReq(long time) {
        super(0x4D, le(time, 4));
    }
}
