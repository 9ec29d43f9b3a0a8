/*
 * Decodes the palm-screen reply into two flags from the bytes after the action byte; each flag is
 * true for any nonzero value.
 */
package com.lanriren.bandapi.rsp;

/**
 * Key 0x12: [action][enabled][left hand].
 */
public class PalmScreenRsp extends ActionRsp {

    private boolean enable;
    private boolean left;

    @Override
    void readFields(byte[] data) {
        enable = data[1] != 0;
        left = data[2] != 0;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isLeft() {
        return left;
    }
}
