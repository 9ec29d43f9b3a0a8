/*
 * Holds the server endpoint addresses used by the HTTP layer as static strings. Most are built by
 * appending a path to ROOT_URL, which is read from the band.rootUrl system property and falls back
 * to a built-in address when the property is unset. Each concatenation happens once, in
 * declaration order, while the class is initialized, so every derived address keeps whatever
 * ROOT_URL held at that moment. The short constants such as MODEL_USER, GOALS or HEART_RATE carry
 * only a path segment with no host.
 */
package com.lanriren.band.http;

public class URLs {

    /**
     * This field is not final, so it can be reassigned at run time. A later assignment does not
     * change any address below, because those were concatenated during class initialization. It
     * must stay declared above every field that uses it, since static initializers run in textual
     * order.
     */
    public static String ROOT_URL = System.getProperty("band.rootUrl", "https://api.band-cloud.example/v1");
    /**
     * This equals the default of ROOT_URL, so with the property unset the two match. It is a final
     * field set from a literal, so it is a compile-time constant: other classes get its value
     * copied in when they are compiled and must be recompiled if it changes.
     */
    public static final String DOMESTIC_ROOT_URL = "https://api.band-cloud.example/v1";
    /**
     * This is the same host as the default root, but without the version path.
     */
    public static final String JS_ROOT_URL = "https://api.band-cloud.example";
    public static final String SHARE_ROOT_URL = "http://headline.band-news.example";

    /**
     * With band.rootUrl unset, this evaluates to the default root followed by /system/base-info.
     * Setting the property has an effect only if it is done before this class is first loaded.
     */
    public static String DOMESTIC_SERVICE_TIME = ROOT_URL + "/system/base-info";

    //注册和登录必要信息

    public static String SEND_VERIFY_SMS = ROOT_URL + "/users/send-verify-sms";
    public static String SEND_VERIFY_EMAIL = ROOT_URL + "/users/send-verify-email";
    public static String REGISTER = ROOT_URL + "/users/register";
    public static String IS_HAS_WX_USER = ROOT_URL + "/users/is-has-weixin-user";
    public static String LOGIN= ROOT_URL + "/users/login";
    public static String UPDATE_USER_INFO = ROOT_URL + "/users/update";
    public static String RESET_PASSWORD_SMS = ROOT_URL + "/users/reset-password-sms";
    public static String RESET_PASSWORD_EMAIL = ROOT_URL + "/users/reset-password-email";
    public static String RESET_PASSWORD  = ROOT_URL + "/users/reset-password";
    /**
     * This is only a path segment, not a full address; it is never joined to a root inside this
     * class.
     */
    public static final String MODEL_USER = "/users";

    public static String GOALS_GET = ROOT_URL + "/goals/my";
    public static String GOALS_UPDATE = ROOT_URL + "/goals/update-goals";
    public static final String GOALS = "/goals";

    public static String IS_HAS_QQ_USER = ROOT_URL + "/users/is-has-qq-user";
    public static String IS_HAS_FACEBOOK_USER = ROOT_URL + "/users/is-has-facebook-user-by-access-token";
    public static String IS_HAS_TWITTER_USER = ROOT_URL + "/users/is-has-twitter-user";
    public static String IS_HAS_LINKIN_USER = ROOT_URL + "/users/is-has-linkin-user";

    public static String UPLOAD_IMAGE  = ROOT_URL + "/avatar/upload";
    public static final String MODEL_AVATAR = "/avatar";

    public static String UPLOAD_APP = ROOT_URL + "/app-update/version-info";
    //与设备交互必要信息
    public static final String LIST_DEVICE = ROOT_URL + "/device/my-devices";
    public static final String DELETE_DEVICE = ROOT_URL + "/device/del-my-device";
    public static final String ADD_DEVICE = ROOT_URL + "/device/add-my-device";
    public static final String UPDATE_DEVICE = ROOT_URL + "/device-info/update";


    public static String FEEDBACK  = ROOT_URL + "/feedback/submit";
    public static String FEEDBACK_O  = ROOT_URL + "/feedback/my-history";

    public static String  RECENT_OTA_VERSION = ROOT_URL + "/app-update/last-ota";
    public static String  SPEC_OTA_VERSION = ROOT_URL + "/app-update/ota-info-by-version";


