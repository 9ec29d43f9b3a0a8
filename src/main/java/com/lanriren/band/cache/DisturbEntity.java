/*
 * Holds a do-not-disturb setting, an enable flag plus start and end hour and minute, built either
 * from a DndRsp or from plain values. getDisturbInput packs it into a DndReq write request, and
 * cloneMyself gives an independent copy that can be edited without touching the original.
 */
package com.lanriren.band.cache;

import com.lanriren.bandapi.entity.StartEndTimeEntity;
import com.lanriren.bandapi.req.DndReq;
import com.lanriren.bandapi.rsp.DndRsp;

public class DisturbEntity {
    public boolean enable = false;

    public int startH = 0;
    public int startM = 0;
    public int endH = 0;
    public int endM = 0;

    public DisturbEntity(DndRsp dndRsp) {
        this.enable = dndRsp.isEnable();
        // When the response carries no time entity, the four times stay 0, so the range reads as
        // 00:00 to 00:00.
        if (dndRsp.getDndEntity() != null) {
            this.startH = dndRsp.getDndEntity().getStartHour();
            this.startM = dndRsp.getDndEntity().getStartMinute();
            this.endH = dndRsp.getDndEntity().getEndHour();
            this.endM = dndRsp.getDndEntity().getEndMinute();
        }
    }

    public DisturbEntity(boolean enable, int startH, int startM, int endH, int endM) {
        this.enable = enable;
        this.startH = startH;
        this.startM = startM;
        this.endH = endH;
        this.endM = endM;
    }

    public DndReq getDisturbInput() {
        StartEndTimeEntity startEndTimeEntity = new StartEndTimeEntity(startH, startM, endH, endM);
        return DndReq.getWriteInstance(enable, startEndTimeEntity);
    }

    /**
     * All fields are primitives, so the new object shares no state with des.
     */
    public static DisturbEntity cloneMyself(DisturbEntity des) {
        return new DisturbEntity(des.enable, des.startH, des.startM, des.endH, des.endM);
    }
}
