package com.lanriren.bandapi.req;

/**
 * Key 0x0E: confirms the blood pressure record just received (1) so the band sends the next one
 * under key 0x0D, or not (0).
 */
public class BpReadConformReq extends BaseReqCmd {

    public BpReadConformReq(boolean confirm) {
        super(0x0E, bool(confirm));
    }
}
