/*
 * Holds a display style index, read from a DisplayStyleRsp and turned back into a write request
 * for the same index.
 */
package com.lanriren.band.cache;

import com.lanriren.bandapi.req.DisplayStyleReq;
import com.lanriren.bandapi.rsp.DisplayStyleRsp;

public class StyleEntity {
    public int styleIndex;

    public StyleEntity() {
    }

    public StyleEntity(final DisplayStyleRsp entity){
        styleIndex = entity.getStyleIndex();
    }

    public DisplayStyleReq getDisplayInput(){
        return DisplayStyleReq.getWriteInstance(styleIndex);
    }

}
