/*
 * Page-status message with request_id change_page_status, reporting the page as active for app
 * "headline".
 */
package com.lanriren.hero.jscontrol;

/**
 * Js统计页面行为
 */

public class JSPageChangeEntity {


    /**
     * data : {"is_actived":true,"app_name":"headline"}
     * request_id : change_page_status
     */

    public String request_id = JSConstance.CHANGE_PAGE_STATUS;
    public DataBean data = new DataBean();

    public static class DataBean {
        public boolean is_actived = true;
        public String app_name = "headline";

    }
}
