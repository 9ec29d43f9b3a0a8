/*
 * Reads only the 24-hour flag after the action byte; the unit and profile bytes are left unread.
 */
package com.lanriren.bandapi.rsp;

/**
 * Key 0x15: [action][24-hour clock][unit][profile...].
 */
public class TimeFormatRsp extends ActionRsp {

    private boolean is24;

    @Override
    void readFields(byte[] data) {
        is24 = data[1] != 0;
    }

    public boolean is24() {
        return is24;
    }
}
