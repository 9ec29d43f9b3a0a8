/*
 * Holds a fixed device name, address and scan-before flag for the BleConnModel connection logic.
 * needConnect always returns false, and the other overrides return the values given to the
 * constructor.
 */
package com.lanriren.hero.service;

import com.lanriren.nble.base.BleConnModel;

public class MyConnModel extends BleConnModel {

    private String address;
    private String name;
    private boolean scanBefore = false;

    public MyConnModel(String name, String addr, boolean scanBefore){
        this.address = addr;
        this.name = name;
        this.scanBefore = scanBefore;
    }

    @Override
    public boolean needConnect() {
        return false;
    }

    @Override
    public boolean needScanBefore() {
        return scanBefore;
    }

    @Override
    public String getTheDeviceAddress() {
        return address;
    }

    @Override
    public String getTheDeviceName() {
        return name;
    }
}
