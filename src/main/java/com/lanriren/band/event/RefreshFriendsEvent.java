/*
 * Message object carrying the formMe flag given to its constructor.
 */
package com.lanriren.band.event;

public class RefreshFriendsEvent {
    public boolean formMe = false;

    public RefreshFriendsEvent(boolean formMe){
        this.formMe = formMe;
    }
}
