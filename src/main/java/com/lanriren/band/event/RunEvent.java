/*
 * Message object pairing a long id with an int state.
 */
package com.lanriren.band.event;

public class RunEvent {
    public long id;
    public int state;

    public RunEvent(long id, int state){
        this.id = id;
        this.state = state;
    }
}
