/*
 * Message object carrying a reload flag given to its constructor.
 */
package com.lanriren.band.event;

public class ShareInfoEvent {
    public boolean reload = false;

    public ShareInfoEvent(boolean reload){
        this.reload = reload;
    }
}
