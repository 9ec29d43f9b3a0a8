package com.lanriren.bandapi.req;

import java.util.Calendar;

/**
 * Key 0x01: the phone's local time, moved by an offset in seconds, and the band's language.
 * Payload: year-2000, month 1-12, day, hour, minute, second, language (0 Chinese, 1 other).
 */
public class SetTimeReq extends BaseReqCmd {

    private final Calendar time = Calendar.getInstance();
    private byte language;

    public SetTimeReq() {
        this(0);
    }

    public SetTimeReq(int offsetSeconds) {
        super(0x01);
        time.add(Calendar.SECOND, offsetSeconds);
    }

    public void setLanguage(byte language) {
        this.language = language;
    }

    @Override
    protected byte[] getSubData() {
        return new byte[]{
                (byte) (time.get(Calendar.YEAR) - 2000), (byte) (time.get(Calendar.MONTH) + 1),
                (byte) time.get(Calendar.DAY_OF_MONTH), (byte) time.get(Calendar.HOUR_OF_DAY),
                (byte) time.get(Calendar.MINUTE), (byte) time.get(Calendar.SECOND), language};
    }
}
