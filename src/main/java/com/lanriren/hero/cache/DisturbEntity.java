/*
 * Holds a do-not-disturb setting as an on flag plus a start and end hour and minute, built either
 * from a band response or from separate values. getDisturbInput packs the four time fields into
 * one start/end entity for the write request.
 */
package com.lanriren.hero.cache;

import com.lanriren.bandapi.entity.StartEndTimeEntity;
import com.lanriren.bandapi.req.DndReq;
import com.lanriren.bandapi.rsp.DndRsp;

public class DisturbEntity {

    public boolean enable = false;
    public int startH = 0;
    public int startM = 0;
    public int endH = 0;
    public int endM = 0;

    public DisturbEntity(DndRsp entity){
        enable = entity.isEnable();
        startH = entity.getDndEntity().getStartHour();
        startM = entity.getDndEntity().getStartMinute();
        endH = entity.getDndEntity().getEndHour();
        endM = entity.getDndEntity().getEndMinute();
    }

    public DisturbEntity(boolean enable,int startHour, int startMinute , int endHour, int endMinute){
        this.enable = enable;
        startH = startHour;
        startM = startMinute;
        endH = endHour;
        endM = endMinute;
    }

    public DndReq getDisturbInput(){
        StartEndTimeEntity time = new StartEndTimeEntity(startH,startM,endH,endM);
        return DndReq.getWriteInstance(enable,time);
    }

    /**
     * Copies every field into a new object, and all fields are primitives, so changes to the copy
     * never reach old.
     */
    public static DisturbEntity cloneMyself(DisturbEntity old){
        return new DisturbEntity(old.enable,old.startH,old.startM,old.endH,old.endM);
    }
}
