/*
 * Copies the enable flag and the left flag from a PalmScreenRsp and turns them back into a
 * PalmScreenReq write request, so either flag can be changed between reading and writing.
 */
package com.lanriren.band.cache;

import com.lanriren.bandapi.req.PalmScreenReq;
import com.lanriren.bandapi.rsp.PalmScreenRsp;

public class FlipEntity {
    public boolean enable = true;
    public boolean left = true;

    public FlipEntity(PalmScreenRsp palmScreenRsp){
        this.enable = palmScreenRsp.isEnable();
        this.left = palmScreenRsp.isLeft();
    }

    public PalmScreenReq getFlipInput(){
        return PalmScreenReq.getWriteInstance(enable, left);
    }

}
