package com.lanriren.bandapi.req;

/**
 * Key 0x1F: music control from the band. Payload: action (1 read, 2 write); for a write, enabled.
 */
public class MusicSwitchReq extends BaseReqCmd {

    private MusicSwitchReq(byte... subData) {
        super(0x1F, subData);
    }

    public static MusicSwitchReq getReadInstance() {
        return new MusicSwitchReq(ACTION_READ);
    }

    public static MusicSwitchReq getWriteInstance(boolean enable) {
        return new MusicSwitchReq(ACTION_WRITE, bool(enable));
    }
}
