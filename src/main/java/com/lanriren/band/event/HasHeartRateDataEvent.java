/*
 * Carries a single flag, set at construction and read directly.
 */
package com.lanriren.band.event;

/**
 * 是否有定时心率数据
 */
public class HasHeartRateDataEvent {
    public boolean hasData;

    public HasHeartRateDataEvent(boolean hasData) {
        this.hasData = hasData;
    }
}
