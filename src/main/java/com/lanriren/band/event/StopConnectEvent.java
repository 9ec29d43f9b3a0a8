/*
 * Message object carrying the enable flag given to its constructor.
 */
package com.lanriren.band.event;

public class StopConnectEvent {
    public boolean enable = false;

    public StopConnectEvent(boolean enable){
        this.enable = enable;
    }
}
