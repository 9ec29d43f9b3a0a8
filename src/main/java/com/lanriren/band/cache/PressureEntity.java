/*
 * Holds a blood pressure measurement setting, an enable flag, start and end times and the gap
 * between checks, copied from a BpSettingRsp and packed back into a BpSettingReq write request.
 */
package com.lanriren.band.cache;

import com.lanriren.bandapi.entity.StartEndTimeEntity;
import com.lanriren.bandapi.req.BpSettingReq;
import com.lanriren.bandapi.rsp.BpSettingRsp;

public class PressureEntity {

    public boolean enable = false;

    public int startH;
    public int startM;
    public int endH;
    public int endM;

    //间隔时间
    public int timeGap;

    public PressureEntity(BpSettingRsp response){
        // Any exception is printed and swallowed, so fields read before the failure keep their
        // values and the rest stay at defaults, false and 0.
        try {
            enable = response.isEnable();
            startH = response.getStartEndTimeEntity().getStartHour();
            startM = response.getStartEndTimeEntity().getStartMinute();
            endH = response.getStartEndTimeEntity().getEndHour();
            endM = response.getStartEndTimeEntity().getEndMinute();
            // The response's multiple value becomes the gap, which is sent back unchanged in
            // getPressureInput.
            timeGap = response.getMultiple();

        }catch (Exception ignore){
            ignore.printStackTrace();
        }

    }

    public BpSettingReq getPressureInput(){
        StartEndTimeEntity startEndTimeEntity = new StartEndTimeEntity(startH, startM, endH, endM);
        return BpSettingReq.getWriteInstance(enable, startEndTimeEntity, timeGap);

    }
}
