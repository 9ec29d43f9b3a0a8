/*
 * Decodes the music switch reply; any nonzero byte after the action byte counts as enabled, not
 * only 1.
 */
package com.lanriren.bandapi.rsp;

/**
 * Key 0x1F: [action][enabled].
 */
public class MusicSwitchRsp extends ActionRsp {

    private boolean enable;

    @Override
    void readFields(byte[] data) {
        enable = data[1] != 0;
    }

    public boolean isEnable() {
        return enable;
    }
}
