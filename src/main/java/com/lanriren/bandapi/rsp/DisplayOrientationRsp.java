/*
 * Decodes the orientation reply: byte 1 nonzero means portrait, and byte 2 nonzero means worn on
 * the left hand, in DisplayOrientationReq's write order.
 */
package com.lanriren.bandapi.rsp;

/**
 * Key 0x19: [action][portrait][left hand].
 */
public class DisplayOrientationRsp extends ActionRsp {

    private boolean portrait;
    private boolean left;

    @Override
    void readFields(byte[] data) {
        portrait = data[1] != 0;
        left = data[2] != 0;
    }

    public boolean isPortrait() {
        return portrait;
    }

    public boolean isLeft() {
        return left;
    }
}
