/*
 * Message object carrying the hasSport flag given to its constructor.
 */
package com.lanriren.hero.event;

public class SportDataEvent {
    public boolean hasSport = false;

    public SportDataEvent(boolean hasSport){
        this.hasSport = hasSport;
    }
}
