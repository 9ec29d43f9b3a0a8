/*
 * Holds the string values exchanged with the web page's JS. The first group are request_id values
 * naming each message type, which entities such as JSAnalyticsEntity and JSPageChangeEntity use as
 * defaults. The Chinese strings are action, label and category texts placed in analytics payloads.
 * The font constants are the size and weight values written into font messages.
 */
package com.lanriren.hero.jscontrol;

public class JSConstance {
    //request_id
    public static final String INIT = "init";
    public static final String LAUNCHER = "launcher";
    public static final String CLOSE = "close_win";
    public static final String RELOAD = "reload";
    public static final String LOGIN = "login";
    /**
     * The constant name differs from its wire value, so search for the string itself when tracing
     * JS messages.
     */
    public static final String UPDATE = "change_balance";
    public static final String SHARE = "share_action";
    public static final String SCAN_RQ = "scan_qrcode";
    public static final String VIEW_DETAIL = "view_detail";
    public static final String CHARGE = "recharge";
    public static final String ANALYTICS = "analytics";
    public static final String FONT = "font_style";
    public static final String GOBACK = "go_back";
    public static final String CHANGE_PAGE_STATUS = "change_page_status";
    /**
     * Same text as the delta_t field in JSEntity.DataBean.
     */
    public static final String TIME = "delta_t";
    public static final String CALL = "call_phone";
    public static final String CLOSE_LOADER = "close_loader";
    public static final String READY = "ready";
    public static final String CLOSE_LAUNCHER = "close_launcher";
    public static final String FULL_SCREEN = "fullscreen";
    public static final String EXIT_SCREEN = "exit_fullscreen";

    //  <!--统计页面行为类型-->
    public static final String ACTION_PAGE = "页面操作";
    /**
     * Action texts for the analytics DataBean.action field, one per share target or page
     * operation.
     */
    public static final String ACTION_QQ = "QQ好友分享";
    public static final String ACTION_WECHAT = "微信好友分享";
    public static final String ACTION_CIRCLE = "微信朋友圈分享";
    public static final String ACTION_CANCEL = "取消";
    public static final String ACTION_FAVORITE = "收藏";
    public static final String ACTION_MORE_WECHAT = "更多-微信好友分享";
    public static final String ACTION_MORE_QQ = "更多-QQ分享";
    public static final String ACTION_MORE_CIRCLE = "更多-朋友圈分享";
    //  <!--统计分类label类型-->
    public static final String LABEL_BUTTON = "按钮";
    public static final String LABEL_BLANK = "空白处";
    public static final String LABEL_FAILURE = "失败";
    public static final String LABEL_CIRCLE_SUCCESS = "微信朋友圈分享-成功";
    public static final String LABEL_WECHAT_SUCCESS = "微信好友分享-成功";
    public static final String LABEL_QQ_SUCCESS = "QQ好友分享-成功";
    public static final String LABEL_SHARE = "分享";
    /**
     * LABEL_CANCEL and ACTION_CANCEL hold the same text, so a string comparison cannot tell which
     * constant produced it.
     */
    public static final String LABEL_CANCEL = "取消";
    public static final String LABEL_REFRESH = "刷新";
    public static final String LABEL_BACK = "物理按键";
    public static final String LABEL_SUCCESS = "成功";
    public static final String LABEL_REPORT = "举报";
    public static final String LABEL_FONT = "文字设置";
    //  <!--分类-->
    public static final String CATEGORY_MORE = "更多";

    /**
     * These five size values are the ones listed in JSFontEntity's comment as the range of
     * font_size.
     */
    public static final String FONT_SIZE_TINY = "font-tiny";
    public static final String FONT_SIZE_SMALL = "font-small";
    public static final String FONT_SIZE_STANDARD = "font-standard";
    public static final String FONT_SIZE_LARGE = "font-large";
    public static final String FONT_SIZE_HUGE = "font-huge";
    /**
     * Weight values, in contrast with the size values above.
     */
    public static final String FONT_NORMAL = "font-normal";
    public static final String FONT_BOLDER = "font-bolder";
}
