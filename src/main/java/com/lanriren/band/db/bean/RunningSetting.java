/*
 * Loads the countdown and target settings stored in AppConfig for one activity type, passing the
 * type's label to each lookup.
 */
package com.lanriren.band.db.bean;

import com.lanriren.band.common.AppConfig;

public class RunningSetting {
    /**
     * NONE, DISTANCE and TIME are targetType values, while WALKING, RUNNING and RIDING are type
     * values. The two groups share the numbers 1 and 2, so only the field they are stored in tells
     * them apart.
     */
    public static final int NONE = 0;
    public static final int DISTANCE = 1;
    public static final int TIME = 2;
    public static final int WALKING = 1;
    public static final int RUNNING = 2;
    public static final int RIDING = 3;

    public static final String  WALKING_TYPE = "walking";
    public static final String  RUNNING_TYPE = "running";
    public static final String  RIDING_TYPE = "riding";

    public int type;
    public int countDown;
    public int targetType;
    public int targetTime;
    public float targetDistance;

    public RunningSetting(int type){
        this.type = type;
        String customType = getTypeLabel(type);
        countDown = AppConfig.getCountdown(customType);
        targetType = AppConfig.getTargetState(customType);
        targetTime = AppConfig.getTimeTarget(customType);
        targetDistance = AppConfig.getDistanceTarget(customType);
    }

    public static String getTypeLabel(int type){
        String typeLabel = "";
        if (type == RUNNING) typeLabel = RUNNING_TYPE;
        else if (type == WALKING) typeLabel = WALKING_TYPE;
        else if (type == RIDING) typeLabel = RIDING_TYPE;
        return typeLabel;
    }
}
