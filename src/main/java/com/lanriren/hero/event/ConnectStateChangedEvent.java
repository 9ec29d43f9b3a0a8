package com.lanriren.hero.event;

public class ConnectStateChangedEvent {
    public boolean connect = true;

    public ConnectStateChangedEvent(boolean connect){
        this.connect = connect;
    }
}
