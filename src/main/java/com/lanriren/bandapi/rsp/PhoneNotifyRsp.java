package com.lanriren.bandapi.rsp;

/**
 * Key 0x11, sent by the band during an incoming call: [1 = the user rejected the call].
 */
public class PhoneNotifyRsp extends BaseRspCmd {

    private boolean reject;

    @Override
    public boolean acceptData(byte[] data) {
        reject = data[0] == 1;
        return false;
    }

    public boolean isReject() {
        return reject;
    }
}
