package com.lanriren.bandapi.rsp;

/**
 * Key 0x61: [notification switch mask, 16-bit little-endian].
 */
public class ReadANCSRsp extends BaseRspCmd {

    private short stateMask;

    @Override
    public boolean acceptData(byte[] data) {
        stateMask = (short) u16(data, 0);
        return false;
    }

    public short getStateMask() {
        return stateMask;
    }
}
