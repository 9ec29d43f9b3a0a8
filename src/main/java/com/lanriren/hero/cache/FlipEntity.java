/*
 * Holds the palm screen on flag and left flag read from a band response, and builds a write
 * request carrying both unchanged.
 */
package com.lanriren.hero.cache;

import com.lanriren.bandapi.req.PalmScreenReq;
import com.lanriren.bandapi.rsp.PalmScreenRsp;

public class FlipEntity {

    public boolean enable = true;
    public boolean left = true;

    public FlipEntity(PalmScreenRsp entity){
        enable = entity.isEnable();
        left = entity.isLeft();
    }

    public PalmScreenReq getFlipInput(){
        return PalmScreenReq.getWriteInstance(enable,left);
    }
}
