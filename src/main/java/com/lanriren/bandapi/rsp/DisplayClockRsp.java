/*
 * Decodes the clock face reply: any nonzero byte after the echoed action means the clock is on.
 */
package com.lanriren.bandapi.rsp;

/**
 * Key 0x18: [action][clock on].
 */
public class DisplayClockRsp extends ActionRsp {

    private boolean clock;

    @Override
    void readFields(byte[] data) {
        clock = data[1] != 0;
    }

    public boolean isClock() {
        return clock;
    }
}
