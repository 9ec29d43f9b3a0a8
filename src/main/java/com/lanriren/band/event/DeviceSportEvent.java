/*
 * Event object carrying one public boolean, isSupport, set from its constructor argument.
 */
package com.lanriren.band.event;

public class DeviceSportEvent{
    public boolean isSupport=false;
    public DeviceSportEvent(boolean isSupport) {
        this.isSupport=isSupport;
    }
}
