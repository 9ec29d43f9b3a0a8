/*
 * Holds a sedentary reminder setting: a time window, an on flag, a gap value and the days it
 * repeats on. The days travel as a bit mask to and from the band and as a seven-entry boolean
 * array here.
 */
package com.lanriren.hero.cache;

import com.lanriren.bandapi.entity.StartEndTimeEntity;
import com.lanriren.bandapi.req.SetSitLongReq;
import com.lanriren.bandapi.rsp.ReadSitLongRsp;

public class SedentaryEntity {
    public boolean enable = false;
    public int startH;
    public int startM;
    public int endH;
    public int endM;
    public int gap;
    public boolean[] cycle = new boolean[7];

    /**
     * The cycle array is stored by reference, so later edits through the caller's array show up
     * here.
     */
    public SedentaryEntity(int startH, int startM, int endH, int endM, boolean enable, int gap, boolean[] cycle){
        this.startH = startH;
        this.startM = startM;
        this.endH = endH;
        this.endM = endM;
        this.enable = enable;
        this.gap = gap;
        this.cycle = cycle;
    }

    public SedentaryEntity(ReadSitLongRsp entity){
        startH = entity.getStartEndTimeEntity().getStartHour();
        startM = entity.getStartEndTimeEntity().getStartMinute();
        endH = entity.getStartEndTimeEntity().getEndHour();
        endM = entity.getStartEndTimeEntity().getEndMinute();
        // The response's cycle value becomes gap and is written back as the last request argument.
        gap = entity.getCycle();
        enable = entity.isEnable();
        // Bit i of the week mask becomes cycle[i]; for example, mask 0x41 sets days 0 and 6.
        for(int i = 0; i< 7; i++){
            boolean b = ((entity.getWeekMask() >>> i) & 0x1) != 0 ? true : false;
            cycle[i] = b;
        }
    }

    public SetSitLongReq getSedentaryInput(){
        StartEndTimeEntity time = new StartEndTimeEntity(startH,startM,endH,endM);
        short mask = 0;
        for (int i = 0; i < cycle.length; i ++ ){
            if (cycle[i]){
                mask |= (1 << i);
            }
        }
        // Only bits 0 to 6 can be set, so the byte cast keeps the whole mask; enable is not passed
        // to this request.
        return new SetSitLongReq(time,(byte) mask,gap);
    }


    /**
     * Copies cycle into a new array so the clone's days are independent of old.
     */
    public static SedentaryEntity cloneMySelf(SedentaryEntity old){
        boolean[] myCycle = new boolean[7];
        for(int i = 0; i < old.cycle.length; i++){
            myCycle[i] = old.cycle[i];
        }
        return new SedentaryEntity(old.startH,old.startM,old.endH,old.endM,old.enable,old.gap,myCycle);
    }


}
