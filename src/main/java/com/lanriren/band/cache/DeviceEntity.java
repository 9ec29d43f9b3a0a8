/*
 * Only the address takes part in equals and hashCode, so two scans of one device with a different
 * name or rssi count as the same entry in any collection that relies on them.
 */
package com.lanriren.band.cache;

/**
 * 扫描到的设备，按 MAC 地址区分
 */
public class DeviceEntity {
    public String name;
    public String address;
    public int rssi;

    public DeviceEntity(String name, String address, int rssi) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceEntity that = (DeviceEntity) o;
        return address != null ? address.equals(that.address) : that.address == null;
    }

    @Override
    public int hashCode() {
        return address != null ? address.hashCode() : 0;
    }
}
