package com.lanriren.hero.event;

public class StartConnectRightNow {
}
