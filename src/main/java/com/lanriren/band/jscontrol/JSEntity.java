/*
 * Models the full data message: a request_id plus a DataBean holding user, device, font, title
 * bar, advertising, query, description and location sub-objects. The constructor creates every
 * nested bean, so callers can write fields such as data.device.ip directly. Scalar and string
 * fields stay at Java defaults until set.
 */
package com.lanriren.band.jscontrol;

public class JSEntity {

    public String request_id;
    public DataBean data = new DataBean();

    public JSEntity() {
        // The nested objects are created here and not in DataBean. A DataBean built on its own
        // therefore has all of them null.
        data.page_title = new DataBean.PageTitleBean();
        data.font_style = new DataBean.FontStyleBean();
        data.device = new DataBean.DeviceBean();
        data.query = new DataBean.QueryBean();
        data.advertising = new DataBean.ADBean();
        data.user_info = new DataBean.UserBean();
        data.description = new DataBean.DescriptionBean();
        data.geolocation = new DataBean.GeoBean();
    }

    /**
     * Plain public fields with no accessors. Anything not assigned keeps its default, such as 0,
     * false or null.
     */
    public static class DataBean {

        public int id;
        public String api_url;
        /**
         * user_id : 12
         * age : 0
         * sex : 0
         * weight : 0
         */

        public UserBean user_info;

        public DeviceBean device;
        /**
         * font_size : font-standard
         * font_weight : font-normal
         */

        public FontStyleBean font_style;
        /**
         * color : #000000
         * bgColor : #ffffff
         */

        public PageTitleBean page_title;
        /**
         * size : 1
         * status : 1
         * position : reads
         */

        public ADBean advertising;
        public String skin;
        /**
         * Defaults to false unless a sender sets it.
         */
        public boolean is_exit;
        /**
         * back_to : index
         */

        public QueryBean query;
        public String lang;
        public String token;
        public String wapp_name;
        public String app_name;
        public String analytics;
        public int app_id;
        public String jim_app_id;
        public String jim_app_secret;
        /**
         * Shares its name with JSConstance.TIME.
         */
        public int delta_t;
        public DescriptionBean description;
        public GeoBean geolocation;

        public static class DescriptionBean {

            public String logo;
            public String title;
            public String sub_title;
        }

        public static class UserBean {

            public int user_id;
            public int age;
            public int sex;
            public int weight;
        }

        public static class DeviceBean {

            public String ip;
            public String phone_imei;
            public String phone_model;
            public String mac_address;
            public String api_level;
        }

        public static class FontStyleBean {

            public String font_size;
            public String font_weight;

        }

        public static class PageTitleBean {

            /**
             * Starts at 44 when never set, while color, bgColor and font_size start null.
             */
            public int height = 44;
            public String color;
            public String bgColor;
            public String font_size;
        }

        public static class ADBean {

            public int size;
            public int status;
            public String position;
        }

        public static class QueryBean {

            public int id;
            /**
             * Starts as "index", the same value as the example in the comment above the query
             * field.
             */
            public String back_to = "index";
        }

        public static class GeoBean{

            /**
             * Both start at 0.0, so an unset location reads the same as coordinates 0, 0.
             */
            public double longitude;
            public double latitude;
        }
    }
}
