package com.lanriren.band.event;

/**
 * 设备功能列表已更新
 */
public class DeviceFeatureUpdate {
}
