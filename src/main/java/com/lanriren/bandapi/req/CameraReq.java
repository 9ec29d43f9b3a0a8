package com.lanriren.bandapi.req;

/**
 * Key 0x02: camera mode on the band; 4 open, 5 keep-alive, 6 close. The band's own camera
 * events come back under the same key (CameraNotifyRsp).
 */
public class CameraReq extends BaseReqCmd {

    public CameraReq(byte action) {
        super(0x02, action);
    }
}
