package com.lanriren.bandapi.rsp;

/**
 * Key 0x14: [action][enabled][alert level].
 */
public class IntellRsp extends ActionRsp {

    @Override
    void readFields(byte[] data) {
        // The screens read only the action.
    }
}
