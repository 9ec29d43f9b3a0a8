package com.lanriren.bandapi.req;

/**
 * Key 0x07: reads the drink reminder with this index (reply: ReadAlarmRsp).
 */
public class ReadDrinkAlarmReq extends BaseReqCmd {

    public ReadDrinkAlarmReq(int index) {
        super(0x07, (byte) index);
    }
}
