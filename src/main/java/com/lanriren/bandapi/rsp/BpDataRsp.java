package com.lanriren.bandapi.rsp;

import com.lanriren.bandapi.entity.BpDataEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Key 0x0D, several frames: one day of blood pressure pulse values,
 * [year-2000][month][day][count u16] then count times [minute of day u16][value u8]. No frames
 * (count 0): the band has no more records, and {@link #getBpDataEntity()} is null.
 */
public class BpDataRsp extends MultiFrameRsp {

    private BpDataEntity bpDataEntity;

    @Override
    void onMessage(byte[] m) {
        if (m == null) {
            return;
        }
        int count = u16(m, 3);
        List<BpDataEntity.BpValue> values = new ArrayList<>(count);
        for (int i = 0, off = 5; i < count; i++, off += 3) {
            values.add(new BpDataEntity.BpValue(u16(m, off), u8(m, off + 2)));
        }
        bpDataEntity = new BpDataEntity(2000 + u8(m, 0), u8(m, 1), u8(m, 2), values);
    }

    public BpDataEntity getBpDataEntity() {
        return bpDataEntity;
    }
}
