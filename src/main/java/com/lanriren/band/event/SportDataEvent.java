/*
 * Event object carrying one public boolean, hasSport, set from its constructor argument.
 */
package com.lanriren.band.event;

public class SportDataEvent {
    public boolean hasSport=false;
    public SportDataEvent(boolean hasSport) {
        this.hasSport=hasSport;
    }
}
