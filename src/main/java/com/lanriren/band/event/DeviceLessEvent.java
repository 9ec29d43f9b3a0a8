/*
 * Message object carrying the isLess flag given to its constructor.
 */
package com.lanriren.band.event;

public class DeviceLessEvent {
    public boolean isLess = false;

    public DeviceLessEvent(boolean isLess){
        this.isLess = isLess;
    }
}
