package com.lanriren.bandapi.rsp;

/**
 * Key 0x1D, sent by the band: [music command] for the player.
 */
public class MusicCommandRsp extends BaseRspCmd {

    private int action;

    @Override
    public boolean acceptData(byte[] data) {
        action = u8(data, 0);
        return false;
    }

    public int getAction() {
        return action;
    }
}
