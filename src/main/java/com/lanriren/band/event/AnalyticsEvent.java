/*
 * Carries the three strings of one analytics event, category, action and label, set by the
 * constructor.
 */
package com.lanriren.band.event;

/**
 * 数据统计事件，由资讯页面转发给网页
 */
public class AnalyticsEvent {
    public String category;
    public String action;
    public String label;

    public AnalyticsEvent(String category, String action, String label) {
        this.category = category;
        this.action = action;
        this.label = label;
    }
}
