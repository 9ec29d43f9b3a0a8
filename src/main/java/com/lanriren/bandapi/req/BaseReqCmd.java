package com.lanriren.bandapi.req;

import com.lanriren.bandapi.Constants;

/**
 * A command to the band. Its frame is {@link Constants#CMD_DATA_LENGTH} bytes: the key, the
 * payload from {@link #getSubData()} padded with zeros, and the low byte of the sum of all bytes
 * before it.
 */
public abstract class BaseReqCmd {

    private final byte key;
    private final byte[] subData;

    protected BaseReqCmd(int key, byte... subData) {
        this.key = (byte) key;
        this.subData = subData;
    }

    protected byte[] getSubData() {
        return subData;
    }

    public byte[] getData() {
        byte[] data = new byte[Constants.CMD_DATA_LENGTH];
        data[0] = key;
        byte[] sub = getSubData();
        if (sub != null) {
            if (sub.length > data.length - 2) {
                throw new IllegalArgumentException("payload too long: " + sub.length);
            }
            System.arraycopy(sub, 0, data, 1, sub.length);
        }
        int sum = 0;
        for (int i = 0; i < data.length - 1; i++) {
            sum += data[i];
        }
        data[data.length - 1] = (byte) sum;
        return data;
    }

    /** Little-endian bytes of the low n bytes of value. */
    static byte[] le(long value, int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (value >> (8 * i));
        }
        return b;
    }

    static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) {
            n += p.length;
        }
        byte[] out = new byte[n];
        int off = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, off, p.length);
            off += p.length;
        }
        return out;
    }

    static byte bool(boolean b) {
        return (byte) (b ? 1 : 0);
    }

    /** Action byte of the setting commands, echoed by their replies. */
    static final byte ACTION_READ = 1;
    static final byte ACTION_WRITE = 2;
    static final byte ACTION_DELETE = 3;
}
