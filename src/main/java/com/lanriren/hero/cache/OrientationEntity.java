/*
 * Holds the display orientation read from the band, a portrait flag stored as vertical and a left
 * flag, and builds a write request with both.
 */
package com.lanriren.hero.cache;

import com.lanriren.bandapi.req.DisplayOrientationReq;
import com.lanriren.bandapi.rsp.DisplayOrientationRsp;

public class OrientationEntity {
    public boolean vertical = true;
    public boolean left = true;

    public OrientationEntity(DisplayOrientationRsp entity){
        vertical = entity.isPortrait();
        left  = entity.isLeft();
    }

    public DisplayOrientationReq getOrientationInput(){
        return DisplayOrientationReq.getWriteInstance(vertical,left);
    }
}
