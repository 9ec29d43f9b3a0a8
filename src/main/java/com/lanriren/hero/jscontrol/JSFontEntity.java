/*
 * Font message for the JS page; its data captures the current AppConfig font size and weight when
 * the entity is created.
 */
package com.lanriren.hero.jscontrol;

import com.lanriren.hero.common.AppConfig;

/**
 * APP给js的字体消息
 */

public class JSFontEntity {

    /**
     * font_style：字体样式，取值范围：font-small，font-huge，font-standard，font-large，font-tiny
     */
    public String request_id;
    public DataBean data = new DataBean();

    public static class DataBean {
        /**
         * Read at construction, so a later settings change does not affect existing instances.
         */
        public String font_size = AppConfig.getJSFont();
        public String font_weight = AppConfig.getJSBold();
    }
}
