/*
 * Converts one water reminder between the band's alarm form, whose repeat days are a bit mask, and
 * a seven-entry boolean cycle array. It then builds a drink alarm write request from those fields.
 */
package com.lanriren.hero.cache;

import com.lanriren.bandapi.entity.AlarmEntity;
import com.lanriren.bandapi.req.SetDrinkAlarmReq;

public class WaterEntity {

    public boolean enable = false;
    public int id;
    public int hour;
    public int minutes;
    public boolean[] cycle = new boolean[7];


    /**
     * Stores the caller's cycle array itself, not a copy.
     */
    public WaterEntity(int id, boolean enable, int hour, int minutes, boolean[] cycle){
        this.id = id;
        this.enable = enable;
        this.hour = hour;
        this.minutes = minutes;
        this.cycle = cycle;
    }


    public WaterEntity(AlarmEntity entity){
        id = entity.getAlarmIndex();
        enable = entity.isEnable();
        hour = entity.getHour();
        minutes = entity.getMinute();
        // Bit i of the week mask becomes cycle[i]; for example, mask 0x03 sets days 0 and 1.
        for(int i = 0; i< 7; i++){
            boolean b = ((entity.getWeekMask() >>> i) & 0x1) != 0 ? true : false;
            cycle[i] = b;
        }
    }

    public SetDrinkAlarmReq getWaterInput(){
        short mask = 0;
        for(int i = 0; i< cycle.length; i++){
            if(cycle[i]){
                mask |= (1 << i);
            }
        }
        // The on flag goes out as 1 or 0, and the mask, limited to bits 0 to 6, fits in one byte.
        return new SetDrinkAlarmReq(new AlarmEntity(id, (!enable)?(0):(1),hour,minutes,(byte) mask));
    }

    /**
     * A fresh cycle array keeps the clone's days separate from old's.
     */
    public static WaterEntity cloneMyself(WaterEntity old){
        boolean[] myCycle = new boolean[7];
        for(int i = 0; i < old.cycle.length; i++){
            myCycle[i] = old.cycle[i];
        }
        return new WaterEntity(old.id,old.enable,old.hour,old.minutes,myCycle);
    }
}
