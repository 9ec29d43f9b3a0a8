/*
 * Holds a display style index, which is zero when made with the empty constructor, and builds a
 * write request for that index.
 */
package com.lanriren.hero.cache;

import com.lanriren.bandapi.req.DisplayStyleReq;
import com.lanriren.bandapi.rsp.DisplayStyleRsp;

public class StyleEntity {

    public int styleIndex;

    public StyleEntity(){
    }

    public StyleEntity(DisplayStyleRsp entity){
        styleIndex = entity.getStyleIndex();
    }

    public DisplayStyleReq getDisplayInput(){
        return DisplayStyleReq.getWriteInstance(styleIndex);
    }
}
