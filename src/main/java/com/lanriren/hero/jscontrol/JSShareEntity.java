package com.lanriren.hero.jscontrol;

import java.io.Serializable;

/**
 * action :  share_action      固定
 * id : "111"                  可分享资讯唯一标示
 * title : "你所不知的秘密"        分享标题
 * digest_content : "听说月亮的形状是个圆..."                分享描述
 * pic : "http://203.0.113.10/figure/tools/company_info_icon_total_revenue@3x.png"   分享图片url
 * url : "http://share.example/index.php?r=wap/index/hysp"                针对该资讯唯一标示的分享url
 */

public class JSShareEntity implements Serializable {

    /**
     * request_id is expected to be JSConstance.SHARE. Serializable lets the entity be put into an
     * Intent or Bundle.
     */
    public String request_id;
    public String id;
    public String title;
    public String digest_content;
    public String pic;
    public String url;
}
