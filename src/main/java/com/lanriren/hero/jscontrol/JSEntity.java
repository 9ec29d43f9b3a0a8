/*
 * Describes the general message sent between the app and the page's JS: a request_id plus a
 * DataBean with app settings, page-title styling, font, device, query, advert, user, share and
 * location sections. The constructor creates every nested bean, so a new JSEntity can be filled in
 * with paths like data.device.ip without null checks. Unset ints default to 0, strings to null and
 * doubles to 0.0, apart from the explicit defaults in PageTitleBean and QueryBean.
 */
package com.lanriren.hero.jscontrol;

public class JSEntity {
    /**
     * 与Js通信常量符号
     */
    public String request_id;
    /**
     * 信息体
     */
    public DataBean data;

    /**
     * Only this constructor fills the nested beans; a DataBean created on its own has all eight
     * section fields null.
     */
    public JSEntity() {
        this.data = new DataBean();
        this.data.page_title = new DataBean.PageTitleBean();
        this.data.font_style = new DataBean.FontStyleBean();
        this.data.device = new DataBean.DeviceBean();
        this.data.query = new DataBean.QueryBean();
        this.data.advertising = new DataBean.ADBean();
        this.data.user_info = new DataBean.UserBean();
        this.data.description = new DataBean.DescriptionBean();
        this.data.geolocation = new DataBean.GeoBean();
    }

    /**
     * Flat fields hold app-wide values; the section fields below group related values and start
     * null unless set through JSEntity's constructor.
     */
    public static class DataBean {
        public String api_url;
        public String skin;
        public String jim_app_id;
        public String jim_app_secret;
        public String lang;
        public String app_name;
        public String token;
        public String analytics;
        public int id;
        public int app_id;
        /**
         * Has the same name as the JSConstance.TIME request value.
         */
        public int delta_t;
        /**
         * 标题
         */
        public PageTitleBean page_title;
        /**
         * 文字样式
         */
        public FontStyleBean font_style;
        /**
         * 设备信息
         */
        public DeviceBean device;
        /**
         * 外链参数
         */
        public QueryBean query;
        /**
         * 广告
         */
        public ADBean advertising;
        /**
         * 用户信息
         */
        public UserBean user_info;
        /**
         * 分享描述包括标题、副标题、logo
         */
        public DescriptionBean description;
        /**
         * 地理位置
         */
        public GeoBean geolocation;

        /**
         * height starts at 44; the three style strings stay null until set.
         */
        public static class PageTitleBean {
            /**
             * 高度
             */
            public int height = 44;
            /**
             * 字体大小
             */
            public String font_size;
            /**
             * 字体颜色
             */
            public String color;
            /**
             * 背景色
             */
            public String bgColor;
        }

        /**
         * Has the same two fields as JSFontEntity.DataBean, but starts empty instead of reading
         * AppConfig.
         */
        public static class FontStyleBean {
            public String font_size;
            public String font_weight;
        }

        /**
         * All values, including api_level, are strings.
         */
        public static class DeviceBean {
            public String phone_imei;
            public String mac_address;
            public String ip;
            public String phone_model;
            public String api_level;
        }

        public static class QueryBean {
            public int id;
            /**
             * Defaults to "index" when no other target is set.
             */
            public String back_to = "index";
        }

        public static class ADBean {
            public String position;
            public int size;
            public int status;
        }

        public static class UserBean {
            public int user_id;
            public int sex;
            public int age;
            public int weight;
        }

        public static class DescriptionBean {
            public String title;
            public String sub_title;
            public String logo;
        }

        /**
         * Both coordinates start at 0.0, so an unset location reads as 0,0 rather than as missing.
         */
        public static class GeoBean {
            public double longitude;
            public double latitude;
        }
    }
}
