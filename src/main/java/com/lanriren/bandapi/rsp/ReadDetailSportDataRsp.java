/*
 * Turns the joined step-details message into BleStepDetails entries, adding 2000 to the year byte;
 * a null message adds nothing, and the list is only ever added to.
 */
package com.lanriren.bandapi.rsp;

import com.lanriren.bandapi.entity.BleStepDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Key 0x49, several frames: [count u16] then count times
 * [year-2000][month][day][slot 0..95][steps u16][distance m, u16][calories cal, u16].
 */
public class ReadDetailSportDataRsp extends MultiFrameRsp {

    private final ArrayList<BleStepDetails> details = new ArrayList<>();

    @Override
    void onMessage(byte[] m) {
        if (m == null) {
            return;
        }
        int count = u16(m, 0);
        // Record i starts at 2 + 10*i: date and slot at +0..+3, steps at +4, distance at +6,
        // calories at +8; e.g. the second record's steps sit at 16.
        for (int i = 0, off = 2; i < count; i++, off += 10) {
            details.add(new BleStepDetails(2000 + u8(m, off), u8(m, off + 1), u8(m, off + 2), u8(m, off + 3),
                    u16(m, off + 4), u16(m, off + 6), u16(m, off + 8)));
        }
    }

    public List<BleStepDetails> getBleStepDetailses() {
        return details;
    }
}
