/*
 * Carries a point type and whether to show it; the one-argument constructor leaves mShow false.
 */
package com.lanriren.band.event;

/**
 * 红点提示事件：类型 1 为应用更新，类型 2 为资讯页面点亮
 */
public class RedPointEvent {
    public int mPointType;
    public boolean mShow;

    public RedPointEvent(int pointType) {
        this.mPointType = pointType;
    }

    public RedPointEvent(int pointType, boolean show) {
        this.mPointType = pointType;
        this.mShow = show;
    }
}
