/*
 * Holds one int level, set at construction and read as a public field.
 */
package com.lanriren.band.event;

/**
 * 设备支持的血压等级，断开连接时为 0
 */
public class DevicePressureLevel {
    public int level;

    public DevicePressureLevel(int level) {
        this.level = level;
    }
}
