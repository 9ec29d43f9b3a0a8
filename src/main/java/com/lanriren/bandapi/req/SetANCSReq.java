package com.lanriren.bandapi.req;

/**
 * Key 0x60: the notification switches, one bit per kind, as a little-endian 16-bit mask (read back
 * with key 0x61).
 */
public class SetANCSReq extends BaseReqCmd {

    public SetANCSReq(short stateMask) {
        super(0x60, le(stateMask, 2));
    }
}
