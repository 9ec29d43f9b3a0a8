/*
 * Collects blood-pressure readings from the joined multi-frame message into valueList, which is
 * only ever added to. A null message, meaning the band sent no data, leaves the list unchanged.
 */
package com.lanriren.bandapi.rsp;

import com.lanriren.bandapi.entity.BlePressure;

import java.util.ArrayList;
import java.util.List;

/**
 * Key 0x4D, several frames: [count u16] then count times [time s, u32][systolic u8][diastolic u8].
 */
public class ReadBlePressureRsp extends MultiFrameRsp {

    private final List<BlePressure> valueList = new ArrayList<>();

    @Override
    void onMessage(byte[] m) {
        if (m == null) {
            return;
        }
        int count = u16(m, 0);
        // Records are 6 bytes each after the 2-byte count, so record i starts at 2 + 6*i; e.g. the
        // third record starts at 14, with systolic at 18 and diastolic at 19.
        for (int i = 0, off = 2; i < count; i++, off += 6) {
            BlePressure pressure = new BlePressure();
            pressure.time = u32(m, off);
            pressure.sbp = u8(m, off + 4);
            pressure.dbp = u8(m, off + 5);
            valueList.add(pressure);
        }
    }

    public List<BlePressure> getValueList() {
        return valueList;
    }
}
