package com.lanriren.hero.jscontrol;

public class JSAnalyticsEntity {
    /**
     * 页面统计参数关键字
     */
    public String request_id = JSConstance.ANALYTICS;
    /**
     * action : 取消
     * category : 资讯分享
     * hit_type : track
     * label : 按钮
     */

    public DataBean data = new DataBean();

    /**
     * hit_type and category default to a share "track" event. action and label start null and are
     * set by the caller.
     */
    public static class DataBean {
        public String action;
        public String hit_type = "track";
        public String category = "资讯分享";
        public String label;

    }
}
