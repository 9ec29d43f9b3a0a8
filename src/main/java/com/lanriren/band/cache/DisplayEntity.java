/*
 * Copies the on/off clock flag from a DisplayClockRsp and turns it back into a DisplayClockReq
 * write request, so the flag can be changed between reading and writing.
 */
package com.lanriren.band.cache;

import com.lanriren.bandapi.req.DisplayClockReq;
import com.lanriren.bandapi.rsp.DisplayClockRsp;

public class DisplayEntity {

    public boolean enable;

    public DisplayEntity(DisplayClockRsp displayClockRsp) {
        this.enable = displayClockRsp.isClock();
    }

    public DisplayClockReq getDisplayInput() {
        return DisplayClockReq.getWriteInstance(enable);
    }
}
