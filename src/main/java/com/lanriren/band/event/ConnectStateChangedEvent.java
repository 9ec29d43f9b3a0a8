/*
 * Message object carrying a connection state flag set by its constructor.
 */
package com.lanriren.band.event;

public class ConnectStateChangedEvent {
    public boolean connect = true;

    public ConnectStateChangedEvent(boolean connect){
        this.connect = connect;
    }
}
