package com.lanriren.bandapi.rsp;

import com.lanriren.bandapi.entity.BleSport;

/**
 * Key 0x4C, several frames: [type][start s, u32][duration s, u32][distance m, u32][calories u32]
 * [steps u32][count] then count heart rates, one byte each. No frames (count 0): no later record,
 * the end flag.
 */
public class ReadSportRsp extends MultiFrameRsp {

    private boolean endFlag;
    private BleSport bleSport;

    @Override
    void onMessage(byte[] m) {
        if (m == null) {
            endFlag = true;
            return;
        }
        int count = u8(m, 21);
        int[] rates = new int[count];
        for (int i = 0; i < count; i++) {
            rates[i] = u8(m, 22 + i);
        }
        bleSport = new BleSport(u8(m, 0), u32(m, 1), (int) u32(m, 5), (int) u32(m, 9), (int) u32(m, 13),
                (int) u32(m, 17), rates);
    }

    public boolean isEndFlag() {
        return endFlag;
    }

    public BleSport getBleSport() {
        return bleSport;
    }
}
