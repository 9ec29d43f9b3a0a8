/*
 * Drink-reminder alarm with an index, on/off flag, time and seven day flags, converted to and from
 * the band API's AlarmEntity, where the days are bits of a week mask.
 */
package com.lanriren.band.cache;

import com.lanriren.bandapi.entity.AlarmEntity;
import com.lanriren.bandapi.req.SetDrinkAlarmReq;

public class WaterEntity {
    public int id;
    public boolean enable = false;
    public int hour;
    public int minutes;
    public boolean[] cycle = new boolean[7];

    public WaterEntity(int id,boolean enable,int hour,int minutes,boolean[] cycle){
        this.id = id;
        this.enable = enable;
        this.hour = hour;
        this.minutes = minutes;
        // Stores the caller's array itself; cloneMyself passes a fresh copy so that edits to a
        // clone do not reach the source.
        this.cycle = cycle;
    }

    public WaterEntity(final AlarmEntity entity){
        this.id = entity.getAlarmIndex();
        this.enable = entity.isEnable();
        this.hour = entity.getHour();
        this.minutes = entity.getMinute();
        for(int index = 0; index < 7; index ++){
            // Bit i of the mask sets cycle[i]: mask 0b101 sets days 0 and 2.
            this.cycle[index] = (((entity.getWeekMask() >>> index) & 0x01) != 0);
        }
    }

    public SetDrinkAlarmReq getWaterInput(){
        short weekMask = 0x00;
        for(int index = 0; index < this.cycle.length; index ++){
            if(this.cycle[index]){
                // The reverse of the decoding above, so cycle[0] and cycle[2] give mask 0b101,
                // narrowed to a byte for AlarmEntity.
                weekMask |= (0x01<<index);
            }
        }
        AlarmEntity alarmEntity = new AlarmEntity(this.id,this.enable ? 1 : 0,
                this.hour,this.minutes,(byte)weekMask);
        return new SetDrinkAlarmReq(alarmEntity);
    }

    public static WaterEntity cloneMyself(WaterEntity source){
        boolean[] cycle = new boolean[7];
        for(int index = 0; index < source.cycle.length; index ++){
            cycle[index] = source.cycle[index];
        }
        return new WaterEntity(source.id,source.enable,source.hour,source.minutes,cycle);
    }
}
