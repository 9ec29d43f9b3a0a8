/*
 * Connection settings for one BLE device, handed to BleConnModel. It returns the constructor's
 * name and address, always answers false to needConnect and reports the scanBefore flag from
 * needScanBefore.
 */
package com.lanriren.band.service;

import com.lanriren.nble.base.BleConnModel;

public class MyConnModel extends BleConnModel{

    private String address;
    private String name;
    private boolean scanBefore = false;

    public MyConnModel(String name,String address,boolean scanBefore){
        this.address = address;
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
