package com.lanriren.hero.event;

public class RefreshFriendReminderEvent {
}
