package com.lanriren.hero.event;

public class DeviceLessEvent {
    public boolean isLess = false;

    public DeviceLessEvent(boolean isLess){
        this.isLess = isLess;
    }
}
