package com.lanriren.bandapi.req;

/**
 * Key 0x21: weather on the band. Payload: action (1 read, 2 write); for a write, enabled, Celsius
 * (0 Fahrenheit).
 */
public class DegreeSwitchReq extends BaseReqCmd {

    private DegreeSwitchReq(byte... subData) {
        super(0x21, subData);
    }

    public static DegreeSwitchReq getReadInstance() {
        return new DegreeSwitchReq(ACTION_READ);
    }

    public static DegreeSwitchReq getWriteInstance(boolean enable, boolean celsius) {
        return new DegreeSwitchReq(ACTION_WRITE, bool(enable), bool(celsius));
    }
}
