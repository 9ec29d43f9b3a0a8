package com.lanriren.hero.event;

public class ShareInfoEvent {
    public boolean reload = false;

    public ShareInfoEvent(boolean reload){
        this.reload = reload;
    }
}
