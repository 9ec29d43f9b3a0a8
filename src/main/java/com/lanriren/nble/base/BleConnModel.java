package com.lanriren.nble.base;

/**
 * How the manager treats a connection that drops by itself: needConnect asks for a reconnect,
 * needScanBefore makes it scan for the device first. A null address or name means the device of
 * the last connection.
 */
public abstract class BleConnModel {

    public abstract boolean needConnect();

    public abstract boolean needScanBefore();

    public abstract String getTheDeviceAddress();

    public abstract String getTheDeviceName();
}
