/*
 * Message object carrying the isSupportHeartRatePlus flag set by its constructor.
 */
package com.lanriren.band.event;

public class DeviceHeartRatePlusEvent {
    public boolean isSupportHeartRatePlus = false;

    public DeviceHeartRatePlusEvent(boolean isSupportHeartRatePlus){
        this.isSupportHeartRatePlus = isSupportHeartRatePlus;
    }
}
