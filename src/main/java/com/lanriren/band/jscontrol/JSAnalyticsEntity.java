/*
 * Builds an analytics tracking message with request_id, hit type and category preset. Callers fill
 * in action and label.
 */
package com.lanriren.band.jscontrol;

public class JSAnalyticsEntity {

    public String request_id = "analytics";
    public DataBean data = new DataBean();

    public static class DataBean {
       public String hit_type = "track";
       public String category = "资讯分享";
       public String action;
       public String label;
    }
}
