package com.lanriren.bandapi.req;

/**
 * Key 0x05: reads the alarm with this index (reply: ReadAlarmRsp).
 */
public class ReadAlarmReq extends BaseReqCmd {

    public ReadAlarmReq(int index) {
        super(0x05, (byte) index);
    }
}
