/*
 * Decodes the screen-on time reply, which carries one field more than DisplayTimeReq writes: byte
 * 4, read as a flag, tells whether a custom background is stored.
 */
package com.lanriren.bandapi.rsp;

/**
 * Key 0x1B: [action][screen-on seconds][time view type][background alpha][custom background present].
 */
public class DisplayTimeRsp extends ActionRsp {

    private int displayTime;
    private int displayType;
    private int alpha;
    private boolean custom;

    @Override
    void readFields(byte[] data) {
        // The three numbers are read unsigned, so a screen-on time of 200 seconds stays 200
        // instead of turning negative.
        displayTime = u8(data, 1);
        displayType = u8(data, 2);
        alpha = u8(data, 3);
        custom = data[4] != 0;
    }

    public int getDisplayTime() {
        return displayTime;
    }

    public int getDisplayType() {
        return displayType;
    }

    public int getAlpha() {
        return alpha;
    }

    public boolean isCustom() {
        return custom;
    }
}
