/*
 * Converts an alarm between the API's AlarmEntity, which keeps weekdays as a bit mask, and an
 * editable form with a seven-entry boolean array. getAlarmInput packs it back into a SetAlarmReq
 * write request, and cloneMyself gives a copy with its own cycle array.
 */
package com.lanriren.band.cache;

import com.lanriren.bandapi.entity.AlarmEntity;
import com.lanriren.bandapi.req.SetAlarmReq;

public class MyAlarmEntity {
    public String name; //闹钟名字
    public boolean enable = false; //使能，是否打开这个闹钟
    public int id; //闹钟编号
    public int hour;
    public int minutes;
    public boolean[] cycle = new boolean[7]; //每天循环


    public MyAlarmEntity(int id, boolean enable, int hour, int minutes, boolean[] cycle) {
        this.id = id;
        this.enable = enable;
        this.hour = hour;
        this.minutes = minutes;
        // Stores the caller's array itself, so later changes to that array show up in this alarm.
        this.cycle = cycle;
    }

    public MyAlarmEntity(AlarmEntity alarmEntity) {
        id = alarmEntity.getAlarmIndex();
        enable = alarmEntity.isEnable();
        hour = alarmEntity.getHour();
        minutes = alarmEntity.getMinute();
        // Bit i of the mask becomes cycle[i]; a mask of 5, binary 101, sets cycle[0] and cycle[2]
        // only.
        for (int i = 0; i < 7; i++) {
            cycle[i] = ((alarmEntity.getWeekMask() >>> i) & 1) != 0;
        }
    }

    public SetAlarmReq getAlarmInput() {
        short weekMask = 0;
        for (int i = 0; i < cycle.length; i++) {
            if (cycle[i]) {
                // Reverses the decoding; cycle[0] and cycle[2] set give 1 | 4 = 5.
                weekMask |= 1 << i;
            }
        }
        // The byte cast keeps only the low 8 bits, which hold all seven day bits; enable is sent
        // as 1 or 0.
        AlarmEntity alarmEntity = new AlarmEntity(id, enable ? 1 : 0, hour, minutes, (byte) weekMask);
        return new SetAlarmReq(alarmEntity);
    }

    /**
     * Copies the cycle array, so edits to the clone's days leave des unchanged.
     */
    public static MyAlarmEntity cloneMyself(MyAlarmEntity des) {
        boolean[] myCycle = new boolean[7];
        for (int i = 0; i < des.cycle.length; i++) {
            myCycle[i] = des.cycle[i];
        }
        return new MyAlarmEntity(des.id, des.enable, des.hour, des.minutes, myCycle);
    }
}