    /**
     * friend
     */
    public static String FRIEND_LIST = ROOT_URL + "/friend/list";
    public static String FRIEND_ADD = ROOT_URL + "/friend/add-request";
    public static String FRIEND_ACCEPT = ROOT_URL + "/friend/handle-add-request";
    public static String FRIEND_LIST_REQUEST = ROOT_URL + "/friend/list-add-request";
    public static String FRIEND_DELETE = ROOT_URL + "/friend/delete";
    public static String FRIEND_QUERY_USERS = ROOT_URL + "/friend/query-users";
    public static String FRIEND_FRIEND_INFO_STEP = ROOT_URL + "/friend/step-info";
    public static String FRIEND_LIST_MY_REQUEST = ROOT_URL + "/friend/list-my-add-request";
    public static final String MODEL_FRIEND = "/friend";

    public static String COMMIT_STEP = ROOT_URL + "/step/commit";
    public static String COMMIT_SLEEP = ROOT_URL + "/sleep/commit";
    public static final String MODEL_STEP = "/step";
    public static final String MODEL_SLEEP = "/sleep";


    /**
     * 上报 打开app
     */
    public static String  SYSTEM_INFO = ROOT_URL + "/stat/commit-system-info";



    /**
     * The query string already starts with ?, so any further parameter appended to this address
     * must begin with &. The same fixed app-id value is repeated in PROTOCOL_URL and must be
     * changed in both places.
     */
    public static String  ABOUT_US = ROOT_URL + "/app-info/about-us-page?app-id=28";

    /**
     *  数据上传
     */
    public static String  HEART_RATE_COMMIT_LIST = ROOT_URL + "/heart-rate/commit-list";
    /**
     * The heart-rate, blood-pressure, spo2 and fatigue groups share one shape: a commit-list
     * address for sending records, a sync-from-id address for fetching them, and a bare path
     * segment constant naming the group.
     */
    public static String  HEART_RATE_ASYNC = ROOT_URL + "/heart-rate/sync-from-id";
    public static final String HEART_RATE = "/heart-rate";



    public static String  BLOOD_PRESSURE_COMMIT_LIST = ROOT_URL + "/blood-pressure/commit-list";
    public static String  BLOOD_PRESSURE_ASYNC = ROOT_URL + "/blood-pressure/sync-from-id";
    public static final String BLOOD_PRESSURE = "/blood-pressure";

    public static String  BLOOD_OXYGEN_COMMIT_LIST = ROOT_URL + "/spo2/commit-list";
    public static String  BLOOD_OXYGEN_ASYNC = ROOT_URL + "/spo2/sync-from-id";
    public static final String BLOOD_OXYGEN = "/spo2";

    public static String  FATIGUE_COMMIT_LIST = ROOT_URL + "/fatigue-analyze/commit-list";
    public static String  FATIGUE_ASYNC = ROOT_URL + "/fatigue-analyze/sync-from-id";
    public static final String FATIGUE = "/fatigue-analyze";

    /**
     * Unlike the groups above, this group uses commit and sync paths without the -list and
     * -from-id suffixes. It adds a delete address and has no path segment constant.
     */
    public static String REALRATE_COMMIT_LIST=ROOT_URL+"/period-heart-rate/commit";
    public static String REALRATE_ASYNC = ROOT_URL + "/period-heart-rate/sync";
    public static String REALRATE_DELETE = ROOT_URL + "/period-heart-rate/delete";

    /**
     * These have no access modifier, so they are visible only inside com.lanriren.band.http.
     */
    static String TIMING_HEART_RATE_COMMIT= ROOT_URL + "/heart-rate-interval/commit";
    static String TIMING_HEART_RATE_SYNC= ROOT_URL + "/heart-rate-interval/sync-from-time";

    public static String  UPDATE_PHONE_CODE = ROOT_URL + "/users/send-bind-phone-sms";
    public static String  UPDATE_PHONE = ROOT_URL + "/users/bind-phone";
    public static String  UPDATE_EMAIL_CODE = ROOT_URL + "/users/send-bind-email-email";
    public static String  UPDATE_EMAIL = ROOT_URL + "/users/bind-email";

    public static String  FAQ = ROOT_URL + "/app-info/faq-list";


    public static String NEW_LOAD_STEP = ROOT_URL + "/step/sync-from-time";
    public static String NEW_LOAD_SLEEP = ROOT_URL + "/sleep/sync-from-time";

    public static String PROTOCOL_URL = ROOT_URL + "/app/user-agreement?app-id=28";

    public static final String  GET_PUSH_MESSAGE  = ROOT_URL + "/push-notification/get";

    public static String REPORT_UPLOAD_IMAGE_URL= ROOT_URL + "/familydoctor/headline/upload-complaint-pic";
    public static String REPORT_UPLOAD_URL= ROOT_URL + "/familydoctor/headline/commit-headline-complaint";

    public static String FAVORITE_HEADLINE_URL = ROOT_URL + "/familydoctor/headline/add-my-headlinefavorite";

