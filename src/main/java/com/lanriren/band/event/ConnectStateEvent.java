package com.lanriren.band.event;

/**
 * 手环连接状态事件：1 已连接，0 连接中，-1 连接失败，-2 已断开
 */
public class ConnectStateEvent {
    public int mConnectState;

    public ConnectStateEvent(int connectState) {
        this.mConnectState = connectState;
    }
}
