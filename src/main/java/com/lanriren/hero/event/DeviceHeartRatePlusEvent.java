package com.lanriren.hero.event;

public class DeviceHeartRatePlusEvent {
    public boolean isT80 = false;

    public DeviceHeartRatePlusEvent(boolean isT80){
        this.isT80 = isT80;
    }
}
