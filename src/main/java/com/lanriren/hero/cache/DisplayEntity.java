/*
 * Holds the clock display flag read from the band and builds a write request that carries the same
 * flag back.
 */
package com.lanriren.hero.cache;

import com.lanriren.bandapi.req.DisplayClockReq;
import com.lanriren.bandapi.rsp.DisplayClockRsp;

public class DisplayEntity {


    public boolean enable;
    public DisplayEntity(DisplayClockRsp entity){
        enable = entity.isClock();
    }

    public DisplayClockReq getDisplayInput(){
        return DisplayClockReq.getWriteInstance(enable);
    }
}
