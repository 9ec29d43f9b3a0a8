/*
 * Decodes the watch face reply; the style index is read unsigned, so it can reach 255.
 */
package com.lanriren.bandapi.rsp;

/**
 * Key 0x1A: [action][style index].
 */
public class DisplayStyleRsp extends ActionRsp {

    private int styleIndex;

    @Override
    void readFields(byte[] data) {
        styleIndex = u8(data, 1);
    }

    public int getStyleIndex() {
        return styleIndex;
    }
}
