package com.lanriren.nble.base;

/**
 * Connection events, called on the main thread. onConnected comes once the services are known.
 */
public abstract class SimpleConnectionChangeListener {

    public void onConnected() {
    }

    public void onDisconnected() {
    }

    public void onConnecting() {
    }

    public void onConnectedFailed(int errCode) {
    }
}
