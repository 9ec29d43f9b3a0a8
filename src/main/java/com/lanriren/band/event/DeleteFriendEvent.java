/*
 * Message object carrying the integer id given at construction.
 */
package com.lanriren.band.event;

public class DeleteFriendEvent {
    public int id;

    public DeleteFriendEvent(int id){
        this.id = id;
    }
}
