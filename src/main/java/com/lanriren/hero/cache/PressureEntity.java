/*
 * Holds a blood pressure measuring setting: an on flag, a start and end time, and the response's
 * multiple value, kept as timeGap. getPressureInput rebuilds the start/end entity from the four
 * time fields and writes it together with the flag and timeGap.
 */
package com.lanriren.hero.cache;

import com.lanriren.bandapi.entity.StartEndTimeEntity;
import com.lanriren.bandapi.req.BpSettingReq;
import com.lanriren.bandapi.rsp.BpSettingRsp;

public class PressureEntity {
    public boolean enable = false;
    public int startH;
    public int startM;
    public int endH;
    public int endM;
    public int timeGap;

    public PressureEntity(BpSettingRsp entity){
        enable = entity.isEnable();
        startH = entity.getStartEndTimeEntity().getStartHour();
        startM = entity.getStartEndTimeEntity().getStartMinute();
        endH = entity.getStartEndTimeEntity().getEndHour();
        endM = entity.getStartEndTimeEntity().getEndMinute();
        timeGap = entity.getMultiple();
    }

    public BpSettingReq getPressureInput(){
        StartEndTimeEntity time = new StartEndTimeEntity(startH,startM,endH,endM);
        return BpSettingReq.getWriteInstance(enable,time,timeGap);
    }
}
