/*
 * Converts one alarm between the band's form, where repeat days are a bit mask, and a seven-entry
 * boolean cycle array, and back again for writing.
 */
package com.lanriren.hero.cache;

import com.lanriren.bandapi.entity.AlarmEntity;
import com.lanriren.bandapi.req.SetAlarmReq;

public class MyAlarmEntity {

    public int id;
    public boolean enable = false;
    public int hour;
    public int minutes;
    public boolean[] cycle = new boolean[7];
    public String name;

    public MyAlarmEntity(int id, boolean enable, int hour, int minutes, boolean[] cycle){
        this.id = id;
        this.enable = enable;
        this.hour = hour;
        this.minutes = minutes;
        // Keeps the caller's array itself rather than a copy; cloneMyself passes in a fresh one.
        this.cycle = cycle;
    }



    public MyAlarmEntity(AlarmEntity entity){
        id = entity.getAlarmIndex();
        enable = entity.isEnable();
        hour = entity.getHour();
        minutes = entity.getMinute();
        // Bit i of the week mask becomes cycle[i]; for example, mask 0x05 sets days 0 and 2.
        for(int i = 0; i< 7; i++){
            boolean b = ((entity.getWeekMask() >>> i) & 0x1) != 0 ? true : false;
            cycle[i] = b;
        }
    }

    public SetAlarmReq getAlarmInput(){
        short mask = 0;
        for(int i = 0; i< cycle.length; i++){
            if(cycle[i]){
                mask |= (1 << i);
            }
        }
        // The band entity takes the on flag as 1 or 0 and the days as one byte; seven days fill
        // bits 0 to 6, so the cast drops nothing.
        AlarmEntity entity = new AlarmEntity(id, (!enable)?(0):(1),hour,minutes,(byte) mask);
        return new SetAlarmReq(entity);
    }

    /**
     * A new cycle array lets the clone's days change without altering old; name is not carried
     * over.
     */
    public static MyAlarmEntity cloneMyself(MyAlarmEntity old){
        boolean[] myCycle = new boolean[7];
        for(int i = 0; i < old.cycle.length; i++){
            myCycle[i] = old.cycle[i];
        }
        return new MyAlarmEntity(old.id,old.enable,old.hour,old.minutes,myCycle);
    }
}
