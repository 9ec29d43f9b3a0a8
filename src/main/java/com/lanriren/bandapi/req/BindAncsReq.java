package com.lanriren.bandapi.req;

/**
 * Key 0x0A: asks the band to take phone notifications from this phone.
 */
public class BindAncsReq extends BaseReqCmd {

    public BindAncsReq() {
        super(0x0A);
    }
}
