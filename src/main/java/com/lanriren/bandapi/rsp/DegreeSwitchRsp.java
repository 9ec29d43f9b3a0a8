/*
 * Decodes the weather setting reply: byte 1 is the on switch, and byte 2 picks Celsius, with 0
 * meaning Fahrenheit.
 */
package com.lanriren.bandapi.rsp;

/**
 * Key 0x21: [action][enabled][Celsius].
 */
public class DegreeSwitchRsp extends ActionRsp {

    private boolean enable;
    private boolean celsius;

    @Override
    void readFields(byte[] data) {
        enable = data[1] != 0;
        celsius = data[2] != 0;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isCelsius() {
        return celsius;
    }
}
