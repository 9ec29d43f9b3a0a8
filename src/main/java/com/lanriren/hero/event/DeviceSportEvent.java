/*
 * Message object carrying the isT95 flag given to its constructor.
 */
package com.lanriren.hero.event;

public class DeviceSportEvent {
    public boolean isT95 = false;

    public DeviceSportEvent(boolean isT95){
        this.isT95 = isT95;
    }
}
