package com.lanriren.bandapi.rsp;

/**
 * A reply, or a message the band sends by itself. OdmHandle sets the status from the first
 * frame's key byte (0 = success) and hands every frame's 14 payload bytes to
 * {@link #acceptData(byte[])} until it returns false. This base class takes one frame and reads
 * nothing from it; it serves keys whose status is all that matters.
 */
public class BaseRspCmd {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @param data the payload of one frame
     * @return true while more frames of this reply are to come
     */
    public boolean acceptData(byte[] data) {
        return false;
    }

    static int u8(byte[] d, int i) {
        return d[i] & 0xFF;
    }

    static int u16(byte[] d, int i) {
        return (d[i] & 0xFF) | (d[i + 1] & 0xFF) << 8;
    }

    static long u32(byte[] d, int i) {
        return (u16(d, i) | (long) u16(d, i + 2) << 16) & 0xFFFFFFFFL;
    }
}
