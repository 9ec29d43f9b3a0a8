package com.lanriren.bandapi.req;

/**
 * A command that is only its key, e.g. 0x03 battery, 0x0D blood pressure records, 0x26 read
 * sedentary reminder, 0x48 today's totals, 0x61 read notification switches.
 */
public class SimpleKeyReq extends BaseReqCmd {

    public SimpleKeyReq(byte key) {
        super(key);
    }
}
