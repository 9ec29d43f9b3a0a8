/*
 * Answers false to both hooks and null for address and name; BleOperateManager uses it at start
 * and whenever setConnModel gets null.
 */
package com.lanriren.nble.base;

/**
 * No reconnect: a dropped connection stays dropped.
 */
public class DefaultConnModel extends BleConnModel {

    @Override
    public boolean needConnect() {
        return false;
    }

    @Override
    public boolean needScanBefore() {
        return false;
    }

    @Override
    public String getTheDeviceAddress() {
        return null;
    }

    @Override
    public String getTheDeviceName() {
        return null;
    }
}
