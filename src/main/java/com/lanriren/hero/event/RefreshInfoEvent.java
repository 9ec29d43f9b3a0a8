package com.lanriren.hero.event;

public class RefreshInfoEvent {

    public RefreshInfoEvent() {
    }

}
