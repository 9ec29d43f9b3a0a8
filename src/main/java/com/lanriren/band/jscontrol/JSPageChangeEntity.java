/*
 * Preset page-status message. Its request_id equals JSConstance.CHANGE_PAGE_STATUS, and it marks
 * the page active by default.
 */
package com.lanriren.band.jscontrol;

public class JSPageChangeEntity {

    public String request_id = "change_page_status";
    public DataBean data = new DataBean();

    public static class DataBean {
        public boolean is_actived = true;
        public String app_name = "headline";
    }
}
