/*
 * Field-less message type with an explicit empty constructor.
 */
package com.lanriren.band.event;

public class RefreshInfoEvent {

    public RefreshInfoEvent() {
    }

}
