package com.lanriren.bandapi.rsp;

import com.lanriren.bandapi.entity.BleStepTotal;

/**
 * Key 0x48: [steps u32][distance m, u32][calories cal, u32][active minutes, u16].
 */
public class TodaySportDataRsp extends BaseRspCmd {

    private BleStepTotal sportTotal;

    @Override
    public boolean acceptData(byte[] data) {
        sportTotal = new BleStepTotal((int) u32(data, 0), u32(data, 4), u32(data, 8), u16(data, 12));
        return false;
    }

    public BleStepTotal getSportTotal() {
        return sportTotal;
    }
}
