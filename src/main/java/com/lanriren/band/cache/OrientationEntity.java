/*
 * Copies the portrait flag and the left flag from a DisplayOrientationRsp and turns them back into
 * a DisplayOrientationReq write request, so screen orientation can be changed between reading and
 * writing.
 */
package com.lanriren.band.cache;

import com.lanriren.bandapi.req.DisplayOrientationReq;
import com.lanriren.bandapi.rsp.DisplayOrientationRsp;

public class OrientationEntity {
    public boolean vertical = true; //竖屏
    public boolean left = true;

    public OrientationEntity(DisplayOrientationRsp response){
        this.vertical = response.isPortrait();
        this.left = response.isLeft();
    }

    public DisplayOrientationReq getOrientationInput(){
        return DisplayOrientationReq.getWriteInstance(vertical,left);
    }

}
