package com.lanriren.bandapi.req;

/**
 * Key 0x09: the band rings and vibrates.
 */
public class FindDeviceReq extends BaseReqCmd {

    public FindDeviceReq() {
        super(0x09);
    }
}
