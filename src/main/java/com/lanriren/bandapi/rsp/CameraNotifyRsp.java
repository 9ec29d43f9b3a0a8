package com.lanriren.bandapi.rsp;

/**
 * Key 0x02, sent by the band: [action]; 1 open the camera, 2 take a picture, 3 close it.
 */
public class CameraNotifyRsp extends BaseRspCmd {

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