    public static String UPDATE_BLOOD_PRESSURE_RANGE = ROOT_URL + "/blood-pressure/update-users-input-reference-bp";
    public static String GET_BLOOD_PRESSURE_RANGE = ROOT_URL + "/blood-pressure/get-users-input-reference-bp";
    /**
     * The heart-rate alarm, run and sport addresses from here down are final, so they cannot be
     * reassigned. They are still derived from ROOT_URL at class initialization.
     */
    public static final String GET_FRIEND_MAX_RATE = ROOT_URL + "/heart-rate-alarm/get-alarm-value";
    public static final String UPDATE_FRIEND_MAX_RATE = ROOT_URL + "/heart-rate-alarm/update-alarm-value";
    public static final String GET_REMINDER_FRIENDS = ROOT_URL + "/heart-rate-alarm/list-alarm-person";
    public static final String DELETE_REMINDER_FRIENDS = ROOT_URL + "/heart-rate-alarm/del-alarm-person";
    public static final String UPDATE_REMINDER_FRIENDS = ROOT_URL + "/heart-rate-alarm/add-or-update-alarm-person";
    public static final String COMMIT_SPROT_RUNNING = ROOT_URL + "/run/commit";
    public static final String DELETE_SPROT_RUNNING = ROOT_URL + "/run/delete";
    public static final String SYNC_TIME_SPROT_RUNNING = ROOT_URL + "/run/sync";   //按时间同步
    public static final String SYNC_ID_SPROT_RUNNING = ROOT_URL + "/run/sync-from-id";//按id同步
    public static final String GET_SPROT_RUNNING_DETAIL = ROOT_URL + "/run/detail";
    public static final String COMMIT_BAND_SPORT_LIST = ROOT_URL + "/sport/commit";
    public static final String SYNC_BAND_SPORT_LIST = ROOT_URL + "/sport/sync-from-id";


    public static String  SYNC_FRIEND_ECG = ROOT_URL + "/ecg/fake-ecg/friend-ecg-data-by-date";
    public static String  SYNC_FRIEND_RATE = ROOT_URL + "/heart-rate/friend-heart-rate-by-date";
    public static String  SYNC_FRIEND_OXYGEN = ROOT_URL + "/spo2/friend-spo2-by-date";
    public static String  SYNC_FRIEND_PRESSURE = ROOT_URL + "/blood-pressure/friend-blood-pressure-by-date";
    public static String  SYNC_FRIEND_FATIGUE = ROOT_URL + "/fatigue-analyze/friend-fatigue-analyze-list";

    public static String UPDATE_REMARK_NAME = ROOT_URL+ "/friend/set-remark-name";
    public static final String  ADD_PUSH_TOKEN  = ROOT_URL + "/push-notification/upload-token";


    public static final String  GET_IMAGE_CODE  = ROOT_URL + "/users/email-register-verifycode-pic";

    public static final String  REGISTER_WITH_IMAGE_CODE  = ROOT_URL + "/users/register-with-email-verifycode-pic";


    /**
     * From here to the end, the addresses are both final and package-private, so only classes in
     * com.lanriren.band.http can read them.
     */
    static final String DEVICE_FEATURES_LIST = ROOT_URL + "/device/features/list";


    static final String WE_CHAT_SPORT_QR_CODE = ROOT_URL + "/device/band-weixin-sport";

    static final String GET_FIVE_DAYS_FORECAST = ROOT_URL + "/weather-com/five-days-forecast";

    static final String GET_DEVICE_FILE_NAME = ROOT_URL + "/device-file/find-list";

    static final String SCHEDULE_REMIND_LIST = ROOT_URL+ "/users/schedule/get";

    static final String SCHEDULE_REMIND_DELETE = ROOT_URL+ "/users/schedule/delete";

    static final String SCHEDULE_REMIND_COMMIT= ROOT_URL+ "/users/schedule/commit";

    static final String SCHEDULE_REMIND_COMMIT_LIST= ROOT_URL+ "/users/schedule/commit-list";

    static final String ECG_LIST = ROOT_URL + "/ecg/fake-ecg/sync-from-id";

    static final String ECG_DELETE = ROOT_URL + "/ecg/fake-ecg/delete";

    static final String ECG_COMMIT = ROOT_URL + "/ecg/fake-ecg/commit-record";

    static final String ECG_COMMIT_LIST = ROOT_URL + "/ecg/fake-ecg/commit-list";

    /**
     * Like every derived field, an address added anywhere below ROOT_URL's declaration follows the
     * band.rootUrl property read at class load.
     */
    static final String LOGS_COLLECT_COMMIT = ROOT_URL + "/logs-collect/commit";

}
