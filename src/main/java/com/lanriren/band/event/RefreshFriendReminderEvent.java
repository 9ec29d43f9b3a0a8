/*
 * Field-less message type; its class alone is the whole signal.
 */
package com.lanriren.band.event;

public class RefreshFriendReminderEvent {
}
