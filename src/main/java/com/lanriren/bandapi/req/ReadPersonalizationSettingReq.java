package com.lanriren.bandapi.req;

/**
 * Key 0x24: which clock, power-on and power-off pictures the band shows. Payload: action 1 (read).
 */
public class ReadPersonalizationSettingReq extends BaseReqCmd {

    private ReadPersonalizationSettingReq() {
        super(0x24, ACTION_READ);
    }

    public static ReadPersonalizationSettingReq getReadInstance() {
        return new ReadPersonalizationSettingReq();
    }
}
