/*
 * Converts a sedentary reminder setting between the API's ReadSitLongRsp, which keeps weekdays as
 * a bit mask, and an editable form with a seven-entry boolean array. getSedentaryInput packs the
 * times, days and gap into a SetSitLongReq write request. cloneMySelf gives a copy with its own
 * cycle array, so the copy can be edited without changing the original.
 */
package com.lanriren.band.cache;

import com.lanriren.bandapi.entity.StartEndTimeEntity;
import com.lanriren.bandapi.req.SetSitLongReq;
import com.lanriren.bandapi.rsp.ReadSitLongRsp;

public class SedentaryEntity {

    public int startH;
    public int startM;
    public int endH;
    public int endM;
    public boolean enable = false;
    public int gap; //间隔时间

    public boolean[] cycle = new boolean[7]; //每天循环


    public SedentaryEntity(int startH, int startM, int endH, int endM, boolean enable, int gap, boolean[] cycle) {
        this.startH = startH;
        this.startM = startM;
        this.endH = endH;
        this.endM = endM;
        this.enable = enable;
        this.gap = gap;
        // Stores the caller's array itself, so later changes to that array show up here.
        this.cycle = cycle;
    }

    public SedentaryEntity(ReadSitLongRsp sitLongRsp) {
        this.startH = sitLongRsp.getStartEndTimeEntity().getStartHour();
        this.startM = sitLongRsp.getStartEndTimeEntity().getStartMinute();
        this.endH = sitLongRsp.getStartEndTimeEntity().getEndHour();
        this.endM = sitLongRsp.getStartEndTimeEntity().getEndMinute();
        // The response's cycle value becomes the gap between reminders.
        this.gap = sitLongRsp.getCycle();
        this.enable = sitLongRsp.isEnable();
        for (int i = 0; i < 7; i++) {
            // Bit i of the mask becomes cycle[i]; a mask of 3, binary 11, sets cycle[0] and
            // cycle[1] only.
            cycle[i] = ((sitLongRsp.getWeekMask() >>> i) & 1) != 0;
        }
    }


    public SetSitLongReq getSedentaryInput() {
        StartEndTimeEntity startEndTimeEntity = new StartEndTimeEntity(startH, startM, endH, endM);
        short week = 0;
        for (int i = 0; i < cycle.length; i++) {
            if (cycle[i]) {
                // Reverses the decoding; cycle[0] and cycle[1] set give 1 | 2 = 3.
                week |= 1 << i;
            }
        }
        // The byte cast keeps the low 8 bits, which hold all seven day bits.
        return new SetSitLongReq(startEndTimeEntity, (byte) week, gap);
    }

    /**
     * Copies the cycle array, so edits to the clone's days leave des unchanged.
     */
    public static SedentaryEntity cloneMySelf(SedentaryEntity des) {
        boolean[] myCycle = new boolean[7];
        for (int i = 0; i < des.cycle.length; i++) {
            myCycle[i] = des.cycle[i];
        }
        return new SedentaryEntity(des.startH, des.startM, des.endH, des.endM, des.enable, des.gap, myCycle);
    }
}
