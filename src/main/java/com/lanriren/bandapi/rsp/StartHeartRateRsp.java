package com.lanriren.bandapi.rsp;

/**
 * Key 0x69: [type][error code][value][systolic][diastolic]. Type as in StartHeartRateReq (6 for
 * real-time heart rate); error 0 none, 1 the band is not worn, 2 the measurement failed.
 */
public class StartHeartRateRsp extends BaseRspCmd {

    private int type;
    private int errCode;
    private int value;
    private int sbp;
    private int dbp;

    @Override
    public boolean acceptData(byte[] data) {
        type = u8(data, 0);
        errCode = u8(data, 1);
        value = u8(data, 2);
        sbp = u8(data, 3);
        dbp = u8(data, 4);
        return false;
    }

    public int getType() {
        return type;
    }

    public int getErrCode() {
        return errCode;
    }

    public int getValue() {
        return value;
    }

    public int getSbp() {
        return sbp;
    }

    public int getDbp() {
        return dbp;
    }
}
