package com.lanriren.bandapi.rsp;

/**
 * Key 0x4B, several frames: [time s, u32][count u16] then count heart rates, one byte each (one a
 * 5 minutes). No frames (count 0): the band has no record for that day, the end flag.
 */
public class ReadHeartRateRsp extends MultiFrameRsp {

    private boolean endFlag;
    private long mUtcTime;
    private byte[] mHeartRateArray;

    @Override
    void onMessage(byte[] m) {
        if (m == null) {
            endFlag = true;
            return;
        }
        mUtcTime = u32(m, 0);
        int count = u16(m, 4);
        mHeartRateArray = new byte[count];
        System.arraycopy(m, 6, mHeartRateArray, 0, count);
    }

    public boolean isEndFlag() {
        return endFlag;
    }

    public long getmUtcTime() {
        return mUtcTime;
    }

    public byte[] getmHeartRateArray() {
        return mHeartRateArray;
    }
}
