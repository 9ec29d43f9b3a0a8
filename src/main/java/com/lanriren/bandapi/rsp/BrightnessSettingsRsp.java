/*
 * Decodes the brightness reply; the level is the unsigned byte after the echoed action.
 */
package com.lanriren.bandapi.rsp;

/**
 * Key 0x1C: [action][level].
 */
public class BrightnessSettingsRsp extends ActionRsp {

    private int level;

    @Override
    void readFields(byte[] data) {
        level = u8(data, 1);
    }

    public int getLevel() {
        return level;
    }
}
