/*
 * Decodes the AGPS reply: any nonzero byte after the echoed action means enabled.
 */
package com.lanriren.bandapi.rsp;

/**
 * Key 0x1E: [action][enabled].
 */
public class AgpsRsp extends ActionRsp {

    private boolean enable;

    @Override
    void readFields(byte[] data) {
        enable = data[1] != 0;
    }

    public boolean isEnable() {
        return enable;
    }
}
