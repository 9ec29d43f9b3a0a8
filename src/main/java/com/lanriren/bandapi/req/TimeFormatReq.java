package com.lanriren.bandapi.req;

/**
 * Key 0x15: clock format, units and the user's profile. Payload: action (1 read, 2 write); for a
 * write, 24-hour clock, unit (0 metric, 1 imperial), then sex, age, height (cm), weight (kg),
 * systolic and diastolic reference pressure and maximum heart rate. The short write ends at the unit;
 * the band tells it from the profile write by its length (the frame's padding is zeros, a maximum
 * heart rate never 0) and leaves the profile as it is.
 */
public class TimeFormatReq extends BaseReqCmd {

    private TimeFormatReq(byte... subData) {
        super(0x15, subData);
    }

    public static TimeFormatReq getReadInstance() {
        return new TimeFormatReq(ACTION_READ);
    }

    public static TimeFormatReq getWriteInstance(boolean is24, byte unit) {
        return new TimeFormatReq(ACTION_WRITE, bool(is24), unit);
    }

    public static TimeFormatReq getWriteInstance(boolean is12, int unit, int sex, int age, int height,
                                                 int weight, int sbp, int dbp, int rate) {
        return new TimeFormatReq(ACTION_WRITE, bool(!is12), (byte) unit, (byte) sex, (byte) age, (byte) height,
                (byte) weight, (byte) sbp, (byte) dbp, (byte) rate);
    }
}
