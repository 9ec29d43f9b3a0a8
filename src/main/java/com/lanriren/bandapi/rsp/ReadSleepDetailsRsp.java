/*
 * Turns the joined sleep-details message into BleSleepDetails entries with the year offset by
 * 2000; a null message adds nothing, and the list is only ever added to.
 */
package com.lanriren.bandapi.rsp;

import com.lanriren.bandapi.entity.BleSleepDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Key 0x4A, several frames: [count u16] then count times
 * [year-2000][month][day][slot 0..95][quality x4].
 */
public class ReadSleepDetailsRsp extends MultiFrameRsp {

    private final ArrayList<BleSleepDetails> details = new ArrayList<>();

    @Override
    void onMessage(byte[] m) {
        if (m == null) {
            return;
        }
        int count = u16(m, 0);
        // Record i starts at 2 + 8*i; e.g. the third record starts at 18, its date and slot at
        // 18..21 and its four qualities at 22..25.
        for (int i = 0, off = 2; i < count; i++, off += 8) {
            int[] qualities = {u8(m, off + 4), u8(m, off + 5), u8(m, off + 6), u8(m, off + 7)};
            details.add(new BleSleepDetails(2000 + u8(m, off), u8(m, off + 1), u8(m, off + 2), u8(m, off + 3), qualities));
        }
    }

    public List<BleSleepDetails> getBleSleepDetailses() {
        return details;
    }
}
