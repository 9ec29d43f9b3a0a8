/*
 * Builds a font message whose size and weight are read from AppConfig each time a DataBean is
 * constructed.
 */
package com.lanriren.band.jscontrol;

import com.lanriren.band.common.AppConfig;

public class JSFontEntity {

    public String request_id;
    public DataBean data = new DataBean();

    public static class DataBean {

        public String font_size = AppConfig.getJSFont();
        public String font_weight = AppConfig.getJSBold();
    }
}
