/*
 * Maps resource names to fixed int constants, with one nested class per Android resource kind:
 * view IDs, drawables, dimensions, theme attributes, booleans, colors and arrays. Each value
 * follows the Android resource ID layout 0xPPTTEEEE. The top byte 0x7f is the app package, the
 * next byte is shared by every field of one nested class, and the low 16 bits number the entry.
 * The support-library annotation on each field lets lint reject an int used as the wrong kind of
 * resource, but the ints carry no check of their own at runtime. Every field is a static final int
 * with a literal initializer, so each one is a compile-time constant.
 */
package com.lanriren.band;
import android.support.annotation.IdRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.AttrRes;
import android.support.annotation.BoolRes;
import android.support.annotation.ColorRes;
import android.support.annotation.ArrayRes;

/**
 * Serves only as a namespace: it holds no instance state and no methods, and callers reach a
 * constant through a qualified name such as R2.id.ecg_view. Because the fields are compile-time
 * constants, they can be used as switch case labels and as annotation element values, which
 * ordinary static ints cannot. javac copies each value into every class that reads it, so a
 * changed number takes effect only in classes that are recompiled.
 */
public final class R2 {
    
    /**
     * View ID constants; every one carries type byte 0x0c, so each value reads 0x7f0c followed by
     * a 16-bit entry number. A view lookup with one of these ints returns whichever view in the
     * hierarchy carries that exact number. A value that drifts from the packaged resource table
     * therefore finds a different view or none at all.
     */
    public static final class id {
        /**
         * The block from ecg_layout down to more_detail has 362 fields, and their entries climb
         * one per field from 0x138 to 0x2a1. The count checks out as 0x2a1 − 0x138 = 361 steps,
         * plus the first entry, giving 362.
         */
        @IdRes
        public static final int ecg_layout=0x7f0c0138;
        @IdRes
        public static final int ecg_list=0x7f0c0139;
        @IdRes
        public static final int ecg_measure=0x7f0c013a;
        @IdRes
        public static final int ecg_result=0x7f0c013b;
        @IdRes
        public static final int ecg_value=0x7f0c013c;
        @IdRes
        public static final int ecg_view=0x7f0c013d;
        /**
         * Fields follow their names compared character by character in ASCII, not by word.
         * ecg_view (0x13d) comes before ecgwaveview_fast_measure_ecg (0x13e) because after the
         * shared "ecg" the underscore (0x5f) is lower than 'w' (0x77).
         */
        @IdRes
        public static final int ecgwaveview_fast_measure_ecg=0x7f0c013e;
        @IdRes
        public static final int edit_query=0x7f0c013f;
        @IdRes
        public static final int editor_action=0x7f0c0140;
        @IdRes
        public static final int editor_layout=0x7f0c0141;
        /**
         * The same name appears as attr.elevation further down, and the two do not clash. Each
         * lives in its own nested class and has its own type byte: 0x7f0c0142 here against
         * 0x7f040100 in attr.
         */
        @IdRes
        public static final int elevation=0x7f0c0142;
        @IdRes
        public static final int email=0x7f0c0143;
        @IdRes
        public static final int email_value=0x7f0c0144;
        @IdRes
        public static final int empty_layout=0x7f0c0145;
        @IdRes
        public static final int empty_view=0x7f0c0146;
        /**
         * A field name must be unique within one nested class, so a second field named end in id
         * would not compile. A field of the same name in another nested class is allowed, because
         * the class name qualifies it.
         */
        @IdRes
        public static final int end=0x7f0c0147;
        @IdRes
        public static final int end_layout=0x7f0c0148;
        @IdRes
        public static final int end_padder=0x7f0c0149;
        @IdRes
        public static final int end_text=0x7f0c014a;
        @IdRes
        public static final int end_time=0x7f0c014b;
        @IdRes
        public static final int error_content=0x7f0c014c;
        @IdRes
        public static final int error_layout=0x7f0c014d;
        @IdRes
        public static final int et_alarm_name=0x7f0c014e;
        @IdRes
        public static final int et_high_bp=0x7f0c014f;
        @IdRes
        public static final int et_low_bp=0x7f0c0150;
        @IdRes
        public static final int et_update_email=0x7f0c0151;
        @IdRes
        public static final int et_update_email_dialog=0x7f0c0152;
        @IdRes
        public static final int et_update_phone=0x7f0c0153;
        @IdRes
        public static final int et_update_phone_dialog=0x7f0c0154;
        @IdRes
        public static final int et_update_yzm=0x7f0c0155;
        @IdRes
        public static final int et_update_yzm_dialog=0x7f0c0156;
        @IdRes
        public static final int et_user_name=0x7f0c0157;
        @IdRes
        public static final int event=0x7f0c0158;
        @IdRes
        public static final int expand_activities_button=0x7f0c0159;
        @IdRes
        public static final int expanded_controller_layout=0x7f0c015a;
        @IdRes
        public static final int expanded_menu=0x7f0c015b;
        @IdRes
        public static final int expend_value=0x7f0c015c;
        @IdRes
        public static final int eye_btn_zone=0x7f0c015d;
        @IdRes
        public static final int eye_doctor=0x7f0c015e;
        @IdRes
        public static final int eye_image=0x7f0c015f;
        @IdRes
        public static final int eye_result=0x7f0c0160;
        @IdRes
        public static final int eye_test=0x7f0c0161;
        @IdRes
        public static final int eye_tip=0x7f0c0162;
        @IdRes
        public static final int fa=0x7f0c0163;
        @IdRes
        public static final int fa_value=0x7f0c0164;
        @IdRes
        public static final int facebook_icon=0x7f0c0165;
        @IdRes
        public static final int facebook_layout=0x7f0c0166;
        @IdRes
        public static final int facebook_switch=0x7f0c0167;
        @IdRes
        public static final int fall_sleep_time=0x7f0c0168;
        @IdRes
        public static final int fastest=0x7f0c0169;
        @IdRes
        public static final int fatigue_chart_container=0x7f0c016a;
        @IdRes
        public static final int fatigue_description=0x7f0c016b;
        @IdRes
        public static final int fatigue_empty=0x7f0c016c;
        @IdRes
        public static final int fatigue_layout=0x7f0c016d;
        @IdRes
        public static final int fatigue_parent=0x7f0c016e;
        @IdRes
        public static final int fatigue_ring=0x7f0c016f;
        @IdRes
        public static final int fatigue_test=0x7f0c0170;
        @IdRes
        public static final int fatigue_value=0x7f0c0171;
        @IdRes
        public static final int favorite_layout=0x7f0c0172;
        @IdRes
        public static final int feed_back_list=0x7f0c0173;
        @IdRes
        public static final int feed_content=0x7f0c0174;
        @IdRes
        public static final int feed_phone=0x7f0c0175;
        @IdRes
        public static final int fill=0x7f0c0176;
        @IdRes
        public static final int firmware_icon=0x7f0c0177;
        @IdRes
        public static final int firmware_version=0x7f0c0178;
        @IdRes
        public static final int first=0x7f0c0179;
        @IdRes
        public static final int fixed=0x7f0c017a;
        @IdRes
        public static final int fl_measure_hr=0x7f0c017b;
        @IdRes
        public static final int flip_check=0x7f0c017c;
        @IdRes
        public static final int flip_layout=0x7f0c017d;
        @IdRes
        public static final int flip_settings=0x7f0c017e;
        @IdRes
        public static final int flip_state=0x7f0c017f;
        @IdRes
        public static final int float_ball=0x7f0c0180;
        @IdRes
        public static final int float_ball_switch=0x7f0c0181;
        @IdRes
        public static final int font_bold_switch=0x7f0c0182;
        @IdRes
        public static final int font_settings=0x7f0c0183;
        @IdRes
        public static final int font_size_bar=0x7f0c0184;
        @IdRes
        public static final int footer=0x7f0c0185;
        @IdRes
        public static final int footer_layout=0x7f0c0186;
        @IdRes
        public static final int forecast_state=0x7f0c0187;
        @IdRes
        public static final int forecast_switch=0x7f0c0188;
        @IdRes
        public static final int forever=0x7f0c0189;
        @IdRes
        public static final int forget_password_layout=0x7f0c018a;
        @IdRes
        public static final int fragment_container=0x7f0c018b;
        @IdRes
        public static final int fragment_title=0x7f0c018c;
        @IdRes
        public static final int fragment_viewpager=0x7f0c018d;
        @IdRes
        public static final int fraud_type=0x7f0c018e;
        @IdRes
        public static final int friday=0x7f0c018f;
        @IdRes
        public static final int friday_image=0x7f0c0190;
        @IdRes
        public static final int friend_care=0x7f0c0191;
        @IdRes
        public static final int friend_icon=0x7f0c0192;
        @IdRes
        public static final int friend_id=0x7f0c0193;
        @IdRes
        public static final int friend_list=0x7f0c0194;
        @IdRes
        public static final int friend_name=0x7f0c0195;
        @IdRes
        public static final int friend_new=0x7f0c0196;
        @IdRes
        public static final int friend_one=0x7f0c0197;
        @IdRes
        public static final int friend_phone=0x7f0c0198;
        @IdRes
        public static final int friend_rank=0x7f0c0199;
        @IdRes
        public static final int friend_remark=0x7f0c019a;
        @IdRes
        public static final int friend_remark_more=0x7f0c019b;
        @IdRes
        public static final int friend_three=0x7f0c019c;
        @IdRes
        public static final int friend_two=0x7f0c019d;
        @IdRes
        public static final int friends_layout=0x7f0c019e;
        @IdRes
        public static final int get_code=0x7f0c019f;
        @IdRes
        public static final int get_code_layout=0x7f0c01a0;
        @IdRes
        public static final int get_image=0x7f0c01a1;
        @IdRes
        public static final int ghost_view=0x7f0c01a2;
        /**
         * A name that is a prefix of another sorts first, so gif comes before gif1. The fields gif
         * through gif5 take six consecutive entries, 0x1a3 to 0x1a8.
         */
        @IdRes
        public static final int gif=0x7f0c01a3;
        @IdRes
        public static final int gif1=0x7f0c01a4;
        @IdRes
        public static final int gif2=0x7f0c01a5;
        @IdRes
        public static final int gif3=0x7f0c01a6;
        @IdRes
        public static final int gif4=0x7f0c01a7;
        @IdRes
        public static final int gif5=0x7f0c01a8;
        @IdRes
        public static final int goal_progress_circle=0x7f0c01a9;
        @IdRes
        public static final int gone=0x7f0c01aa;
        @IdRes
        public static final int good=0x7f0c01ab;
        @IdRes
        public static final int good_percent=0x7f0c01ac;
        @IdRes
        public static final int googleMaterial2=0x7f0c01ad;
        @IdRes
        public static final int google_wallet_classic=0x7f0c01ae;
        @IdRes
        public static final int google_wallet_grayscale=0x7f0c01af;
        @IdRes
        public static final int google_wallet_monochrome=0x7f0c01b0;
        @IdRes
        public static final int grayscale=0x7f0c01b1;
        @IdRes
        public static final int grid=0x7f0c01b2;
        @IdRes
        public static final int harassment_type=0x7f0c01b3;
        @IdRes
        public static final int header_layout=0x7f0c01b4;
        @IdRes
        public static final int health_fatigue=0x7f0c01b5;
        @IdRes
        public static final int health_logo=0x7f0c01b6;
        @IdRes
        public static final int health_measure_gif=0x7f0c01b7;
        @IdRes
        public static final int health_oxygen=0x7f0c01b8;
        @IdRes
        public static final int health_pressure=0x7f0c01b9;
        @IdRes
        public static final int health_rate=0x7f0c01ba;
        @IdRes
        public static final int health_suggest=0x7f0c01bb;
        @IdRes
        public static final int heart_rate_monitor=0x7f0c01bc;
        @IdRes
        public static final int heart_rate_state=0x7f0c01bd;
        @IdRes
        public static final int height=0x7f0c01be;
        @IdRes
        public static final int height_layout=0x7f0c01bf;
        @IdRes
        public static final int height_pick=0x7f0c01c0;
        @IdRes
        public static final int height_unit=0x7f0c01c1;
        @IdRes
        public static final int height_value=0x7f0c01c2;
        @IdRes
        public static final int hey_page=0x7f0c01c3;
        @IdRes
        public static final int hidden_panel=0x7f0c01c4;
        @IdRes
        public static final int high_rate=0x7f0c01c5;
        @IdRes
        public static final int highest_oxygen=0x7f0c01c6;
        @IdRes
        public static final int highest_rate=0x7f0c01c7;
        @IdRes
        public static final int highest_value=0x7f0c01c8;
        @IdRes
        public static final int holo_dark=0x7f0c01c9;
        @IdRes
        public static final int holo_light=0x7f0c01ca;
        @IdRes
        public static final int home=0x7f0c01cb;
        @IdRes
        public static final int homeAsUp=0x7f0c01cc;
        @IdRes
        public static final int horizontal=0x7f0c01cd;
        @IdRes
        public static final int horizontal_icon=0x7f0c01ce;
        @IdRes
        public static final int horizontal_layout=0x7f0c01cf;
        @IdRes
        public static final int horizontal_select=0x7f0c01d0;
        @IdRes
        public static final int hour=0x7f0c01d1;
        @IdRes
        public static final int hr=0x7f0c01d2;
        @IdRes
        public static final int hr_01=0x7f0c01d3;
        @IdRes
        public static final int hr_02=0x7f0c01d4;
        @IdRes
        public static final int hr_03=0x7f0c01d5;
        @IdRes
        public static final int hr_04=0x7f0c01d6;
        @IdRes
        public static final int hr_05=0x7f0c01d7;
        @IdRes
        public static final int hr_06=0x7f0c01d8;
        @IdRes
        public static final int hr_value=0x7f0c01d9;
        @IdRes
        public static final int hrpanelview_fastmeasure=0x7f0c01da;
        @IdRes
        public static final int html=0x7f0c01db;
        @IdRes
        public static final int hybrid=0x7f0c01dc;
        @IdRes
        public static final int icon=0x7f0c01dd;
        @IdRes
        public static final int icon_12=0x7f0c01de;
        @IdRes
        public static final int icon_24=0x7f0c01df;
        @IdRes
        public static final int icon_auto=0x7f0c01e0;
        @IdRes
        public static final int icon_group=0x7f0c01e1;
        @IdRes
        public static final int icon_manual=0x7f0c01e2;
        @IdRes
        public static final int icon_only=0x7f0c01e3;
        @IdRes
        public static final int icon_uri=0x7f0c01e4;
        @IdRes
        public static final int icon_view=0x7f0c01e5;
        @IdRes
        public static final int id_tag_autolayout_margin=0x7f0c01e6;
        @IdRes
        public static final int id_tag_autolayout_padding=0x7f0c01e7;
        @IdRes
        public static final int id_tag_autolayout_size=0x7f0c01e8;
        @IdRes
        public static final int ifRoom=0x7f0c01e9;
        @IdRes
        public static final int illegal_type=0x7f0c01ea;
        @IdRes
        public static final int im_has_feed_back=0x7f0c01eb;
        @IdRes
        public static final int im_imperial_unit=0x7f0c01ec;
        @IdRes
        public static final int im_metric_units=0x7f0c01ed;
        @IdRes
        public static final int im_need_upgrade=0x7f0c01ee;
        /**
         * image (0x1ef) comes before image_grid (0x1f0), and both come before img (0x1f1). The
         * shorter name wins while the strings match, and at the fourth character 'a' is lower than
         * 'g'.
         */
        @IdRes
        public static final int image=0x7f0c01ef;
        @IdRes
        public static final int image_grid=0x7f0c01f0;
        @IdRes
        public static final int img=0x7f0c01f1;
        @IdRes
        public static final int index_entity_types=0x7f0c01f2;
        @IdRes
        public static final int indicator=0x7f0c01f3;
        @IdRes
        public static final int indicator_layout=0x7f0c01f4;
        @IdRes
        public static final int info=0x7f0c01f5;
        @IdRes
        public static final int info_group=0x7f0c01f6;
        @IdRes
        public static final int info_page=0x7f0c01f7;
        @IdRes
        public static final int info_point=0x7f0c01f8;
        @IdRes
        public static final int init_content=0x7f0c01f9;
        @IdRes
        public static final int input=0x7f0c01fa;
        @IdRes
        public static final int instagram_icon=0x7f0c01fb;
        @IdRes
        public static final int instagram_layout=0x7f0c01fc;
        @IdRes
        public static final int instagram_switch=0x7f0c01fd;
        @IdRes
        public static final int instant_message=0x7f0c01fe;
        @IdRes
        public static final int intelligent_check_10=0x7f0c01ff;
        @IdRes
        public static final int intelligent_check_5=0x7f0c0200;
        @IdRes
        public static final int intelligent_toggle=0x7f0c0201;
        @IdRes
        public static final int intent_action=0x7f0c0202;
        @IdRes
        public static final int intent_activity=0x7f0c0203;
        @IdRes
        public static final int intent_data=0x7f0c0204;
        @IdRes
        public static final int intent_data_id=0x7f0c0205;
        @IdRes
        public static final int intent_extra_data=0x7f0c0206;
        @IdRes
        public static final int internet_ic=0x7f0c0207;
        @IdRes
        public static final int invisible=0x7f0c0208;
        @IdRes
        public static final int italic=0x7f0c0209;
        @IdRes
        public static final int item_touch_helper_previous_elevation=0x7f0c020a;
        @IdRes
        public static final int iv_back=0x7f0c020b;
        @IdRes
        public static final int iv_cameraView_click=0x7f0c020c;
        @IdRes
        public static final int iv_cancel=0x7f0c020d;
        @IdRes
        public static final int iv_date_left=0x7f0c020e;
        @IdRes
        public static final int iv_date_right=0x7f0c020f;
        @IdRes
        public static final int iv_degree_c=0x7f0c0210;
        @IdRes
        public static final int iv_degree_f=0x7f0c0211;
        @IdRes
        public static final int iv_finish=0x7f0c0212;
        @IdRes
        public static final int iv_flashMode=0x7f0c0213;
        @IdRes
        public static final int iv_friend_src=0x7f0c0214;
        @IdRes
        public static final int iv_help=0x7f0c0215;
        @IdRes
        public static final int iv_left_hand=0x7f0c0216;
        @IdRes
        public static final int iv_lost_img3=0x7f0c0217;
        @IdRes
        public static final int iv_remind=0x7f0c0218;
        @IdRes
        public static final int iv_right_1=0x7f0c0219;
        @IdRes
        public static final int iv_right_fanwan=0x7f0c021a;
        @IdRes
        public static final int iv_right_hand=0x7f0c021b;
        @IdRes
        public static final int iv_right_starttime=0x7f0c021c;
        @IdRes
        public static final int iv_sit_long_end_time_right=0x7f0c021d;
        @IdRes
        public static final int iv_sit_long_start_time_right=0x7f0c021e;
        @IdRes
        public static final int iv_switchCamera=0x7f0c021f;
        @IdRes
        public static final int iv_user_image=0x7f0c0220;
        @IdRes
        public static final int key_editor=0x7f0c0221;
        /**
         * Upper-case letters sort below the underscore, so largeLabel takes 0x222 and
         * large_icon_uri follows at 0x223. The comparison is between 'L' (0x4c) and '_' (0x5f) at
         * the sixth character.
         */
        @IdRes
        public static final int largeLabel=0x7f0c0222;
        @IdRes
        public static final int large_icon_uri=0x7f0c0223;
        @IdRes
        public static final int layout=0x7f0c0224;
        @IdRes
        public static final int layout_12=0x7f0c0225;
        @IdRes
        public static final int layout_24=0x7f0c0226;
        @IdRes
        public static final int layout_about=0x7f0c0227;
        @IdRes
        public static final int layout_auto=0x7f0c0228;
        @IdRes
        public static final int layout_blood=0x7f0c0229;
        @IdRes
        public static final int layout_breath=0x7f0c022a;
        @IdRes
        public static final int layout_circle=0x7f0c022b;
        @IdRes
        public static final int layout_dialog=0x7f0c022c;
        @IdRes
        public static final int layout_ear=0x7f0c022d;
        @IdRes
        public static final int layout_eye=0x7f0c022e;
        @IdRes
        public static final int layout_heart=0x7f0c022f;
        @IdRes
        public static final int layout_info=0x7f0c0230;
        @IdRes
        public static final int layout_lung=0x7f0c0231;
        @IdRes
        public static final int layout_manual=0x7f0c0232;
        @IdRes
        public static final int layout_search=0x7f0c0233;
        @IdRes
        public static final int left=0x7f0c0234;
        /**
         * The same rule orders leftIconId (0x235), leftTextId (0x236) and left_image (0x237): 'I'
         * (0x49) is lower than 'T' (0x54), which is lower than '_' (0x5f).
         */
        @IdRes
        public static final int leftIconId=0x7f0c0235;
        @IdRes
        public static final int leftTextId=0x7f0c0236;
        @IdRes
        public static final int left_image=0x7f0c0237;
        @IdRes
        public static final int left_images=0x7f0c0238;
        @IdRes
        public static final int left_layout=0x7f0c0239;
        @IdRes
        public static final int left_result=0x7f0c023a;
        @IdRes
        public static final int left_select=0x7f0c023b;
        @IdRes
        public static final int level1_progress=0x7f0c023c;
        @IdRes
        public static final int level1_time=0x7f0c023d;
        @IdRes
        public static final int level2_progress=0x7f0c023e;
        @IdRes
        public static final int level2_time=0x7f0c023f;
        @IdRes
        public static final int level3_progress=0x7f0c0240;
        @IdRes
        public static final int level3_time=0x7f0c0241;
        @IdRes
        public static final int level4_progress=0x7f0c0242;
        @IdRes
        public static final int level4_time=0x7f0c0243;
        @IdRes
        public static final int license=0x7f0c0244;
        @IdRes
        public static final int license_activity_scrollview=0x7f0c0245;
        @IdRes
        public static final int license_activity_textview=0x7f0c0246;
        @IdRes
        public static final int license_list=0x7f0c0247;
        @IdRes
        public static final int light=0x7f0c0248;
        /**
         * Digits sort below letters, which sort below the underscore, giving line1 (0x249), line3
         * (0x24a), lineGradient (0x24b) and then line_icon (0x24c).
         */
        @IdRes
        public static final int line1=0x7f0c0249;
        @IdRes
        public static final int line3=0x7f0c024a;
        @IdRes
        public static final int lineGradient=0x7f0c024b;
        @IdRes
        public static final int line_icon=0x7f0c024c;
        @IdRes
        public static final int line_layout=0x7f0c024d;
        @IdRes
        public static final int line_switch=0x7f0c024e;
        @IdRes
        public static final int linearLayout=0x7f0c024f;
        @IdRes
        public static final int linearLayout3=0x7f0c0250;
        @IdRes
        public static final int linearLayout4=0x7f0c0251;
        @IdRes
        public static final int linearLayout_title=0x7f0c0252;
        @IdRes
        public static final int link_icon=0x7f0c0253;
        @IdRes
        public static final int link_layout=0x7f0c0254;
        @IdRes
        public static final int link_switch=0x7f0c0255;
        @IdRes
        public static final int listMode=0x7f0c0256;
        @IdRes
        public static final int list_item=0x7f0c0257;
        @IdRes
        public static final int live_stream_indicator=0x7f0c0258;
        @IdRes
        public static final int live_stream_seek_bar=0x7f0c0259;
        @IdRes
        public static final int ll_alert_dialog_buttons=0x7f0c025a;
        @IdRes
        public static final int ll_common_dialog_buttons=0x7f0c025b;
        @IdRes
        public static final int ll_hr_piechart=0x7f0c025c;
        @IdRes
        public static final int ll_login_text_pass_tv=0x7f0c025d;
        @IdRes
        public static final int ll_setting=0x7f0c025e;
        @IdRes
        public static final int ll_setting_flashMode=0x7f0c025f;
        @IdRes
        public static final int loading_indicator=0x7f0c0260;
        @IdRes
        public static final int lock_layout=0x7f0c0261;
        @IdRes
        public static final int lock_slide=0x7f0c0262;
        @IdRes
        public static final int login_facebook=0x7f0c0263;
        @IdRes
        public static final int login_linkin=0x7f0c0264;
        @IdRes
        public static final int login_qq=0x7f0c0265;
        @IdRes
        public static final int login_twitter=0x7f0c0266;
        @IdRes
        public static final int login_wechat=0x7f0c0267;
        @IdRes
        public static final int login_whatsapp=0x7f0c0268;
        @IdRes
        public static final int logo_only=0x7f0c0269;
        @IdRes
        public static final int logout=0x7f0c026a;
        @IdRes
        public static final int lost_img2=0x7f0c026b;
        @IdRes
        public static final int lost_settings=0x7f0c026c;
        @IdRes
        public static final int lowest_oxygen=0x7f0c026d;
        @IdRes
        public static final int lowest_rate=0x7f0c026e;
        @IdRes
        public static final int lowest_value=0x7f0c026f;
        @IdRes
        public static final int lung_view=0x7f0c0270;
        @IdRes
        public static final int lv_blood_fatigue_list=0x7f0c0271;
        @IdRes
        public static final int lv_blood_list=0x7f0c0272;
        @IdRes
        public static final int lv_blood_oxygen_list=0x7f0c0273;
        @IdRes
        public static final int lv_hr_piechart=0x7f0c0274;
        @IdRes
        public static final int main=0x7f0c0275;
        @IdRes
        public static final int main_item=0x7f0c0276;
        @IdRes
        public static final int main_layout=0x7f0c0277;
        @IdRes
        public static final int map_location=0x7f0c0278;
        @IdRes
        public static final int map_mask=0x7f0c0279;
        @IdRes
        public static final int map_switch=0x7f0c027a;
        @IdRes
        public static final int map_view=0x7f0c027b;
        @IdRes
        public static final int margin=0x7f0c027c;
        @IdRes
        public static final int marginBottom=0x7f0c027d;
        @IdRes
        public static final int marginLeft=0x7f0c027e;
        @IdRes
        public static final int marginRight=0x7f0c027f;
        @IdRes
        public static final int marginTop=0x7f0c0280;
        @IdRes
        public static final int mask=0x7f0c0281;
        @IdRes
        public static final int masked=0x7f0c0282;
        @IdRes
        public static final int masking_none=0x7f0c0283;
        @IdRes
        public static final int masking_yes=0x7f0c0284;
        @IdRes
        public static final int match_global_nicknames=0x7f0c0285;
        @IdRes
        public static final int match_parent=0x7f0c0286;
        @IdRes
        public static final int material=0x7f0c0287;
        /**
         * maxHeight (0x288), maxWidth (0x289), max_speed (0x28a) and max_value (0x28b) show the
         * order again: capital 'H' and 'W' both come before '_'.
         */
        @IdRes
        public static final int maxHeight=0x7f0c0288;
        @IdRes
        public static final int maxWidth=0x7f0c0289;
        @IdRes
        public static final int max_speed=0x7f0c028a;
        @IdRes
        public static final int max_value=0x7f0c028b;
        @IdRes
        public static final int measure_empty=0x7f0c028c;
        @IdRes
        public static final int measure_layout=0x7f0c028d;
        @IdRes
        public static final int measure_time=0x7f0c028e;
        @IdRes
        public static final int measure_value=0x7f0c028f;
        @IdRes
        public static final int medal_icon=0x7f0c0290;
        @IdRes
        public static final int media_actions=0x7f0c0291;
        @IdRes
        public static final int menu_back=0x7f0c0292;
        @IdRes
        public static final int message=0x7f0c0293;
        @IdRes
        public static final int message_app=0x7f0c0294;
        @IdRes
        public static final int middle=0x7f0c0295;
        @IdRes
        public static final int min=0x7f0c0296;
        /**
         * minWidth (0x298) comes before mini (0x299) because 'W' (0x57) is lower than 'i' (0x69).
         * mini comes before minute (0x29a) because 'i' is lower than 'u' at the fourth character.
         */
        @IdRes
        public static final int minHeight=0x7f0c0297;
        @IdRes
        public static final int minWidth=0x7f0c0298;
        @IdRes
        public static final int mini=0x7f0c0299;
        @IdRes
        public static final int minute=0x7f0c029a;
        @IdRes
        public static final int monday=0x7f0c029b;
        @IdRes
        public static final int monday_image=0x7f0c029c;
        @IdRes
        public static final int monochrome=0x7f0c029d;
        @IdRes
        public static final int month=0x7f0c029e;
        @IdRes
        public static final int month_label=0x7f0c029f;
        @IdRes
        public static final int month_pick=0x7f0c02a0;
        /**
         * more_detail ends the first unbroken run of IDs at entry 0x2a1.
         */
        @IdRes
        public static final int more_detail=0x7f0c02a1;

        /**
         * From slide through xlistview_footer_progressbar the entries climb from 0x40a to 0x567,
         * one per field. That is 0x567 − 0x40a = 349 steps, so this run holds 350 fields.
         */
        @IdRes public static final int slide = 0x7f0c040a;
        @IdRes public static final int slowest = 0x7f0c040b;
        /**
         * smallLabel takes 0x40c because "sm" sorts before "sn": 'm' (0x6d) is lower than 'n'
         * (0x6e).
         */
        @IdRes public static final int smallLabel = 0x7f0c040c;
        @IdRes public static final int sn = 0x7f0c040d;
        @IdRes public static final int sn_value = 0x7f0c040e;
        @IdRes public static final int snackbar_action = 0x7f0c040f;
        @IdRes public static final int snackbar_text = 0x7f0c0410;
        @IdRes public static final int snap_icon = 0x7f0c0411;
        @IdRes public static final int snap_layout = 0x7f0c0412;
        @IdRes public static final int snap_switch = 0x7f0c0413;
        @IdRes public static final int social_icon = 0x7f0c0414;
        @IdRes public static final int social_layout = 0x7f0c0415;
        @IdRes public static final int spacer = 0x7f0c0416;
        @IdRes public static final int speed_chart = 0x7f0c0417;
        @IdRes public static final int speed_list = 0x7f0c0418;
        @IdRes public static final int speed_value = 0x7f0c0419;
        @IdRes public static final int speed_zone = 0x7f0c041a;
        @IdRes public static final int split_action_bar = 0x7f0c041b;
        @IdRes public static final int sport = 0x7f0c041c;
        @IdRes public static final int sport_calories = 0x7f0c041d;
        @IdRes public static final int sport_chart_label = 0x7f0c041e;
        @IdRes public static final int sport_detail = 0x7f0c041f;
        @IdRes public static final int sport_distance = 0x7f0c0420;
        @IdRes public static final int sport_duration = 0x7f0c0421;
        @IdRes public static final int sport_gps = 0x7f0c0422;
        @IdRes public static final int sport_icon = 0x7f0c0423;
        @IdRes public static final int sport_layout = 0x7f0c0424;
        @IdRes public static final int sport_list = 0x7f0c0425;
        @IdRes public static final int sport_logo = 0x7f0c0426;
        @IdRes public static final int sport_map = 0x7f0c0427;
        @IdRes public static final int sport_other = 0x7f0c0428;
        @IdRes public static final int sport_other_unit = 0x7f0c0429;
        @IdRes public static final int sport_pick = 0x7f0c042a;
        @IdRes public static final int sport_section = 0x7f0c042b;
        @IdRes public static final int sport_status = 0x7f0c042c;
        @IdRes public static final int sport_time = 0x7f0c042d;
        @IdRes public static final int sport_title = 0x7f0c042e;
        @IdRes public static final int square = 0x7f0c042f;
        @IdRes public static final int src_atop = 0x7f0c0430;
        @IdRes public static final int src_in = 0x7f0c0431;
        @IdRes public static final int src_over = 0x7f0c0432;
        @IdRes public static final int ssdk_sina_web_title_id = 0x7f0c0433;
        @IdRes public static final int ssdk_sms_id_clCountry = 0x7f0c0434;
        @IdRes public static final int ssdk_sms_id_et_put_identify = 0x7f0c0435;
        @IdRes public static final int ssdk_sms_id_ivSearch = 0x7f0c0436;
        @IdRes public static final int ssdk_sms_id_iv_clear = 0x7f0c0437;
        @IdRes public static final int ssdk_sms_id_llSearch = 0x7f0c0438;
        @IdRes public static final int ssdk_sms_id_llTitle = 0x7f0c0439;
        @IdRes public static final int ssdk_sms_id_ll_back = 0x7f0c043a;
        @IdRes public static final int ssdk_sms_id_tv_title = 0x7f0c043b;
        @IdRes public static final int stability = 0x7f0c043c;
        @IdRes public static final int stage = 0x7f0c043d;
        @IdRes public static final int standard = 0x7f0c043e;
        @IdRes public static final int start = 0x7f0c043f;
        @IdRes public static final int start_action = 0x7f0c0440;
        @IdRes public static final int start_layout = 0x7f0c0441;
        @IdRes public static final int start_run = 0x7f0c0442;
        @IdRes public static final int start_text = 0x7f0c0443;
        @IdRes public static final int start_time = 0x7f0c0444;
        @IdRes public static final int start_title = 0x7f0c0445;
        @IdRes public static final int state = 0x7f0c0446;
        @IdRes public static final int state_description = 0x7f0c0447;
        @IdRes public static final int state_logo = 0x7f0c0448;
        @IdRes public static final int status_bar_latest_event_content = 0x7f0c0449;
        @IdRes public static final int status_text = 0x7f0c044a;
        @IdRes public static final int step_chart = 0x7f0c044b;
        @IdRes public static final int step_count = 0x7f0c044c;
        @IdRes public static final int step_count_label = 0x7f0c044d;
        @IdRes public static final int step_distance = 0x7f0c044e;
        @IdRes public static final int step_energy = 0x7f0c044f;
        @IdRes public static final int step_goal = 0x7f0c0450;
        @IdRes public static final int step_history_chart = 0x7f0c0451;
        @IdRes public static final int step_next = 0x7f0c0452;
        @IdRes public static final int step_result = 0x7f0c0453;
        @IdRes public static final int step_result_text = 0x7f0c0454;
        @IdRes public static final int step_time = 0x7f0c0455;
        @IdRes public static final int step_title = 0x7f0c0456;
        @IdRes public static final int step_value = 0x7f0c0457;
        @IdRes public static final int strict_sandbox = 0x7f0c0458;
        @IdRes public static final int style_layout = 0x7f0c0459;
        @IdRes public static final int style_one = 0x7f0c045a;
        @IdRes public static final int style_three = 0x7f0c045b;
        @IdRes public static final int style_two = 0x7f0c045c;
        @IdRes public static final int sub_item = 0x7f0c045d;
        @IdRes public static final int sub_rate = 0x7f0c045e;
        @IdRes public static final int sub_title = 0x7f0c045f;
        @IdRes public static final int submenuarrow = 0x7f0c0460;
        @IdRes public static final int submit = 0x7f0c0461;
        @IdRes public static final int submit_area = 0x7f0c0462;
        @IdRes public static final int subtitle_view = 0x7f0c0463;
        @IdRes public static final int suggest_tip = 0x7f0c0464;
        @IdRes public static final int summary_tip = 0x7f0c0465;
        @IdRes public static final int sunday = 0x7f0c0466;
        @IdRes public static final int sunday_image = 0x7f0c0467;
        @IdRes public static final int sync_time = 0x7f0c0468;
        /**
         * tabMode also exists as attr.tabMode. There it is written in decimal as 2130969151, which
         * is 0x7f04023f, so the two differ in the type byte and in the entry.
         */
        @IdRes public static final int tabMode = 0x7f0c0469;
        /**
         * tab_01 to tab_04 take 0x46a to 0x46d. The zero-padded digits keep them in counting
         * order, since text comparison ranks "01" before "02".
         */
        @IdRes public static final int tab_01 = 0x7f0c046a;
        @IdRes public static final int tab_02 = 0x7f0c046b;
        @IdRes public static final int tab_03 = 0x7f0c046c;
        @IdRes public static final int tab_04 = 0x7f0c046d;
        @IdRes public static final int tab_day = 0x7f0c046e;
        @IdRes public static final int tab_detail = 0x7f0c046f;
        @IdRes public static final int tab_health = 0x7f0c0470;
        @IdRes public static final int tab_host = 0x7f0c0471;
        @IdRes public static final int tab_indicator = 0x7f0c0472;
        @IdRes public static final int tab_layout = 0x7f0c0473;
        @IdRes public static final int tab_month = 0x7f0c0474;
        @IdRes public static final int tab_rate = 0x7f0c0475;
        @IdRes public static final int tab_sleep = 0x7f0c0476;
        @IdRes public static final int tab_sport = 0x7f0c0477;
        @IdRes public static final int tab_step = 0x7f0c0478;
        @IdRes public static final int tab_trace = 0x7f0c0479;
        @IdRes public static final int tab_week = 0x7f0c047a;
        @IdRes public static final int table = 0x7f0c047b;
        @IdRes public static final int takePhoto = 0x7f0c047c;
        @IdRes public static final int target_bg = 0x7f0c047d;
        @IdRes public static final int target_calorie = 0x7f0c047e;
        @IdRes public static final int target_distance = 0x7f0c047f;
        @IdRes public static final int target_label = 0x7f0c0480;
        @IdRes public static final int target_layout = 0x7f0c0481;
        @IdRes public static final int target_line = 0x7f0c0482;
        @IdRes public static final int target_more = 0x7f0c0483;
        @IdRes public static final int target_one = 0x7f0c0484;
        @IdRes public static final int target_progress = 0x7f0c0485;
        @IdRes public static final int target_sport = 0x7f0c0486;
        @IdRes public static final int target_three = 0x7f0c0487;
        @IdRes public static final int target_two = 0x7f0c0488;
        @IdRes public static final int target_value = 0x7f0c0489;
        @IdRes public static final int target_weight = 0x7f0c048a;
        @IdRes public static final int target_zone = 0x7f0c048b;
        @IdRes public static final int terrain = 0x7f0c048c;
        @IdRes public static final int test = 0x7f0c048d;
        @IdRes public static final int text = 0x7f0c048e;
        /**
         * text1 (0x48f) and text2 (0x490) come before textSize (0x491) and textSpacerNoButtons
         * (0x492) because the digits '1' and '2' are lower than 'S'.
         */
        @IdRes public static final int text1 = 0x7f0c048f;
        @IdRes public static final int text2 = 0x7f0c0490;
        @IdRes public static final int textSize = 0x7f0c0491;
        @IdRes public static final int textSpacerNoButtons = 0x7f0c0492;
        @IdRes public static final int textSpacerNoTitle = 0x7f0c0493;
        @IdRes public static final int textTitle = 0x7f0c0494;
        /**
         * The comparison is textual, not numeric, so textView12 (0x495) comes before textView4
         * (0x496). The character '1' is lower than '4', and the digits after it are never weighed
         * as a number.
         */
        @IdRes public static final int textView12 = 0x7f0c0495;
        @IdRes public static final int textView4 = 0x7f0c0496;
        @IdRes public static final int textView5 = 0x7f0c0497;
        @IdRes public static final int textView9 = 0x7f0c0498;
        @IdRes public static final int text_input_password_toggle = 0x7f0c0499;
        @IdRes public static final int text_list_view = 0x7f0c049a;
        @IdRes public static final int textinput_counter = 0x7f0c049b;
        @IdRes public static final int textinput_error = 0x7f0c049c;
        /**
         * tgl_alarm_clock1 to tgl_alarm_clock3 take 0x49d to 0x49f. With single-digit suffixes,
         * text order and counting order agree.
         */
        @IdRes public static final int tgl_alarm_clock1 = 0x7f0c049d;
        @IdRes public static final int tgl_alarm_clock2 = 0x7f0c049e;
        @IdRes public static final int tgl_alarm_clock3 = 0x7f0c049f;
        @IdRes public static final int tgl_alarm_facebook = 0x7f0c04a0;
        @IdRes public static final int tgl_alarm_incoming = 0x7f0c04a1;
        @IdRes public static final int tgl_alarm_instagram = 0x7f0c04a2;
        @IdRes public static final int tgl_alarm_line = 0x7f0c04a3;
        @IdRes public static final int tgl_alarm_link = 0x7f0c04a4;
        @IdRes public static final int tgl_alarm_message_incoming = 0x7f0c04a5;
        @IdRes public static final int tgl_alarm_other = 0x7f0c04a6;
        @IdRes public static final int tgl_alarm_qq = 0x7f0c04a7;
        @IdRes public static final int tgl_alarm_skype = 0x7f0c04a8;
        @IdRes public static final int tgl_alarm_snap = 0x7f0c04a9;
        @IdRes public static final int tgl_alarm_tim = 0x7f0c04aa;
        @IdRes public static final int tgl_alarm_twitter = 0x7f0c04ab;
        @IdRes public static final int tgl_alarm_wechat = 0x7f0c04ac;
        @IdRes public static final int tgl_alarm_whatsapp = 0x7f0c04ad;
        @IdRes public static final int tgl_bp_timing_monitor = 0x7f0c04ae;
        /**
         * The eight drink-setting toggles take 0x4af through 0x4b6, that is, 0x4af + 7. If a ninth
         * item were added as item9 it would still sort after item8, but an item10 would sort
         * between item1 and item2.
         */
        @IdRes public static final int tgl_drink_setting_item1 = 0x7f0c04af;
        @IdRes public static final int tgl_drink_setting_item2 = 0x7f0c04b0;
        @IdRes public static final int tgl_drink_setting_item3 = 0x7f0c04b1;
        @IdRes public static final int tgl_drink_setting_item4 = 0x7f0c04b2;
        @IdRes public static final int tgl_drink_setting_item5 = 0x7f0c04b3;
        @IdRes public static final int tgl_drink_setting_item6 = 0x7f0c04b4;
        @IdRes public static final int tgl_drink_setting_item7 = 0x7f0c04b5;
        @IdRes public static final int tgl_drink_setting_item8 = 0x7f0c04b6;
        @IdRes public static final int tgl_drink_water = 0x7f0c04b7;
        @IdRes public static final int tgl_sit_long = 0x7f0c04b8;
        @IdRes public static final int thing_proto = 0x7f0c04b9;
        @IdRes public static final int thursday = 0x7f0c04ba;
        @IdRes public static final int thursday_image = 0x7f0c04bb;
        @IdRes public static final int tim_icon = 0x7f0c04bc;
        @IdRes public static final int tim_layout = 0x7f0c04bd;
        @IdRes public static final int tim_switch = 0x7f0c04be;
        @IdRes public static final int time = 0x7f0c04bf;
        @IdRes public static final int time_count = 0x7f0c04c0;
        @IdRes public static final int time_format = 0x7f0c04c1;
        @IdRes public static final int time_layout = 0x7f0c04c2;
        @IdRes public static final int time_settings = 0x7f0c04c3;
        @IdRes public static final int time_value = 0x7f0c04c4;
        @IdRes public static final int time_view = 0x7f0c04c5;
        @IdRes public static final int timepicker = 0x7f0c04c6;
        @IdRes public static final int tip = 0x7f0c04c7;
        /**
         * title also appears in attr as 2130969184, which is 0x7f040260. Each code path must use
         * the nested class that matches the lookup, because the ID of one kind never resolves as
         * the other.
         */
        @IdRes public static final int title = 0x7f0c04c8;
        @IdRes public static final int titleDividerNoCustom = 0x7f0c04c9;
        @IdRes public static final int title_arrow = 0x7f0c04ca;
        @IdRes public static final int title_bar = 0x7f0c04cb;
        @IdRes public static final int title_image = 0x7f0c04cc;
        @IdRes public static final int title_template = 0x7f0c04cd;
        @IdRes public static final int title_text = 0x7f0c04ce;
        @IdRes public static final int title_view = 0x7f0c04cf;
        @IdRes public static final int title_zone = 0x7f0c04d0;
        @IdRes public static final int to_settings = 0x7f0c04d1;
        @IdRes public static final int toggle_intelligent_bell = 0x7f0c04d2;
        @IdRes public static final int toggle_intelligent_notify = 0x7f0c04d3;
        @IdRes public static final int toggle_intelligent_vibration = 0x7f0c04d4;
        @IdRes public static final int toolbar = 0x7f0c04d5;
        @IdRes public static final int top = 0x7f0c04d6;
        @IdRes public static final int topPanel = 0x7f0c04d7;
        @IdRes public static final int top_bar = 0x7f0c04d8;
        @IdRes public static final int tort_type = 0x7f0c04d9;
        @IdRes public static final int touch_outside = 0x7f0c04da;
        @IdRes public static final int transition_current_scene = 0x7f0c04db;
        @IdRes public static final int transition_layout_save = 0x7f0c04dc;
        @IdRes public static final int transition_position = 0x7f0c04dd;
        @IdRes public static final int transition_scene_layoutid_cache = 0x7f0c04de;
        @IdRes public static final int transition_transform = 0x7f0c04df;
        @IdRes public static final int tuesday = 0x7f0c04e0;
        @IdRes public static final int tuesday_image = 0x7f0c04e1;
        /**
         * tvTitle (0x4e2) comes before tv_alert_dialog_negative (0x4e3) because 'T' (0x54) is
         * lower than '_' (0x5f), even though both names begin with "tv".
         */
        @IdRes public static final int tvTitle = 0x7f0c04e2;
        @IdRes public static final int tv_alert_dialog_negative = 0x7f0c04e3;
        @IdRes public static final int tv_alert_dialog_positive = 0x7f0c04e4;
        @IdRes public static final int tv_alert_dialog_title = 0x7f0c04e5;
        @IdRes public static final int tv_blood_oxygen = 0x7f0c04e6;
        @IdRes public static final int tv_blood_oxygen_count = 0x7f0c04e7;
        @IdRes public static final int tv_blood_oxygen_date_time = 0x7f0c04e8;
        @IdRes public static final int tv_blood_oxygen_date_year = 0x7f0c04e9;
        @IdRes public static final int tv_bp = 0x7f0c04ea;
        @IdRes public static final int tv_bp_timing_monitor_end_time = 0x7f0c04eb;
        @IdRes public static final int tv_bp_timing_monitor_start_time = 0x7f0c04ec;
        @IdRes public static final int tv_common_dialog_negative = 0x7f0c04ed;
        @IdRes public static final int tv_common_dialog_positive = 0x7f0c04ee;
        @IdRes public static final int tv_common_dialog_title = 0x7f0c04ef;
        @IdRes public static final int tv_connect_state = 0x7f0c04f0;
        @IdRes public static final int tv_current_version = 0x7f0c04f1;
        @IdRes public static final int tv_date = 0x7f0c04f2;
        @IdRes public static final int tv_dfu_date = 0x7f0c04f3;
        @IdRes public static final int tv_dfu_desc = 0x7f0c04f4;
        @IdRes public static final int tv_dfu_hint = 0x7f0c04f5;
        @IdRes public static final int tv_dfu_version = 0x7f0c04f6;
        @IdRes public static final int tv_fastmeasure_countdown_content = 0x7f0c04f7;
        @IdRes public static final int tv_fastmeasure_countdown_value = 0x7f0c04f8;
        @IdRes public static final int tv_fatigue = 0x7f0c04f9;
        @IdRes public static final int tv_fatigue_count = 0x7f0c04fa;
        @IdRes public static final int tv_fatigue_date_time = 0x7f0c04fb;
        @IdRes public static final int tv_fatigue_date_year = 0x7f0c04fc;
        @IdRes public static final int tv_flashMode_anto = 0x7f0c04fd;
        @IdRes public static final int tv_flashMode_off = 0x7f0c04fe;
        @IdRes public static final int tv_flashMode_on = 0x7f0c04ff;
        @IdRes public static final int tv_forgetpass = 0x7f0c0500;
        @IdRes public static final int tv_fp_login = 0x7f0c0501;
        @IdRes public static final int tv_heart_date_time = 0x7f0c0502;
        @IdRes public static final int tv_heart_date_year = 0x7f0c0503;
        @IdRes public static final int tv_heart_state = 0x7f0c0504;
        @IdRes public static final int tv_item = 0x7f0c0505;
        @IdRes public static final int tv_login = 0x7f0c0506;
        @IdRes public static final int tv_newest_version = 0x7f0c0507;
        @IdRes public static final int tv_setting_item_left = 0x7f0c0508;
        @IdRes public static final int tv_sit_long_end_time = 0x7f0c0509;
        @IdRes public static final int tv_sit_long_start_time = 0x7f0c050a;
        @IdRes public static final int tv_test_date = 0x7f0c050b;
        @IdRes public static final int tv_test_suggest = 0x7f0c050c;
        @IdRes public static final int tv_test_time = 0x7f0c050d;
        @IdRes public static final int tv_test_toast = 0x7f0c050e;
        @IdRes public static final int tv_text_bp_modify = 0x7f0c050f;
        @IdRes public static final int tv_time = 0x7f0c0510;
        @IdRes public static final int tv_today = 0x7f0c0511;
        @IdRes public static final int tv_update = 0x7f0c0512;
        @IdRes public static final int tv_update_content = 0x7f0c0513;
        @IdRes public static final int tv_update_email = 0x7f0c0514;
        @IdRes public static final int tv_update_phone = 0x7f0c0515;
        @IdRes public static final int tv_user_id = 0x7f0c0516;
        @IdRes public static final int tv_user_name = 0x7f0c0517;
        @IdRes public static final int tv_ver = 0x7f0c0518;
        @IdRes public static final int tv_year = 0x7f0c0519;
        @IdRes public static final int twitter_icon = 0x7f0c051a;
        @IdRes public static final int twitter_layout = 0x7f0c051b;
        @IdRes public static final int twitter_switch = 0x7f0c051c;
        @IdRes public static final int two_layout = 0x7f0c051d;
        @IdRes public static final int uniform = 0x7f0c051e;
        @IdRes public static final int unit = 0x7f0c051f;
        @IdRes public static final int untrue_type = 0x7f0c0520;
        @IdRes public static final int up = 0x7f0c0521;
        @IdRes public static final int update = 0x7f0c0522;
        @IdRes public static final int update_canle_dialog = 0x7f0c0523;
        @IdRes public static final int update_layout = 0x7f0c0524;
        @IdRes public static final int update_ok_dialog = 0x7f0c0525;
        @IdRes public static final int update_point = 0x7f0c0526;
        @IdRes public static final int update_software = 0x7f0c0527;
        @IdRes public static final int update_time = 0x7f0c0528;
        @IdRes public static final int update_tip = 0x7f0c0529;
        @IdRes public static final int update_toast = 0x7f0c052a;
        @IdRes public static final int uphill = 0x7f0c052b;
        @IdRes public static final int url = 0x7f0c052c;
        @IdRes public static final int useLogo = 0x7f0c052d;
        @IdRes public static final int user_height = 0x7f0c052e;
        @IdRes public static final int user_icon = 0x7f0c052f;
        @IdRes public static final int user_id = 0x7f0c0530;
        @IdRes public static final int user_image = 0x7f0c0531;
        @IdRes public static final int user_name = 0x7f0c0532;
        @IdRes public static final int user_pro_action = 0x7f0c0533;
        @IdRes public static final int user_sex = 0x7f0c0534;
        @IdRes public static final int user_weight = 0x7f0c0535;
        @IdRes public static final int usual = 0x7f0c0536;
        @IdRes public static final int value_pick = 0x7f0c0537;
        @IdRes public static final int version_info = 0x7f0c0538;
        @IdRes public static final int version_next = 0x7f0c0539;
        @IdRes public static final int vertical = 0x7f0c053a;
        @IdRes public static final int vertical_icon = 0x7f0c053b;
        @IdRes public static final int vertical_layout = 0x7f0c053c;
        @IdRes public static final int vertical_select = 0x7f0c053d;
        @IdRes public static final int view_fatigue_list = 0x7f0c053e;
        @IdRes public static final int view_history = 0x7f0c053f;
        @IdRes public static final int view_more = 0x7f0c0540;
        @IdRes public static final int view_offset_helper = 0x7f0c0541;
        @IdRes public static final int view_oxygen_list = 0x7f0c0542;
        @IdRes public static final int view_pressure_list = 0x7f0c0543;
        @IdRes public static final int view_rate_list = 0x7f0c0544;
        @IdRes public static final int viewpager = 0x7f0c0545;
        @IdRes public static final int violations_type = 0x7f0c0546;
        @IdRes public static final int visible = 0x7f0c0547;
        @IdRes public static final int wake_up_time = 0x7f0c0548;
        @IdRes public static final int we_chat_sport = 0x7f0c0549;
        @IdRes public static final int weather = 0x7f0c054a;
        @IdRes public static final int weather_forecast = 0x7f0c054b;
        @IdRes public static final int webView = 0x7f0c054c;
        @IdRes public static final int web_container = 0x7f0c054d;
        @IdRes public static final int web_content = 0x7f0c054e;
        @IdRes public static final int wechat_circle = 0x7f0c054f;
        @IdRes public static final int wechat_friends = 0x7f0c0550;
        @IdRes public static final int wechat_icon = 0x7f0c0551;
        @IdRes public static final int wechat_layout = 0x7f0c0552;
        @IdRes public static final int wechat_switch = 0x7f0c0553;
        @IdRes public static final int wednesday = 0x7f0c0554;
        @IdRes public static final int wednesday_image = 0x7f0c0555;
        @IdRes public static final int weight = 0x7f0c0556;
        @IdRes public static final int weight_layout = 0x7f0c0557;
        @IdRes public static final int weight_pick = 0x7f0c0558;
        @IdRes public static final int weight_target_pick = 0x7f0c0559;
        @IdRes public static final int weight_unit = 0x7f0c055a;
        @IdRes public static final int weight_value = 0x7f0c055b;
        @IdRes public static final int whatsapp_icon = 0x7f0c055c;
        @IdRes public static final int whatsapp_layout = 0x7f0c055d;
        @IdRes public static final int whatsapp_switch = 0x7f0c055e;
        /**
         * wide, width, withText, word and wrap_content take 0x55f through 0x563. This block runs
         * in plain letter order because the names already differ at their second or third
         * character.
         */
        @IdRes public static final int wide = 0x7f0c055f;
        @IdRes public static final int width = 0x7f0c0560;
        @IdRes public static final int withText = 0x7f0c0561;
        @IdRes public static final int word = 0x7f0c0562;
        @IdRes public static final int wrap_content = 0x7f0c0563;
        @IdRes public static final int wv = 0x7f0c0564;
        @IdRes public static final int xlistview_footer_content = 0x7f0c0565;
        @IdRes public static final int xlistview_footer_hint_textview = 0x7f0c0566;
        /**
         * The last view ID, at entry 0x567; a new ID name that sorts after this one would take the
         * next number in the same sequence.
         */
        @IdRes public static final int xlistview_footer_progressbar = 0x7f0c0567;
    }
    
    /**
     * Drawable constants with type byte 0x09. The seven fields are consecutive, from
     * vision_btn_up_selector at 0x7f090204 to xrefreshview_arrow at 0x7f09020a. The int identifies
     * the drawable resource, and the platform decides at lookup time which file or state list
     * stands behind it.
     */
    public static final class drawable {
        @DrawableRes
public static final int vision_btn_up_selector=0x7f090204;
        @DrawableRes
public static final int we_chat_sport_bg=0x7f090205;
        @DrawableRes
public static final int we_chat_sport_button=0x7f090206;
        @DrawableRes
public static final int wechat=0x7f090207;
        @DrawableRes
public static final int xlistview_arrow=0x7f090208;
        /**
         * xrefresh_ok (0x209) comes before xrefreshview_arrow (0x20a) because, after the shared
         * "xrefresh", '_' (0x5f) is lower than 'v' (0x76).
         */
        @DrawableRes
public static final int xrefresh_ok=0x7f090209;
        @DrawableRes
public static final int xrefreshview_arrow=0x7f09020a;
    }
    
    /**
     * Dimension constants with type byte 0x08. They fill entries 0x001 to 0x108 with no gaps:
     * 0x108 is 264, so there are 264 fields. One ID stands for every configuration-specific
     * variant of a dimension, and the platform picks the variant when the ID is resolved, so the
     * same int can yield different sizes on different devices.
     */
    public static final class dimen {
        @DimenRes
public static final int abc_action_bar_content_inset_material=0x7f080001;
        @DimenRes
public static final int abc_action_bar_content_inset_with_nav=0x7f080002;
        @DimenRes
public static final int abc_action_bar_default_height_material=0x7f080003;
        @DimenRes
public static final int abc_action_bar_default_padding_end_material=0x7f080004;
        @DimenRes
public static final int abc_action_bar_default_padding_material=0x7f080005;
        @DimenRes
public static final int abc_action_bar_default_padding_start_material=0x7f080006;
        @DimenRes
public static final int abc_action_bar_elevation_material=0x7f080007;
        @DimenRes
public static final int abc_action_bar_icon_vertical_padding_material=0x7f080008;
        @DimenRes
public static final int abc_action_bar_navigation_padding_start_material=0x7f080009;
        @DimenRes
public static final int abc_action_bar_overflow_padding_end_material=0x7f08000a;
        @DimenRes
public static final int abc_action_bar_overflow_padding_start_material=0x7f08000b;
        @DimenRes
public static final int abc_action_bar_progress_bar_size=0x7f08000c;
        @DimenRes
public static final int abc_action_bar_stacked_max_height=0x7f08000d;
        @DimenRes
public static final int abc_action_bar_stacked_tab_max_width=0x7f08000e;
        @DimenRes
public static final int abc_action_bar_subtitle_bottom_margin_material=0x7f08000f;
        @DimenRes
public static final int abc_action_bar_subtitle_top_margin_material=0x7f080010;
        @DimenRes
public static final int abc_action_button_min_height_material=0x7f080011;
        @DimenRes
public static final int abc_action_button_min_width_material=0x7f080012;
        @DimenRes
public static final int abc_action_button_min_width_overflow_material=0x7f080013;
        @DimenRes
public static final int abc_alert_dialog_button_bar_height=0x7f080014;
        @DimenRes
public static final int abc_button_inset_horizontal_material=0x7f080015;
        @DimenRes
public static final int abc_button_inset_vertical_material=0x7f080016;
        @DimenRes
public static final int abc_button_padding_horizontal_material=0x7f080017;
        @DimenRes
public static final int abc_button_padding_vertical_material=0x7f080018;
        @DimenRes
public static final int abc_cascading_menus_min_smallest_width=0x7f080019;
        @DimenRes
public static final int abc_config_prefDialogWidth=0x7f08001a;
        @DimenRes
public static final int abc_control_corner_material=0x7f08001b;
        @DimenRes
public static final int abc_control_inset_material=0x7f08001c;
        @DimenRes
public static final int abc_control_padding_material=0x7f08001d;
        @DimenRes
public static final int abc_dialog_fixed_height_major=0x7f08001e;
        @DimenRes
public static final int abc_dialog_fixed_height_minor=0x7f08001f;
        @DimenRes
public static final int abc_dialog_fixed_width_major=0x7f080020;
        @DimenRes
public static final int abc_dialog_fixed_width_minor=0x7f080021;
        @DimenRes
public static final int abc_dialog_list_padding_bottom_no_buttons=0x7f080022;
        @DimenRes
public static final int abc_dialog_list_padding_top_no_title=0x7f080023;
        @DimenRes
public static final int abc_dialog_list_padding_vertical_material=0x7f080024;
        @DimenRes
public static final int abc_dialog_min_width_major=0x7f080025;
        @DimenRes
public static final int abc_dialog_min_width_minor=0x7f080026;
        @DimenRes
public static final int abc_dialog_padding_material=0x7f080027;
        @DimenRes
public static final int abc_dialog_padding_top_material=0x7f080028;
        @DimenRes
public static final int abc_dialog_title_divider_material=0x7f080029;
        @DimenRes
public static final int abc_disabled_alpha_material_dark=0x7f08002a;
        @DimenRes
public static final int abc_disabled_alpha_material_light=0x7f08002b;
        @DimenRes
public static final int abc_dropdownitem_icon_width=0x7f08002c;
        @DimenRes
public static final int abc_dropdownitem_text_padding_left=0x7f08002d;
        @DimenRes
public static final int abc_dropdownitem_text_padding_right=0x7f08002e;
        @DimenRes
public static final int abc_edit_text_inset_bottom_material=0x7f08002f;
        @DimenRes
public static final int abc_edit_text_inset_horizontal_material=0x7f080030;
        @DimenRes
public static final int abc_edit_text_inset_top_material=0x7f080031;
        @DimenRes
public static final int abc_floating_window_z=0x7f080032;
        @DimenRes
public static final int abc_list_item_padding_horizontal_material=0x7f080033;
        @DimenRes
public static final int abc_panel_menu_list_width=0x7f080034;
        @DimenRes
public static final int abc_progress_bar_height_material=0x7f080035;
        @DimenRes
public static final int abc_search_view_preferred_height=0x7f080036;
        @DimenRes
public static final int abc_search_view_preferred_width=0x7f080037;
        @DimenRes
public static final int abc_search_view_text_min_width=0x7f080038;
        @DimenRes
public static final int abc_seekbar_track_background_height_material=0x7f080039;
        @DimenRes
public static final int abc_seekbar_track_progress_height_material=0x7f08003a;
        @DimenRes
public static final int abc_select_dialog_padding_start_material=0x7f08003b;
        @DimenRes
public static final int abc_switch_padding=0x7f08003c;
        @DimenRes
public static final int abc_text_size_body_1_material=0x7f08003d;
        @DimenRes
public static final int abc_text_size_body_2_material=0x7f08003e;
        @DimenRes
public static final int abc_text_size_button_material=0x7f08003f;
        @DimenRes
public static final int abc_text_size_caption_material=0x7f080040;
        @DimenRes
public static final int abc_text_size_display_1_material=0x7f080041;
        @DimenRes
public static final int abc_text_size_display_2_material=0x7f080042;
        @DimenRes
public static final int abc_text_size_display_3_material=0x7f080043;
        @DimenRes
public static final int abc_text_size_display_4_material=0x7f080044;
        @DimenRes
public static final int abc_text_size_headline_material=0x7f080045;
        @DimenRes
public static final int abc_text_size_large_material=0x7f080046;
        @DimenRes
public static final int abc_text_size_medium_material=0x7f080047;
        @DimenRes
public static final int abc_text_size_menu_header_material=0x7f080048;
        @DimenRes
public static final int abc_text_size_menu_material=0x7f080049;
        @DimenRes
public static final int abc_text_size_small_material=0x7f08004a;
        @DimenRes
public static final int abc_text_size_subhead_material=0x7f08004b;
        @DimenRes
public static final int abc_text_size_subtitle_material_toolbar=0x7f08004c;
        @DimenRes
public static final int abc_text_size_title_material=0x7f08004d;
        @DimenRes
public static final int abc_text_size_title_material_toolbar=0x7f08004e;
        @DimenRes
public static final int activity_horizontal_margin=0x7f08004f;
        @DimenRes
public static final int activity_vertical_margin=0x7f080050;
        @DimenRes
public static final int app_button=0x7f080051;
        @DimenRes
public static final int app_edit=0x7f080052;
        @DimenRes
public static final int app_p=0x7f080053;
        @DimenRes
public static final int app_title=0x7f080054;
        @DimenRes
public static final int cardview_compat_inset_shadow=0x7f080055;
        @DimenRes
public static final int cardview_default_elevation=0x7f080056;
        @DimenRes
public static final int cardview_default_radius=0x7f080057;
        @DimenRes
public static final int cast_expanded_controller_ad_background_layout_height=0x7f080058;
        @DimenRes
public static final int cast_expanded_controller_ad_background_layout_width=0x7f080059;
        @DimenRes
public static final int cast_expanded_controller_ad_layout_height=0x7f08005a;
        @DimenRes
public static final int cast_expanded_controller_ad_layout_width=0x7f08005b;
        @DimenRes
public static final int cast_expanded_controller_control_button_margin=0x7f08005c;
        @DimenRes
public static final int cast_expanded_controller_control_toolbar_min_height=0x7f08005d;
        @DimenRes
public static final int cast_expanded_controller_margin_between_seek_bar_and_control_buttons=0x7f08005e;
        @DimenRes
public static final int cast_expanded_controller_margin_between_status_text_and_seek_bar=0x7f08005f;
        @DimenRes
public static final int cast_expanded_controller_seekbar_disabled_alpha=0x7f080060;
        @DimenRes
public static final int cast_intro_overlay_button_margin_bottom=0x7f080061;
        @DimenRes
public static final int cast_intro_overlay_focus_radius=0x7f080062;
        @DimenRes
public static final int cast_intro_overlay_title_margin_top=0x7f080063;
        @DimenRes
public static final int cast_libraries_material_featurehighlight_center_horizontal_offset=0x7f080064;
        @DimenRes
public static final int cast_libraries_material_featurehighlight_center_threshold=0x7f080065;
        @DimenRes
public static final int cast_libraries_material_featurehighlight_inner_margin=0x7f080066;
        @DimenRes
public static final int cast_libraries_material_featurehighlight_inner_radius=0x7f080067;
        @DimenRes
public static final int cast_libraries_material_featurehighlight_outer_padding=0x7f080068;
        @DimenRes
public static final int cast_libraries_material_featurehighlight_text_body_size=0x7f080069;
        @DimenRes
public static final int cast_libraries_material_featurehighlight_text_header_size=0x7f08006a;
        @DimenRes
public static final int cast_libraries_material_featurehighlight_text_horizontal_margin=0x7f08006b;
        @DimenRes
public static final int cast_libraries_material_featurehighlight_text_horizontal_offset=0x7f08006c;
        @DimenRes
public static final int cast_libraries_material_featurehighlight_text_max_width=0x7f08006d;
        @DimenRes
public static final int cast_libraries_material_featurehighlight_text_vertical_space=0x7f08006e;
        @DimenRes
public static final int cast_mini_controller_control_button_margin=0x7f08006f;
        @DimenRes
public static final int cast_mini_controller_icon_height=0x7f080070;
        @DimenRes
public static final int cast_mini_controller_icon_width=0x7f080071;
        @DimenRes
public static final int cast_notification_image_size=0x7f080072;
        @DimenRes
public static final int cast_tracks_chooser_dialog_no_message_text_size=0x7f080073;
        @DimenRes
public static final int cast_tracks_chooser_dialog_row_text_size=0x7f080074;
        @DimenRes
public static final int compat_button_inset_horizontal_material=0x7f080075;
        @DimenRes
public static final int compat_button_inset_vertical_material=0x7f080076;
        @DimenRes
public static final int compat_button_padding_horizontal_material=0x7f080077;
        @DimenRes
public static final int compat_button_padding_vertical_material=0x7f080078;
        @DimenRes
public static final int compat_control_corner_material=0x7f080079;
        @DimenRes
public static final int default_gap=0x7f08007a;
        @DimenRes
public static final int design_appbar_elevation=0x7f08007b;
        @DimenRes
public static final int design_bottom_navigation_active_item_max_width=0x7f08007c;
        @DimenRes
public static final int design_bottom_navigation_active_text_size=0x7f08007d;
        @DimenRes
public static final int design_bottom_navigation_elevation=0x7f08007e;
        @DimenRes
public static final int design_bottom_navigation_height=0x7f08007f;
        @DimenRes
public static final int design_bottom_navigation_item_max_width=0x7f080080;
        @DimenRes
public static final int design_bottom_navigation_item_min_width=0x7f080081;
        @DimenRes
public static final int design_bottom_navigation_margin=0x7f080082;
        @DimenRes
public static final int design_bottom_navigation_shadow_height=0x7f080083;
        @DimenRes
public static final int design_bottom_navigation_text_size=0x7f080084;
        @DimenRes
public static final int design_bottom_sheet_modal_elevation=0x7f080085;
        @DimenRes
public static final int design_bottom_sheet_peek_height_min=0x7f080086;
        @DimenRes
public static final int design_fab_border_width=0x7f080087;
        @DimenRes
public static final int design_fab_elevation=0x7f080088;
        @DimenRes
public static final int design_fab_image_size=0x7f080089;
        @DimenRes
public static final int design_fab_size_mini=0x7f08008a;
        @DimenRes
public static final int design_fab_size_normal=0x7f08008b;
        @DimenRes
public static final int design_fab_translation_z_pressed=0x7f08008c;
        @DimenRes
public static final int design_navigation_elevation=0x7f08008d;
        @DimenRes
public static final int design_navigation_icon_padding=0x7f08008e;
        @DimenRes
public static final int design_navigation_icon_size=0x7f08008f;
        @DimenRes
public static final int design_navigation_max_width=0x7f080090;
        @DimenRes
public static final int design_navigation_padding_bottom=0x7f080091;
        @DimenRes
public static final int design_navigation_separator_vertical_padding=0x7f080092;
        @DimenRes
public static final int design_snackbar_action_inline_max_width=0x7f080093;
        @DimenRes
public static final int design_snackbar_background_corner_radius=0x7f080094;
        @DimenRes
public static final int design_snackbar_elevation=0x7f080095;
        @DimenRes
public static final int design_snackbar_extra_spacing_horizontal=0x7f080096;
        @DimenRes
public static final int design_snackbar_max_width=0x7f080097;
        @DimenRes
public static final int design_snackbar_min_width=0x7f080098;
        @DimenRes
public static final int design_snackbar_padding_horizontal=0x7f080099;
        @DimenRes
public static final int design_snackbar_padding_vertical=0x7f08009a;
        @DimenRes
public static final int design_snackbar_padding_vertical_2lines=0x7f08009b;
        @DimenRes
public static final int design_snackbar_text_size=0x7f08009c;
        @DimenRes
public static final int design_tab_max_width=0x7f08009d;
        @DimenRes
public static final int design_tab_scrollable_min_width=0x7f08009e;
        @DimenRes
public static final int design_tab_text_size=0x7f08009f;
        @DimenRes
public static final int design_tab_text_size_2line=0x7f0800a0;
        @DimenRes
public static final int dialog_fixed_height_major=0x7f0800a1;
        @DimenRes
public static final int dialog_fixed_height_minor=0x7f0800a2;
        @DimenRes
public static final int dialog_fixed_width_major=0x7f0800a3;
        @DimenRes
public static final int dialog_fixed_width_minor=0x7f0800a4;
        @DimenRes
public static final int disabled_alpha_material_dark=0x7f0800a5;
        @DimenRes
public static final int disabled_alpha_material_light=0x7f0800a6;
        @DimenRes
public static final int fab_margin=0x7f0800a7;
        @DimenRes
public static final int fastscroll_default_thickness=0x7f0800a8;
        @DimenRes
public static final int fastscroll_margin=0x7f0800a9;
        @DimenRes
public static final int fastscroll_minimum_range=0x7f0800aa;
        /**
         * The "px" in names such as font_20px is only part of the name. The value 0x7f0800ab
         * identifies the resource and says nothing about its size, which is read from the
         * dimension resource at lookup time.
         */
        @DimenRes
public static final int font_20px=0x7f0800ab;
        @DimenRes
public static final int font_22px=0x7f0800ac;
        @DimenRes
public static final int font_24px=0x7f0800ad;
        @DimenRes
public static final int font_28px=0x7f0800ae;
        @DimenRes
public static final int font_30px=0x7f0800af;
        @DimenRes
public static final int font_34px=0x7f0800b0;
        @DimenRes
public static final int font_36px=0x7f0800b1;
        @DimenRes
public static final int font_60px=0x7f0800b2;
        /**
         * height_164px (0xb7) comes before height_54px (0xb8) because the names compare as text,
         * and '1' is lower than '5'. Field order therefore does not follow the sizes the names
         * mention.
         */
        @DimenRes
public static final int height_100px=0x7f0800b3;
        @DimenRes
public static final int height_106px=0x7f0800b4;
        @DimenRes
public static final int height_108px=0x7f0800b5;
        @DimenRes
public static final int height_110px=0x7f0800b6;
        @DimenRes
public static final int height_164px=0x7f0800b7;
        @DimenRes
public static final int height_54px=0x7f0800b8;
        @DimenRes
public static final int height_60px=0x7f0800b9;
        @DimenRes
public static final int height_88px=0x7f0800ba;
        @DimenRes
public static final int height_hidden_panel_pickerui=0x7f0800bb;
        @DimenRes
public static final int height_lines_center_pickerui=0x7f0800bc;
        @DimenRes
public static final int height_normal_item_pickerui=0x7f0800bd;
        @DimenRes
public static final int highlight_alpha_material_colored=0x7f0800be;
        @DimenRes
public static final int highlight_alpha_material_dark=0x7f0800bf;
        @DimenRes
public static final int highlight_alpha_material_light=0x7f0800c0;
        @DimenRes
public static final int hint_alpha_material_dark=0x7f0800c1;
        @DimenRes
public static final int hint_alpha_material_light=0x7f0800c2;
        @DimenRes
public static final int hint_pressed_alpha_material_dark=0x7f0800c3;
        @DimenRes
public static final int hint_pressed_alpha_material_light=0x7f0800c4;
        @DimenRes
public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f0800c5;
        @DimenRes
public static final int item_touch_helper_swipe_escape_max_velocity=0x7f0800c6;
        @DimenRes
public static final int item_touch_helper_swipe_escape_velocity=0x7f0800c7;
        @DimenRes
public static final int margin_top_line_bottom_pickerui=0x7f0800c8;
        @DimenRes
public static final int margin_top_line_top_pickerui=0x7f0800c9;
        @DimenRes
public static final int mis_folder_cover_size=0x7f0800ca;
        @DimenRes
public static final int mis_image_size=0x7f0800cb;
        @DimenRes
public static final int mis_space_size=0x7f0800cc;
        @DimenRes
public static final int notification_action_icon_size=0x7f0800cd;
        @DimenRes
public static final int notification_action_text_size=0x7f0800ce;
        @DimenRes
public static final int notification_big_circle_margin=0x7f0800cf;
        @DimenRes
public static final int notification_content_margin_start=0x7f0800d0;
        @DimenRes
public static final int notification_large_icon_height=0x7f0800d1;
        @DimenRes
public static final int notification_large_icon_width=0x7f0800d2;
        @DimenRes
public static final int notification_main_column_padding_top=0x7f0800d3;
        @DimenRes
public static final int notification_media_narrow_margin=0x7f0800d4;
        @DimenRes
public static final int notification_right_icon_size=0x7f0800d5;
        @DimenRes
public static final int notification_right_side_padding_top=0x7f0800d6;
        @DimenRes
public static final int notification_small_icon_background_padding=0x7f0800d7;
        @DimenRes
public static final int notification_small_icon_size_as_large=0x7f0800d8;
        @DimenRes
public static final int notification_subtext_size=0x7f0800d9;
        @DimenRes
public static final int notification_top_pad=0x7f0800da;
        @DimenRes
public static final int notification_top_pad_large_text=0x7f0800db;
        @DimenRes
public static final int pickerview_textsize=0x7f0800dc;
        @DimenRes
public static final int pickerview_topbar_btn_textsize=0x7f0800dd;
        @DimenRes
public static final int pickerview_topbar_height=0x7f0800de;
        @DimenRes
public static final int pickerview_topbar_padding=0x7f0800df;
        @DimenRes
public static final int pickerview_topbar_title_textsize=0x7f0800e0;
        @DimenRes
public static final int place_autocomplete_button_padding=0x7f0800e1;
        @DimenRes
public static final int place_autocomplete_powered_by_google_height=0x7f0800e2;
        @DimenRes
public static final int place_autocomplete_powered_by_google_start=0x7f0800e3;
        @DimenRes
public static final int place_autocomplete_prediction_height=0x7f0800e4;
        @DimenRes
public static final int place_autocomplete_prediction_horizontal_margin=0x7f0800e5;
        @DimenRes
public static final int place_autocomplete_prediction_primary_text=0x7f0800e6;
        @DimenRes
public static final int place_autocomplete_prediction_secondary_text=0x7f0800e7;
        @DimenRes
public static final int place_autocomplete_progress_horizontal_margin=0x7f0800e8;
        @DimenRes
public static final int place_autocomplete_progress_size=0x7f0800e9;
        @DimenRes
public static final int place_autocomplete_separator_start=0x7f0800ea;
        @DimenRes
public static final int select_image_margin=0x7f0800eb;
        @DimenRes
public static final int select_image_size=0x7f0800ec;
        @DimenRes
public static final int size_14=0x7f0800ed;
        /**
         * spacing_10px (0xf0) falls between spacing_106px (0xef) and spacing_140px (0xf1). After
         * the shared "spacing_10", '6' (0x36) is lower than 'p' (0x70), and 'p' is higher than the
         * '4' that spacing_140px has at that position.
         */
        @DimenRes
public static final int spacing_100px=0x7f0800ee;
        @DimenRes
public static final int spacing_106px=0x7f0800ef;
        @DimenRes
public static final int spacing_10px=0x7f0800f0;
        @DimenRes
public static final int spacing_140px=0x7f0800f1;
        @DimenRes
public static final int spacing_183px=0x7f0800f2;
        @DimenRes
public static final int spacing_20px=0x7f0800f3;
        @DimenRes
public static final int spacing_30px=0x7f0800f4;
        @DimenRes
public static final int spacing_40px=0x7f0800f5;
        @DimenRes
public static final int spacing_44px=0x7f0800f6;
        @DimenRes
public static final int spacing_50px=0x7f0800f7;
        @DimenRes
public static final int spacing_60px=0x7f0800f8;
        @DimenRes
public static final int spacing_70px=0x7f0800f9;
        @DimenRes
public static final int spacing_80px=0x7f0800fa;
        @DimenRes
public static final int textsize_center_pickerui_item=0x7f0800fb;
        @DimenRes
public static final int textsize_far_center_pickerui_item=0x7f0800fc;
        @DimenRes
public static final int textsize_near_center_pickerui_item=0x7f0800fd;
        @DimenRes
public static final int textsize_small_pickerui_item=0x7f0800fe;
        @DimenRes
public static final int tooltip_corner_radius=0x7f0800ff;
        @DimenRes
public static final int tooltip_horizontal_padding=0x7f080100;
        @DimenRes
public static final int tooltip_margin=0x7f080101;
        @DimenRes
public static final int tooltip_precise_anchor_extra_offset=0x7f080102;
        @DimenRes
public static final int tooltip_precise_anchor_threshold=0x7f080103;
        @DimenRes
public static final int tooltip_vertical_padding=0x7f080104;
        @DimenRes
public static final int tooltip_y_offset_non_touch=0x7f080105;
        @DimenRes
public static final int tooltip_y_offset_touch=0x7f080106;
        /**
         * width_110px and width_144px close the dimension list at entries 0x107 and 0x108.
         */
        @DimenRes
public static final int width_110px=0x7f080107;
        @DimenRes
public static final int width_144px=0x7f080108;
    }
	
    /**
     * Theme and view attribute constants with type byte 0x04. Across the first hex run, the
     * decimal run and the final hex run, the entries are contiguous from 0x001 to 0x29d, which is
     * 669 fields. An attribute ID names a slot that a theme or a style fills, so resolving it goes
     * through the current theme rather than straight to a value.
     */
    public static final class attr {
		@AttrRes
		public static final int actionBarDivider = 0x7f040001;
		@AttrRes
		public static final int actionBarItemBackground = 0x7f040002;
		@AttrRes
		public static final int actionBarPopupTheme = 0x7f040003;
		@AttrRes
		public static final int actionBarSize = 0x7f040004;
		@AttrRes
		public static final int actionBarSplitStyle = 0x7f040005;
		@AttrRes
		public static final int actionBarStyle = 0x7f040006;
		@AttrRes
		public static final int actionBarTabBarStyle = 0x7f040007;
		@AttrRes
		public static final int actionBarTabStyle = 0x7f040008;
		@AttrRes
		public static final int actionBarTabTextStyle = 0x7f040009;
		@AttrRes
		public static final int actionBarTheme = 0x7f04000a;
		@AttrRes
		public static final int actionBarWidgetTheme = 0x7f04000b;
		@AttrRes
		public static final int actionButtonStyle = 0x7f04000c;
		@AttrRes
		public static final int actionDropDownStyle = 0x7f04000d;
		@AttrRes
		public static final int actionLayout = 0x7f04000e;
		@AttrRes
		public static final int actionMenuTextAppearance = 0x7f04000f;
		@AttrRes
		public static final int actionMenuTextColor = 0x7f040010;
		@AttrRes
		public static final int actionModeBackground = 0x7f040011;
		@AttrRes
		public static final int actionModeCloseButtonStyle = 0x7f040012;
		@AttrRes
		public static final int actionModeCloseDrawable = 0x7f040013;
		@AttrRes
		public static final int actionModeCopyDrawable = 0x7f040014;
		@AttrRes
		public static final int actionModeCutDrawable = 0x7f040015;
		@AttrRes
		public static final int actionModeFindDrawable = 0x7f040016;
		@AttrRes
		public static final int actionModePasteDrawable = 0x7f040017;
		@AttrRes
		public static final int actionModePopupWindowStyle = 0x7f040018;
		@AttrRes
		public static final int actionModeSelectAllDrawable = 0x7f040019;
		@AttrRes
		public static final int actionModeShareDrawable = 0x7f04001a;
		@AttrRes
		public static final int actionModeSplitBackground = 0x7f04001b;
		@AttrRes
		public static final int actionModeStyle = 0x7f04001c;


		/**
		 * The blank lines above do not break the sequence: actionModeWebSearchDrawable takes 0x1d,
		 * one past actionModeStyle at 0x1c.
		 */
		@AttrRes
		public static final int actionModeWebSearchDrawable = 0x7f04001d;
		@AttrRes
		public static final int actionOverflowButtonStyle = 0x7f04001e;
		@AttrRes
		public static final int actionOverflowMenuStyle = 0x7f04001f;
		@AttrRes
		public static final int actionProviderClass = 0x7f040020;
		@AttrRes
		public static final int actionViewClass = 0x7f040021;
		@AttrRes
		public static final int activityChooserViewStyle = 0x7f040022;
		@AttrRes
		public static final int adSize = 0x7f040023;
		@AttrRes
		public static final int adSizes = 0x7f040024;
		@AttrRes
		public static final int adUnitId = 0x7f040025;
		@AttrRes
		public static final int alertDialogButtonGroupStyle = 0x7f040026;
		@AttrRes
		public static final int alertDialogCenterButtons = 0x7f040027;
		@AttrRes
		public static final int alertDialogStyle = 0x7f040028;
		@AttrRes
		public static final int alertDialogTheme = 0x7f040029;
		@AttrRes
		public static final int alignmentMode = 0x7f04002a;
		@AttrRes
		public static final int allowShortcuts = 0x7f04002b;
		@AttrRes
		public static final int allowStacking = 0x7f04002c;
		/**
		 * alpha (0x2d) comes before alphabeticModifiers (0x2e), since a name that is a prefix of
		 * another sorts first.
		 */
		@AttrRes
		public static final int alpha = 0x7f04002d;
		@AttrRes
		public static final int alphabeticModifiers = 0x7f04002e;
		@AttrRes
		public static final int ambientEnabled = 0x7f04002f;
		@AttrRes
		public static final int appTheme = 0x7f040030;
		/**
		 * arcProgressStyle (0x31) comes before arc_angle (0x32) because 'P' (0x50) is lower than
		 * '_' (0x5f). Camel-case names therefore come before underscore names that share the same
		 * stem.
		 */
		@AttrRes
		public static final int arcProgressStyle = 0x7f040031;
		@AttrRes
		public static final int arc_angle = 0x7f040032;
		@AttrRes
		public static final int arc_bottom_text = 0x7f040033;
		@AttrRes
		public static final int arc_bottom_text_size = 0x7f040034;
		@AttrRes
		public static final int arc_finished_color = 0x7f040035;
		@AttrRes
		public static final int arc_max = 0x7f040036;
		@AttrRes
		public static final int arc_progress = 0x7f040037;
		@AttrRes
		public static final int arc_stroke_width = 0x7f040038;
		@AttrRes
		public static final int arc_suffix_text = 0x7f040039;
		@AttrRes
		public static final int arc_suffix_text_padding = 0x7f04003a;
		@AttrRes
		public static final int arc_suffix_text_size = 0x7f04003b;
		@AttrRes
		public static final int arc_text_color = 0x7f04003c;
		@AttrRes
		public static final int arc_text_size = 0x7f04003d;
		@AttrRes
		public static final int arc_unfinished_color = 0x7f04003e;
		@AttrRes
		public static final int arrowHeadLength = 0x7f04003f;
		@AttrRes
		public static final int arrowShaftLength = 0x7f040040;
		@AttrRes
		public static final int autoCompleteTextViewStyle = 0x7f040041;
		@AttrRes
		public static final int autoDismiss = 0x7f040042;
		@AttrRes
		public static final int autoLoadMore = 0x7f040043;
		@AttrRes
		public static final int autoRefresh = 0x7f040044;
		@AttrRes
		public static final int autoSizeMaxTextSize = 0x7f040045;
		@AttrRes
		public static final int autoSizeMinTextSize = 0x7f040046;
		@AttrRes
		public static final int autoSizePresetSizes = 0x7f040047;
		@AttrRes
		public static final int autoSizeStepGranularity = 0x7f040048;
		@AttrRes
		public static final int autoSizeTextType = 0x7f040049;
		@AttrRes
		public static final int auto_play = 0x7f04004a;
		@AttrRes
		public static final int background = 0x7f04004b;
		@AttrRes
		public static final int backgroundColor = 0x7f04004c;
		@AttrRes
		public static final int backgroundSplit = 0x7f04004d;
		@AttrRes
		public static final int backgroundStacked = 0x7f04004e;
		@AttrRes
		public static final int backgroundTint = 0x7f04004f;
		@AttrRes
		public static final int backgroundTintMode = 0x7f040050;
		@AttrRes
		public static final int barLength = 0x7f040051;
		@AttrRes
		public static final int barSize = 0x7f040052;
		@AttrRes
		public static final int behavior_autoHide = 0x7f040053;
		@AttrRes
		public static final int behavior_hideable = 0x7f040054;
		@AttrRes
		public static final int behavior_overlapTop = 0x7f040055;
		@AttrRes
		public static final int behavior_peekHeight = 0x7f040056;
		@AttrRes
		public static final int behavior_skipCollapsed = 0x7f040057;
		@AttrRes
		public static final int blur = 0x7f040058;
		@AttrRes
		public static final int blur_FilterColor = 0x7f040059;
		@AttrRes
		public static final int blur_downScaleFactor = 0x7f04005a;
		@AttrRes
		public static final int blur_radius = 0x7f04005b;
		@AttrRes
		public static final int blur_use_renderscript = 0x7f04005c;
		@AttrRes
		public static final int borderWidth = 0x7f04005d;
		@AttrRes
		public static final int border_color = 0x7f04005e;
		@AttrRes
		public static final int border_inside_color = 0x7f04005f;
		@AttrRes
		public static final int border_outside_color = 0x7f040060;
		@AttrRes
		public static final int border_overlay = 0x7f040061;
		@AttrRes
		public static final int border_thickness = 0x7f040062;
		/**
		 * border_width (0x63) comes before borderlessButtonStyle (0x64): after "border", '_'
		 * (0x5f) is lower than 'l' (0x6c). The underscore ranks above capitals but below
		 * lower-case letters.
		 */
		@AttrRes
		public static final int border_width = 0x7f040063;
		@AttrRes
		public static final int borderlessButtonStyle = 0x7f040064;
		@AttrRes
		public static final int bottomSheetDialogTheme = 0x7f040065;
		@AttrRes
		public static final int bottomSheetStyle = 0x7f040066;
		@AttrRes
		public static final int buttonBarButtonStyle = 0x7f040067;
		@AttrRes
		public static final int buttonBarNegativeButtonStyle = 0x7f040068;
		@AttrRes
		public static final int buttonBarNeutralButtonStyle = 0x7f040069;
		@AttrRes
		public static final int buttonBarPositiveButtonStyle = 0x7f04006a;
		@AttrRes
		public static final int buttonBarStyle = 0x7f04006b;
		@AttrRes
		public static final int buttonGravity = 0x7f04006c;
		@AttrRes
		public static final int buttonPanelSideLayout = 0x7f04006d;
		@AttrRes
		public static final int buttonSize = 0x7f04006e;
		@AttrRes
		public static final int buttonStyle = 0x7f04006f;
		@AttrRes
		public static final int buttonStyleSmall = 0x7f040070;
		@AttrRes
		public static final int buttonTint = 0x7f040071;
		@AttrRes
		public static final int buttonTintMode = 0x7f040072;
		@AttrRes
		public static final int buyButtonAppearance = 0x7f040073;
		@AttrRes
		public static final int buyButtonHeight = 0x7f040074;
		@AttrRes
		public static final int buyButtonText = 0x7f040075;
		@AttrRes
		public static final int buyButtonWidth = 0x7f040076;
		@AttrRes
		public static final int cameraBearing = 0x7f040077;
		@AttrRes
		public static final int cameraMaxZoomPreference = 0x7f040078;
		@AttrRes
		public static final int cameraMinZoomPreference = 0x7f040079;
		@AttrRes
		public static final int cameraTargetLat = 0x7f04007a;
		@AttrRes
		public static final int cameraTargetLng = 0x7f04007b;
		@AttrRes
		public static final int cameraTilt = 0x7f04007c;
		@AttrRes
		public static final int cameraZoom = 0x7f04007d;
		@AttrRes
		public static final int cardBackgroundColor = 0x7f04007e;
		@AttrRes
		public static final int cardCornerRadius = 0x7f04007f;
		@AttrRes
		public static final int cardElevation = 0x7f040080;
		@AttrRes
		public static final int cardMaxElevation = 0x7f040081;
		@AttrRes
		public static final int cardPreventCornerOverlap = 0x7f040082;
		@AttrRes
		public static final int cardUseCompatPadding = 0x7f040083;
		@AttrRes
		public static final int castBackground = 0x7f040084;
		@AttrRes
		public static final int castBackgroundColor = 0x7f040085;
		@AttrRes
		public static final int castButtonBackgroundColor = 0x7f040086;
		@AttrRes
		public static final int castButtonColor = 0x7f040087;
		@AttrRes
		public static final int castButtonText = 0x7f040088;
		@AttrRes
		public static final int castButtonTextAppearance = 0x7f040089;
		@AttrRes
		public static final int castClosedCaptionsButtonDrawable = 0x7f04008a;
		@AttrRes
		public static final int castControlButtons = 0x7f04008b;
		@AttrRes
		public static final int castExpandedControllerStyle = 0x7f04008c;
		@AttrRes
		public static final int castExpandedControllerToolbarStyle = 0x7f04008d;
		@AttrRes
		public static final int castFocusRadius = 0x7f04008e;
		@AttrRes
		public static final int castForward30ButtonDrawable = 0x7f04008f;
		@AttrRes
		public static final int castIntroOverlayStyle = 0x7f040090;
		@AttrRes
		public static final int castLargePauseButtonDrawable = 0x7f040091;
		@AttrRes
		public static final int castLargePlayButtonDrawable = 0x7f040092;
		@AttrRes
		public static final int castLargeStopButtonDrawable = 0x7f040093;
		@AttrRes
		public static final int castMiniControllerStyle = 0x7f040094;
		@AttrRes
		public static final int castMuteToggleButtonDrawable = 0x7f040095;
		@AttrRes
		public static final int castPauseButtonDrawable = 0x7f040096;
		@AttrRes
		public static final int castPlayButtonDrawable = 0x7f040097;
		@AttrRes
		public static final int castProgressBarColor = 0x7f040098;
		@AttrRes
		public static final int castRewind30ButtonDrawable = 0x7f040099;
		@AttrRes
		public static final int castSeekBarProgressDrawable = 0x7f04009a;
		@AttrRes
		public static final int castSeekBarThumbDrawable = 0x7f04009b;
		@AttrRes
		public static final int castShowImageThumbnail = 0x7f04009c;
		@AttrRes
		public static final int castSkipNextButtonDrawable = 0x7f04009d;
		@AttrRes
		public static final int castSkipPreviousButtonDrawable = 0x7f04009e;
		@AttrRes
		public static final int castStopButtonDrawable = 0x7f04009f;
		@AttrRes
		public static final int castSubtitleTextAppearance = 0x7f0400a0;
		@AttrRes
		public static final int castTitleTextAppearance = 0x7f0400a1;
		@AttrRes
		public static final int checkboxStyle = 0x7f0400a2;
		@AttrRes
		public static final int checkedTextViewStyle = 0x7f0400a3;
		@AttrRes
		public static final int circleCrop = 0x7f0400a4;
		@AttrRes
		public static final int circleProgressStyle = 0x7f0400a5;
		@AttrRes
		public static final int circle_finished_color = 0x7f0400a6;
		@AttrRes
		public static final int circle_max = 0x7f0400a7;
		@AttrRes
		public static final int circle_prefix_text = 0x7f0400a8;
		@AttrRes
		public static final int circle_progress = 0x7f0400a9;
		@AttrRes
		public static final int circle_suffix_text = 0x7f0400aa;
		@AttrRes
		public static final int circle_text_color = 0x7f0400ab;
		@AttrRes
		public static final int circle_text_size = 0x7f0400ac;
		@AttrRes
		public static final int circle_unfinished_color = 0x7f0400ad;
		@AttrRes
		public static final int closeIcon = 0x7f0400ae;
		@AttrRes
		public static final int closeItemLayout = 0x7f0400af;
		@AttrRes
		public static final int collapseContentDescription = 0x7f0400b0;
		@AttrRes
		public static final int collapseIcon = 0x7f0400b1;
		@AttrRes
		public static final int collapsedTitleGravity = 0x7f0400b2;
		@AttrRes
		public static final int collapsedTitleTextAppearance = 0x7f0400b3;
		/**
		 * A field named color inside attr does not collide with the nested class R2.color. Java
		 * resolves R2.attr.color as this field and R2.color as the class, because the qualifier in
		 * front picks between them.
		 */
		@AttrRes
		public static final int color = 0x7f0400b4;
		/**
		 * colorAccent appears here at 0x7f0400b5 and again in the color class at 0x7f060046. The
		 * attribute version is resolved through the theme, while the color version points directly
		 * at a color resource.
		 */
		@AttrRes
		public static final int colorAccent = 0x7f0400b5;
		@AttrRes
		public static final int colorBackgroundFloating = 0x7f0400b6;
		@AttrRes
		public static final int colorButtonNormal = 0x7f0400b7;
		@AttrRes
		public static final int colorControlActivated = 0x7f0400b8;
		@AttrRes
		public static final int colorControlHighlight = 0x7f0400b9;
		@AttrRes
		public static final int colorControlNormal = 0x7f0400ba;
		@AttrRes
		public static final int colorError = 0x7f0400bb;
		@AttrRes
		public static final int colorPrimary = 0x7f0400bc;
		@AttrRes
		public static final int colorPrimaryDark = 0x7f0400bd;
		@AttrRes
		public static final int colorScheme = 0x7f0400be;
		@AttrRes
		public static final int colorSwitchThumbNormal = 0x7f0400bf;
		@AttrRes
		public static final int columnCount = 0x7f0400c0;
		@AttrRes
		public static final int columnOrderPreserved = 0x7f0400c1;
		@AttrRes
		public static final int commitIcon = 0x7f0400c2;
		@AttrRes
		public static final int contentDescription = 0x7f0400c3;
		@AttrRes
		public static final int contentInsetEnd = 0x7f0400c4;
		@AttrRes
		public static final int contentInsetEndWithActions = 0x7f0400c5;
		@AttrRes
		public static final int contentInsetLeft = 0x7f0400c6;
		@AttrRes
		public static final int contentInsetRight = 0x7f0400c7;
		@AttrRes
		public static final int contentInsetStart = 0x7f0400c8;
		@AttrRes
		public static final int contentInsetStartWithNavigation = 0x7f0400c9;
		@AttrRes
		public static final int contentPadding = 0x7f0400ca;
		@AttrRes
		public static final int contentPaddingBottom = 0x7f0400cb;
		@AttrRes
		public static final int contentPaddingLeft = 0x7f0400cc;
		@AttrRes
		public static final int contentPaddingRight = 0x7f0400cd;
		@AttrRes
		public static final int contentPaddingTop = 0x7f0400ce;
		@AttrRes
		public static final int contentProviderUri = 0x7f0400cf;
		@AttrRes
		public static final int contentScrim = 0x7f0400d0;
		@AttrRes
		public static final int contentView = 0x7f0400d1;
		@AttrRes
		public static final int controlBackground = 0x7f0400d2;
		@AttrRes
		public static final int corpusId = 0x7f0400d3;
		@AttrRes
		public static final int corpusVersion = 0x7f0400d4;
		@AttrRes
		public static final int counterEnabled = 0x7f0400d5;
		@AttrRes
		public static final int counterMaxLength = 0x7f0400d6;
		@AttrRes
		public static final int counterOverflowTextAppearance = 0x7f0400d7;
		@AttrRes
		public static final int counterTextAppearance = 0x7f0400d8;
		@AttrRes
		public static final int customNavigationLayout = 0x7f0400d9;
		@AttrRes
		public static final int customThemeStyle = 0x7f0400da;
		@AttrRes
		public static final int defaultIntentAction = 0x7f0400db;
		@AttrRes
		public static final int defaultIntentActivity = 0x7f0400dc;
		@AttrRes
		public static final int defaultIntentData = 0x7f0400dd;
		@AttrRes
		public static final int defaultQueryHint = 0x7f0400de;
		@AttrRes
		public static final int dialogPreferredPadding = 0x7f0400df;
		@AttrRes
		public static final int dialogTheme = 0x7f0400e0;
		@AttrRes
		public static final int disableChildrenWhenDisabled = 0x7f0400e1;
		@AttrRes
		public static final int displayOptions = 0x7f0400e2;
		@AttrRes
		public static final int divider = 0x7f0400e3;
		@AttrRes
		public static final int dividerHorizontal = 0x7f0400e4;
		@AttrRes
		public static final int dividerPadding = 0x7f0400e5;
		@AttrRes
		public static final int dividerVertical = 0x7f0400e6;
		@AttrRes
		public static final int documentMaxAgeSecs = 0x7f0400e7;
		@AttrRes
		public static final int donutProgressStyle = 0x7f0400e8;
		@AttrRes
		public static final int donut_background_color = 0x7f0400e9;
		@AttrRes
		public static final int donut_finished_color = 0x7f0400ea;
		@AttrRes
		public static final int donut_finished_stroke_width = 0x7f0400eb;
		@AttrRes
		public static final int donut_inner_bottom_text = 0x7f0400ec;
		@AttrRes
		public static final int donut_inner_bottom_text_color = 0x7f0400ed;
		@AttrRes
		public static final int donut_inner_bottom_text_size = 0x7f0400ee;
		@AttrRes
		public static final int donut_max = 0x7f0400ef;
		@AttrRes
		public static final int donut_prefix_text = 0x7f0400f0;
		@AttrRes
		public static final int donut_progress = 0x7f0400f1;
		@AttrRes
		public static final int donut_suffix_text = 0x7f0400f2;
		@AttrRes
		public static final int donut_text = 0x7f0400f3;
		@AttrRes
		public static final int donut_text_color = 0x7f0400f4;
		@AttrRes
		public static final int donut_text_size = 0x7f0400f5;
		@AttrRes
		public static final int donut_unfinished_color = 0x7f0400f6;
		@AttrRes
		public static final int donut_unfinished_stroke_width = 0x7f0400f7;
		@AttrRes
		public static final int drawableSize = 0x7f0400f8;
		@AttrRes
		public static final int drawablevalue = 0x7f0400f9;
		@AttrRes
		public static final int drawerArrowStyle = 0x7f0400fa;
		@AttrRes
		public static final int dropDownListViewStyle = 0x7f0400fb;
		@AttrRes
		public static final int dropdownListPreferredItemHeight = 0x7f0400fc;
		@AttrRes
		public static final int editTextBackground = 0x7f0400fd;
		@AttrRes
		public static final int editTextColor = 0x7f0400fe;
		@AttrRes
		public static final int editTextStyle = 0x7f0400ff;
		@AttrRes
		public static final int elevation = 0x7f040100;
		@AttrRes
		public static final int entries = 0x7f040101;
		@AttrRes
		public static final int environment = 0x7f040102;
		@AttrRes
		public static final int errorEnabled = 0x7f040103;
		@AttrRes
		public static final int errorTextAppearance = 0x7f040104;
		@AttrRes
		public static final int expandActivityOverflowButtonDrawable = 0x7f040105;
		@AttrRes
		public static final int expanded = 0x7f040106;
		@AttrRes
		public static final int expandedTitleGravity = 0x7f040107;
		@AttrRes
		public static final int expandedTitleMargin = 0x7f040108;
		@AttrRes
		public static final int expandedTitleMarginBottom = 0x7f040109;
		@AttrRes
		public static final int expandedTitleMarginEnd = 0x7f04010a;
		@AttrRes
		public static final int expandedTitleMarginStart = 0x7f04010b;
		@AttrRes
		public static final int expandedTitleMarginTop = 0x7f04010c;
		@AttrRes
		public static final int expandedTitleTextAppearance = 0x7f04010d;
		@AttrRes
		public static final int fabSize = 0x7f04010e;
		@AttrRes
		public static final int fastScrollEnabled = 0x7f04010f;
		@AttrRes
		public static final int fastScrollHorizontalThumbDrawable = 0x7f040110;
		@AttrRes
		public static final int fastScrollHorizontalTrackDrawable = 0x7f040111;
		@AttrRes
		public static final int fastScrollVerticalThumbDrawable = 0x7f040112;
		@AttrRes
		public static final int fastScrollVerticalTrackDrawable = 0x7f040113;
		@AttrRes
		public static final int featureType = 0x7f040114;
		@AttrRes
		public static final int font = 0x7f040115;
		@AttrRes
		public static final int fontFamily = 0x7f040116;
		@AttrRes
		public static final int fontProviderAuthority = 0x7f040117;
		@AttrRes
		public static final int fontProviderCerts = 0x7f040118;
		@AttrRes
		public static final int fontProviderFetchStrategy = 0x7f040119;
		@AttrRes
		public static final int fontProviderFetchTimeout = 0x7f04011a;
		@AttrRes
		public static final int fontProviderPackage = 0x7f04011b;
		@AttrRes
		public static final int fontProviderQuery = 0x7f04011c;
		@AttrRes
		public static final int fontStyle = 0x7f04011d;
		@AttrRes
		public static final int fontWeight = 0x7f04011e;
		@AttrRes
		public static final int foregroundInsidePadding = 0x7f04011f;
		@AttrRes
		public static final int fragmentMode = 0x7f040120;
		@AttrRes
		public static final int fragmentStyle = 0x7f040121;
		@AttrRes
		public static final int gapBetweenBars = 0x7f040122;
		@AttrRes
		public static final int goIcon = 0x7f040123;
		@AttrRes
		public static final int headerLayout = 0x7f040124;
		@AttrRes
		public static final int headerView = 0x7f040125;
		@AttrRes
		public static final int height = 0x7f040126;
		@AttrRes
		public static final int hideOnContentScroll = 0x7f040127;
		@AttrRes
		public static final int hintAnimationEnabled = 0x7f040128;
		@AttrRes
		public static final int hintEnabled = 0x7f040129;
		@AttrRes
		public static final int hintTextAppearance = 0x7f04012a;
		@AttrRes
		public static final int homeAsUpIndicator = 0x7f04012b;
		@AttrRes
		public static final int homeLayout = 0x7f04012c;
		@AttrRes
		public static final int icon = 0x7f04012d;
		@AttrRes
		public static final int iconTint = 0x7f04012e;
		@AttrRes
		public static final int iconTintMode = 0x7f04012f;
		@AttrRes
		public static final int iconifiedByDefault = 0x7f040130;
		@AttrRes
		public static final int imageAspectRatio = 0x7f040131;
		@AttrRes
		public static final int imageAspectRatioAdjust = 0x7f040132;
		@AttrRes
		public static final int imageButtonStyle = 0x7f040133;
		@AttrRes
		public static final int indeterminateProgressStyle = 0x7f040134;
		@AttrRes
		public static final int indexPrefixes = 0x7f040135;
		@AttrRes
		public static final int initialActivityCount = 0x7f040136;
		@AttrRes
		public static final int inputEnabled = 0x7f040137;
		@AttrRes
		public static final int insetForeground = 0x7f040138;
		@AttrRes
		public static final int isAutoLoadOnBottom = 0x7f040139;
		@AttrRes
		public static final int isDropDownStyle = 0x7f04013a;
		@AttrRes
		public static final int isHeaderParallax = 0x7f04013b;
		@AttrRes
		public static final int isHeightMatchParent = 0x7f04013c;
		@AttrRes
		public static final int isLightTheme = 0x7f04013d;
		@AttrRes
		public static final int isOnBottomStyle = 0x7f04013e;
		@AttrRes
		public static final int isWidthMatchParent = 0x7f04013f;
		@AttrRes
		public static final int itemBackground = 0x7f040140;
		@AttrRes
		public static final int itemBackground1 = 0x7f040141;
		@AttrRes
		public static final int itemIconTint = 0x7f040142;
		@AttrRes
		public static final int itemPadding = 0x7f040143;
		@AttrRes
		public static final int itemTextAppearance = 0x7f040144;
		@AttrRes
		public static final int itemTextColor = 0x7f040145;
		@AttrRes
		public static final int itemsClickables = 0x7f040146;
		@AttrRes
		public static final int keylines = 0x7f040147;
		@AttrRes
		public static final int latLngBoundsNorthEastLatitude = 0x7f040148;
		@AttrRes
		public static final int latLngBoundsNorthEastLongitude = 0x7f040149;
		@AttrRes
		public static final int latLngBoundsSouthWestLatitude = 0x7f04014a;
		@AttrRes
		public static final int latLngBoundsSouthWestLongitude = 0x7f04014b;
		/**
		 * layout here is 0x7f04014c; the view ID of the same name is 0x7f0c0224. Mixing them up
		 * passes a number of the wrong type, which finds nothing or finds an unrelated resource.
		 */
		@AttrRes
		public static final int layout = 0x7f04014c;
		@AttrRes
		public static final int layoutManager = 0x7f04014d;
		@AttrRes
		public static final int layout_anchor = 0x7f04014e;
		@AttrRes
		public static final int layout_anchorGravity = 0x7f04014f;
		@AttrRes
		public static final int layout_auto_baseheight = 0x7f040150;
		@AttrRes
		public static final int layout_auto_basewidth = 0x7f040151;
		@AttrRes
		public static final int layout_behavior = 0x7f040152;
		@AttrRes
		public static final int layout_collapseMode = 0x7f040153;
		/**
		 * layout_collapseParallaxMultiplier closes the hex-written run at entry 0x154; the next
		 * field continues from there in decimal.
		 */
		@AttrRes
		public static final int layout_collapseParallaxMultiplier = 0x7f040154;



        /**
         * Decimal literals denote the same int values as the hex ones above. Here 2130968917 −
         * 2130968576 (0x7f040000) = 341 = 0x155, so layout_column is 0x7f040155, one past
         * layout_collapseParallaxMultiplier. Every value stays below Integer.MAX_VALUE
         * (2147483647), so no literal here overflows or becomes negative.
         */
        @AttrRes
        public static final int layout_column = 2130968917;
        @AttrRes
        public static final int layout_columnSpan = 2130968918;
        @AttrRes
        public static final int layout_columnWeight = 2130968919;
        @AttrRes
        public static final int layout_dodgeInsetEdges = 2130968920;
        @AttrRes
        public static final int layout_gravity = 2130968921;
        @AttrRes
        public static final int layout_insetEdge = 2130968922;
        @AttrRes
        public static final int layout_keyline = 2130968923;
        @AttrRes
        public static final int layout_row = 2130968924;
        @AttrRes
        public static final int layout_rowSpan = 2130968925;
        @AttrRes
        public static final int layout_rowWeight = 2130968926;
        @AttrRes
        public static final int layout_scrollFlags = 2130968927;
        @AttrRes
        public static final int layout_scrollInterpolator = 2130968928;
        @AttrRes
        public static final int leftBelowText = 2130968929;
        @AttrRes
        public static final int leftBelowTextColor = 2130968930;
        @AttrRes
        public static final int leftBelowTextSize = 2130968931;
        @AttrRes
        public static final int leftBelowTextVisibility = 2130968932;
        @AttrRes
        public static final int leftDrawable = 2130968933;
        @AttrRes
        public static final int leftImageId = 2130968934;
        @AttrRes
        public static final int leftImageVisibility = 2130968935;
        @AttrRes
        public static final int leftText = 2130968936;
        @AttrRes
        public static final int leftTextColor = 2130968937;
        @AttrRes
        public static final int leftTextSize = 2130968938;
        @AttrRes
        public static final int leftTextVisibility = 2130968939;
        @AttrRes
        public static final int linesCenterColor = 2130968940;
        @AttrRes
        public static final int listChoiceBackgroundIndicator = 2130968941;
        @AttrRes
        public static final int listDividerAlertDialog = 2130968942;
        @AttrRes
        public static final int listItemLayout = 2130968943;
        @AttrRes
        public static final int listLayout = 2130968944;
        @AttrRes
        public static final int listMenuViewStyle = 2130968945;
        @AttrRes
        public static final int listPopupWindowStyle = 2130968946;
        @AttrRes
        public static final int listPreferredItemHeight = 2130968947;
        @AttrRes
        public static final int listPreferredItemHeightLarge = 2130968948;
        @AttrRes
        public static final int listPreferredItemHeightSmall = 2130968949;
        @AttrRes
        public static final int listPreferredItemPaddingLeft = 2130968950;
        @AttrRes
        public static final int listPreferredItemPaddingRight = 2130968951;
        @AttrRes
        public static final int liteMode = 2130968952;
        @AttrRes
        public static final int logo = 2130968953;
        @AttrRes
        public static final int logoDescription = 2130968954;
        /**
         * The m-prefixed names come before mapType because capitals sort below lower-case letters:
         * mTodayViewVisibility is 2130968998 (0x7f0401a6), and mapType follows at 2130968999
         * (0x7f0401a7).
         */
        @AttrRes
        public static final int mBackground = 2130968955;
        @AttrRes
        public static final int mBottomLineColor = 2130968956;
        @AttrRes
        public static final int mLeftDrawable = 2130968957;
        @AttrRes
        public static final int mLeftImage = 2130968958;
        @AttrRes
        public static final int mLeftImageId = 2130968959;
        @AttrRes
        public static final int mLeftImageVisibility = 2130968960;
        @AttrRes
        public static final int mLeftTitleId = 2130968961;
        @AttrRes
        public static final int mLeftTitleText = 2130968962;
        @AttrRes
        public static final int mLeftTitleTextColor = 2130968963;
        @AttrRes
        public static final int mLeftTitleTextSize = 2130968964;
        @AttrRes
        public static final int mLeftTitleTextVisibility = 2130968965;
        @AttrRes
        public static final int mLeftTitleWidth = 2130968966;
        @AttrRes
        public static final int mLeftViewId = 2130968967;
        @AttrRes
        public static final int mLeftViewSrc = 2130968968;
        @AttrRes
        public static final int mLeftViewVisibility = 2130968969;
        @AttrRes
        public static final int mRightDrawable = 2130968970;
        @AttrRes
        public static final int mRightImage = 2130968971;
        @AttrRes
        public static final int mRightImageId = 2130968972;
        @AttrRes
        public static final int mRightImageVisibility = 2130968973;
        @AttrRes
        public static final int mRightText = 2130968974;
        @AttrRes
        public static final int mRightTextColor = 2130968975;
        @AttrRes
        public static final int mRightTextId = 2130968976;
        @AttrRes
        public static final int mRightTextSize = 2130968977;
        @AttrRes
        public static final int mRightTextVisibility = 2130968978;
        @AttrRes
        public static final int mRightViewId = 2130968979;
        @AttrRes
        public static final int mRightViewSrc = 2130968980;
        @AttrRes
        public static final int mRightViewVisibility = 2130968981;
        @AttrRes
        public static final int mTitleColor = 2130968982;
        @AttrRes
        public static final int mTitleText = 2130968983;
        @AttrRes
        public static final int mTitleTextSize = 2130968984;
        @AttrRes
        public static final int mTitleTextVisibility = 2130968985;
        @AttrRes
        public static final int mTitleViewId = 2130968986;
        @AttrRes
        public static final int mTitleViewText = 2130968987;
        @AttrRes
        public static final int mTitleViewTextColor = 2130968988;
        @AttrRes
        public static final int mTitleViewTextSize = 2130968989;
        @AttrRes
        public static final int mTitleViewTextVisibility = 2130968990;
        @AttrRes
        public static final int mTodayText = 2130968991;
        @AttrRes
        public static final int mTodayTextBackground = 2130968992;
        @AttrRes
        public static final int mTodayTextColor = 2130968993;
        @AttrRes
        public static final int mTodayTextSize = 2130968994;
        @AttrRes
        public static final int mTodayTextVisibility = 2130968995;
        @AttrRes
        public static final int mTodayViewId = 2130968996;
        @AttrRes
        public static final int mTodayViewSrc = 2130968997;
        @AttrRes
        public static final int mTodayViewVisibility = 2130968998;
        /**
         * mapType is 2130968999, which works out to entry 423, or 0x1a7, within the attribute
         * type.
         */
        @AttrRes
        public static final int mapType = 2130968999;
        @AttrRes
        public static final int maskedWalletDetailsBackground = 2130969000;
        @AttrRes
        public static final int maskedWalletDetailsButtonBackground = 2130969001;
        @AttrRes
        public static final int maskedWalletDetailsButtonTextAppearance = 2130969002;
        @AttrRes
        public static final int maskedWalletDetailsHeaderTextAppearance = 2130969003;
        @AttrRes
        public static final int maskedWalletDetailsLogoImageType = 2130969004;
        @AttrRes
        public static final int maskedWalletDetailsLogoTextColor = 2130969005;
        @AttrRes
        public static final int maskedWalletDetailsTextAppearance = 2130969006;
        @AttrRes
        public static final int max = 2130969007;
        @AttrRes
        public static final int maxActionInlineWidth = 2130969008;
        @AttrRes
        public static final int maxButtonHeight = 2130969009;
        @AttrRes
        public static final int measureWithLargestChild = 2130969010;
        @AttrRes
        public static final int menu = 2130969011;
        @AttrRes
        public static final int metro_divider = 2130969012;
        @AttrRes
        public static final int midText = 2130969013;
        @AttrRes
        public static final int midTextColor = 2130969014;
        @AttrRes
        public static final int midTextSize = 2130969015;
        @AttrRes
        public static final int midTextVisibility = 2130969016;
        @AttrRes
        public static final int middleBarArrowSize = 2130969017;
        @AttrRes
        public static final int multiChoiceItemLayout = 2130969018;
        @AttrRes
        public static final int navigationContentDescription = 2130969019;
        @AttrRes
        public static final int navigationIcon = 2130969020;
        @AttrRes
        public static final int navigationMode = 2130969021;
        @AttrRes
        public static final int noIndex = 2130969022;
        @AttrRes
        public static final int numberProgressBarStyle = 2130969023;
        @AttrRes
        public static final int numericModifiers = 2130969024;
        @AttrRes
        public static final int orientation = 2130969025;
        @AttrRes
        public static final int overlapAnchor = 2130969026;
        @AttrRes
        public static final int paddingBottomNoButtons = 2130969027;
        @AttrRes
        public static final int paddingEnd = 2130969028;
        @AttrRes
        public static final int paddingStart = 2130969029;
        @AttrRes
        public static final int paddingTopNoTitle = 2130969030;
        @AttrRes
        public static final int panelBackground = 2130969031;
        @AttrRes
        public static final int panelMenuListTheme = 2130969032;
        @AttrRes
        public static final int panelMenuListWidth = 2130969033;
        @AttrRes
        public static final int paramName = 2130969034;
        @AttrRes
        public static final int paramValue = 2130969035;
        @AttrRes
        public static final int passwordToggleContentDescription = 2130969036;
        @AttrRes
        public static final int passwordToggleDrawable = 2130969037;
        @AttrRes
        public static final int passwordToggleEnabled = 2130969038;
        @AttrRes
        public static final int passwordToggleTint = 2130969039;
        @AttrRes
        public static final int passwordToggleTintMode = 2130969040;
        @AttrRes
        public static final int perAccountTemplate = 2130969041;
        @AttrRes
        public static final int pickerUI = 2130969042;
        @AttrRes
        public static final int popupMenuStyle = 2130969043;
        @AttrRes
        public static final int popupPromptView = 2130969044;
        @AttrRes
        public static final int popupTheme = 2130969045;
        @AttrRes
        public static final int popupWindowStyle = 2130969046;
        @AttrRes
        public static final int preserveIconSpacing = 2130969047;
        @AttrRes
        public static final int pressedTranslationZ = 2130969048;
        @AttrRes
        public static final int progress = 2130969049;
        @AttrRes
        public static final int progressBarPadding = 2130969050;
        @AttrRes
        public static final int progressBarStyle = 2130969051;
        @AttrRes
        public static final int progress_reached_bar_height = 2130969052;
        @AttrRes
        public static final int progress_reached_color = 2130969053;
        @AttrRes
        public static final int progress_text_color = 2130969054;
        @AttrRes
        public static final int progress_text_offset = 2130969055;
        @AttrRes
        public static final int progress_text_size = 2130969056;
        @AttrRes
        public static final int progress_text_visibility = 2130969057;
        @AttrRes
        public static final int progress_unreached_bar_height = 2130969058;
        @AttrRes
        public static final int progress_unreached_color = 2130969059;
        @AttrRes
        public static final int prompt = 2130969060;
        @AttrRes
        public static final int ptr_content = 2130969061;
        @AttrRes
        public static final int ptr_duration_to_close = 2130969062;
        @AttrRes
        public static final int ptr_duration_to_close_header = 2130969063;
        @AttrRes
        public static final int ptr_header = 2130969064;
        @AttrRes
        public static final int ptr_keep_header_when_refresh = 2130969065;
        @AttrRes
        public static final int ptr_pull_to_fresh = 2130969066;
        @AttrRes
        public static final int ptr_ratio_of_header_height_to_refresh = 2130969067;
        @AttrRes
        public static final int ptr_resistance = 2130969068;
        @AttrRes
        public static final int ptr_rotate_ani_time = 2130969069;
        @AttrRes
        public static final int queryBackground = 2130969070;
        @AttrRes
        public static final int queryHint = 2130969071;
        @AttrRes
        public static final int radioButtonStyle = 2130969072;
        @AttrRes
        public static final int ratingBarStyle = 2130969073;
        @AttrRes
        public static final int ratingBarStyleIndicator = 2130969074;
        @AttrRes
        public static final int ratingBarStyleSmall = 2130969075;
        @AttrRes
        public static final int reverseLayout = 2130969076;
        @AttrRes
        public static final int rightDrawable = 2130969077;
        @AttrRes
        public static final int rightImageId = 2130969078;
        @AttrRes
        public static final int rightImageVisibility = 2130969079;
        @AttrRes
        public static final int rightPadding = 2130969080;
        @AttrRes
        public static final int rightText = 2130969081;
        @AttrRes
        public static final int rightTextColor = 2130969082;
        @AttrRes
        public static final int rightTextId = 2130969083;
        @AttrRes
        public static final int rightTextSize = 2130969084;
        @AttrRes
        public static final int rightTextVisibility = 2130969085;
        @AttrRes
        public static final int rightToggleBackground = 2130969086;
        @AttrRes
        public static final int rightToggleId = 2130969087;
        @AttrRes
        public static final int rightToggleIsChecked = 2130969088;
        @AttrRes
        public static final int rightToggleVisibility = 2130969089;
        @AttrRes
        public static final int rippleColor = 2130969090;
        @AttrRes
        public static final int rowCount = 2130969091;
        @AttrRes
        public static final int rowOrderPreserved = 2130969092;
        @AttrRes
        public static final int schemaOrgProperty = 2130969093;
        @AttrRes
        public static final int schemaOrgType = 2130969094;
        @AttrRes
        public static final int scopeUris = 2130969095;
        @AttrRes
        public static final int scrimAnimationDuration = 2130969096;
        @AttrRes
        public static final int scrimVisibleHeightTrigger = 2130969097;
        @AttrRes
        public static final int searchEnabled = 2130969098;
        @AttrRes
        public static final int searchHintIcon = 2130969099;
        @AttrRes
        public static final int searchIcon = 2130969100;
        @AttrRes
        public static final int searchLabel = 2130969101;
        @AttrRes
        public static final int searchViewStyle = 2130969102;
        @AttrRes
        public static final int sectionContent = 2130969103;
        @AttrRes
        public static final int sectionFormat = 2130969104;
        @AttrRes
        public static final int sectionId = 2130969105;
        @AttrRes
        public static final int sectionType = 2130969106;
        @AttrRes
        public static final int sectionWeight = 2130969107;
        @AttrRes
        public static final int seekBarStyle = 2130969108;
        @AttrRes
        public static final int selectableItemBackground = 2130969109;
        @AttrRes
        public static final int selectableItemBackgroundBorderless = 2130969110;
        @AttrRes
        public static final int semanticallySearchable = 2130969111;
        @AttrRes
        public static final int settingsDescription = 2130969112;
        @AttrRes
        public static final int showAsAction = 2130969113;
        @AttrRes
        public static final int showDividers = 2130969114;
        @AttrRes
        public static final int showText = 2130969115;
        @AttrRes
        public static final int showTitle = 2130969116;
        @AttrRes
        public static final int singleChoiceItemLayout = 2130969117;
        @AttrRes
        public static final int sourceClass = 2130969118;
        @AttrRes
        public static final int spanCount = 2130969119;
        @AttrRes
        public static final int spinBars = 2130969120;
        @AttrRes
        public static final int spinnerDropDownItemStyle = 2130969121;
        @AttrRes
        public static final int spinnerMode = 2130969122;
        @AttrRes
        public static final int spinnerStyle = 2130969123;
        @AttrRes
        public static final int splitTrack = 2130969124;
        @AttrRes
        public static final int srcCompat = 2130969125;
        @AttrRes
        public static final int stackFromEnd = 2130969126;
        @AttrRes
        public static final int state_above_anchor = 2130969127;
        @AttrRes
        public static final int state_collapsed = 2130969128;
        @AttrRes
        public static final int state_collapsible = 2130969129;
        @AttrRes
        public static final int statusBarBackground = 2130969130;
        @AttrRes
        public static final int statusBarScrim = 2130969131;
        @AttrRes
        public static final int subMenuArrow = 2130969132;
        @AttrRes
        public static final int submitBackground = 2130969133;
        @AttrRes
        public static final int subsectionSeparator = 2130969134;
        @AttrRes
        public static final int subtitle = 2130969135;
        @AttrRes
        public static final int subtitleTextAppearance = 2130969136;
        @AttrRes
        public static final int subtitleTextColor = 2130969137;
        @AttrRes
        public static final int subtitleTextStyle = 2130969138;
        @AttrRes
        public static final int suggestionRowLayout = 2130969139;
        @AttrRes
        public static final int switchMinWidth = 2130969140;
        @AttrRes
        public static final int switchPadding = 2130969141;
        @AttrRes
        public static final int switchStyle = 2130969142;
        @AttrRes
        public static final int switchTextAppearance = 2130969143;
        @AttrRes
        public static final int tabBackground = 2130969144;
        @AttrRes
        public static final int tabContentStart = 2130969145;
        @AttrRes
        public static final int tabGravity = 2130969146;
        @AttrRes
        public static final int tabIndicatorColor = 2130969147;
        @AttrRes
        public static final int tabIndicatorHeight = 2130969148;
        @AttrRes
        public static final int tabMaxWidth = 2130969149;
        @AttrRes
        public static final int tabMinWidth = 2130969150;
        /**
         * tabMode is 2130969151, which works out to entry 575, or 0x23f. That differs from the
         * view ID tabMode at 0x7f0c0469 in both the type byte and the entry.
         */
        @AttrRes
        public static final int tabMode = 2130969151;
        @AttrRes
        public static final int tabPadding = 2130969152;
        @AttrRes
        public static final int tabPaddingBottom = 2130969153;
        @AttrRes
        public static final int tabPaddingEnd = 2130969154;
        @AttrRes
        public static final int tabPaddingStart = 2130969155;
        @AttrRes
        public static final int tabPaddingTop = 2130969156;
        @AttrRes
        public static final int tabSelectedTextColor = 2130969157;
        @AttrRes
        public static final int tabTextAppearance = 2130969158;
        @AttrRes
        public static final int tabTextColor = 2130969159;
        @AttrRes
        public static final int textAllCaps = 2130969160;
        @AttrRes
        public static final int textAppearanceLargePopupMenu = 2130969161;
        @AttrRes
        public static final int textAppearanceListItem = 2130969162;
        @AttrRes
        public static final int textAppearanceListItemSecondary = 2130969163;
        @AttrRes
        public static final int textAppearanceListItemSmall = 2130969164;
        @AttrRes
        public static final int textAppearancePopupMenuHeader = 2130969165;
        @AttrRes
        public static final int textAppearanceSearchResultSubtitle = 2130969166;
        @AttrRes
        public static final int textAppearanceSearchResultTitle = 2130969167;
        @AttrRes
        public static final int textAppearanceSmallPopupMenu = 2130969168;
        @AttrRes
        public static final int textCenterColor = 2130969169;
        @AttrRes
        public static final int textColorAlertDialogListItem = 2130969170;
        @AttrRes
        public static final int textColorError = 2130969171;
        @AttrRes
        public static final int textColorSearchUrl = 2130969172;
        @AttrRes
        public static final int textNoCenterColor = 2130969173;
        @AttrRes
        public static final int theme = 2130969174;
        @AttrRes
        public static final int thickness = 2130969175;
        @AttrRes
        public static final int thumbTextPadding = 2130969176;
        @AttrRes
        public static final int thumbTint = 2130969177;
        @AttrRes
        public static final int thumbTintMode = 2130969178;
        @AttrRes
        public static final int tickMark = 2130969179;
        @AttrRes
        public static final int tickMarkTint = 2130969180;
        @AttrRes
        public static final int tickMarkTintMode = 2130969181;
        @AttrRes
        public static final int tint = 2130969182;
        @AttrRes
        public static final int tintMode = 2130969183;
        /**
         * title is 2130969184, that is, entry 608 or 0x260.
         */
        @AttrRes
        public static final int title = 2130969184;
        @AttrRes
        public static final int titleColor = 2130969185;
        @AttrRes
        public static final int titleEnabled = 2130969186;
        @AttrRes
        public static final int titleMargin = 2130969187;
        @AttrRes
        public static final int titleMarginBottom = 2130969188;
        @AttrRes
        public static final int titleMarginEnd = 2130969189;
        @AttrRes
        public static final int titleMarginStart = 2130969190;
        @AttrRes
        public static final int titleMarginTop = 2130969191;
        @AttrRes
        public static final int titleMargins = 2130969192;
        @AttrRes
        public static final int titleText = 2130969193;
        @AttrRes
        public static final int titleTextAppearance = 2130969194;
        @AttrRes
        public static final int titleTextColor = 2130969195;
        @AttrRes
        public static final int titleTextSize = 2130969196;
        @AttrRes
        public static final int titleTextStyle = 2130969197;
        @AttrRes
        public static final int titleTextVisibility = 2130969198;
        @AttrRes
        public static final int toAddressesSection = 2130969199;
        @AttrRes
        public static final int toolbarId = 2130969200;
        @AttrRes
        public static final int toolbarNavigationButtonStyle = 2130969201;
        @AttrRes
        public static final int toolbarStyle = 2130969202;
        @AttrRes
        public static final int toolbarTextColorStyle = 2130969203;
        @AttrRes
        public static final int tooltipForegroundColor = 2130969204;
        @AttrRes
        public static final int tooltipFrameBackground = 2130969205;
        @AttrRes
        public static final int tooltipText = 2130969206;
        @AttrRes
        public static final int topBottomBarArrowSize = 2130969207;
        @AttrRes
        public static final int track = 2130969208;
        @AttrRes
        public static final int trackTint = 2130969209;
        @AttrRes
        public static final int trackTintMode = 2130969210;
        @AttrRes
        public static final int trimmable = 2130969211;
        @AttrRes
        public static final int uiCompass = 2130969212;
        @AttrRes
        public static final int uiMapToolbar = 2130969213;
        @AttrRes
        public static final int uiRotateGestures = 2130969214;
        @AttrRes
        public static final int uiScrollGestures = 2130969215;
        @AttrRes
        public static final int uiTiltGestures = 2130969216;
        @AttrRes
        public static final int uiZoomControls = 2130969217;
        @AttrRes
        public static final int uiZoomGestures = 2130969218;
        @AttrRes
        public static final int useCompatPadding = 2130969219;
        @AttrRes
        public static final int useDefaultMargins = 2130969220;
        @AttrRes
        public static final int useViewLifecycle = 2130969221;
        @AttrRes
        public static final int userInputSection = 2130969222;
        @AttrRes
        public static final int userInputTag = 2130969223;
        @AttrRes
        public static final int userInputValue = 2130969224;
        @AttrRes
        public static final int verticalAxisPosition = 2130969225;
        @AttrRes
        public static final int voiceIcon = 2130969226;
        @AttrRes
        public static final int wheelview_dividerColor = 2130969227;
        @AttrRes
        public static final int wheelview_gravity = 2130969228;
        @AttrRes
        public static final int wheelview_lineSpacingMultiplier = 2130969229;
        @AttrRes
        public static final int wheelview_textColorCenter = 2130969230;
        @AttrRes
        public static final int wheelview_textColorOut = 2130969231;
        /**
         * wheelview_textSize ends the decimal run at 2130969232, which is 0x7f040290, since
         * 2130969232 − 2130968576 = 656 = 0x290.
         */
        @AttrRes
        public static final int wheelview_textSize = 2130969232;



    /**
     * Although these fields are indented at the outer level, they still sit inside attr, whose
     * closing brace comes after zoomView. windowActionBar takes 0x291, continuing straight on from
     * wheelview_textSize at 0x290.
     */
    @AttrRes
    public static final int windowActionBar=0x7f040291;

    @AttrRes
    public static final int windowActionBarOverlay=0x7f040292;

    @AttrRes
    public static final int windowActionModeOverlay=0x7f040293;

    @AttrRes
    public static final int windowFixedHeightMajor=0x7f040294;

    @AttrRes
    public static final int windowFixedHeightMinor=0x7f040295;

    @AttrRes
    public static final int windowFixedWidthMajor=0x7f040296;

    @AttrRes
    public static final int windowFixedWidthMinor=0x7f040297;

    @AttrRes
    public static final int windowMinWidthMajor=0x7f040298;

    @AttrRes
    public static final int windowMinWidthMinor=0x7f040299;

    /**
     * windowNoTitle takes 0x29a. All the window-prefixed names here sort together because their
     * shared stem "window" is followed by capitals.
     */
    @AttrRes
    public static final int windowNoTitle=0x7f04029a;

    @AttrRes
    public static final int windowTransitionStyle=0x7f04029b;

    @AttrRes
    public static final int zOrderOnTop=0x7f04029c;

    /**
     * zoomView closes attr at entry 0x29d: 0x29d is 669, matching the 669 attribute fields counted
     * from 0x001.
     */
    @AttrRes
    public static final int zoomView=0x7f04029d;
    }
	
    /**
     * Boolean resource constants with type byte 0x05. The eight fields take entries 0x001 through
     * 0x008 in name order. As with dimensions, one ID can yield different true or false values
     * under different device configurations, since the variant is chosen when the ID is resolved.
     */
    public static final class bool {
		@BoolRes
		public static final int abc_action_bar_embed_tabs = 0x7f050001;
		@BoolRes
		public static final int abc_action_bar_embed_tabs_pre_jb = 0x7f050002;
		@BoolRes
		public static final int abc_action_bar_expanded_action_views_exclusive = 0x7f050003;
		@BoolRes
		public static final int abc_allow_stacked_button_bar = 0x7f050004;
		@BoolRes
		public static final int abc_config_actionMenuItemAllCaps = 0x7f050005;
		@BoolRes
		public static final int abc_config_allowActionMenuItemTextWithIcon = 0x7f050006;
		@BoolRes
		public static final int abc_config_closeDialogWhenTouchOutside = 0x7f050007;
		@BoolRes
		public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 0x7f050008;
    }
	
    /**
     * Color resource constants with type byte 0x06, filling entries 0x001 to 0x0fc with no gaps,
     * which is 252 fields. Each is an ID that must be resolved to get a color. The ID is not an
     * ARGB color value, so drawing with the raw int would produce whatever that number means as
     * ARGB.
     */
    public static final class color {
		@ColorRes
		public static final int abc_background_cache_hint_selector_material_dark = 0x7f060001;
		@ColorRes
		public static final int abc_background_cache_hint_selector_material_light = 0x7f060002;
		@ColorRes
		public static final int abc_btn_colored_borderless_text_material = 0x7f060003;
		@ColorRes
		public static final int abc_btn_colored_text_material = 0x7f060004;
		@ColorRes
		public static final int abc_color_highlight_material = 0x7f060005;
		@ColorRes
		public static final int abc_hint_foreground_material_dark = 0x7f060006;
		@ColorRes
		public static final int abc_hint_foreground_material_light = 0x7f060007;
		@ColorRes
		public static final int abc_input_method_navigation_guard = 0x7f060008;
		@ColorRes
		public static final int abc_primary_text_disable_only_material_dark = 0x7f060009;
		@ColorRes
		public static final int abc_primary_text_disable_only_material_light = 0x7f06000a;
		@ColorRes
		public static final int abc_primary_text_material_dark = 0x7f06000b;
		@ColorRes
		public static final int abc_primary_text_material_light = 0x7f06000c;
		@ColorRes
		public static final int abc_search_url_text = 0x7f06000d;
		@ColorRes
		public static final int abc_search_url_text_normal = 0x7f06000e;
		@ColorRes
		public static final int abc_search_url_text_pressed = 0x7f06000f;
		@ColorRes
		public static final int abc_search_url_text_selected = 0x7f060010;
		@ColorRes
		public static final int abc_secondary_text_material_dark = 0x7f060011;
		@ColorRes
		public static final int abc_secondary_text_material_light = 0x7f060012;
		@ColorRes
		public static final int abc_tint_btn_checkable = 0x7f060013;
		@ColorRes
		public static final int abc_tint_default = 0x7f060014;
		@ColorRes
		public static final int abc_tint_edittext = 0x7f060015;
		@ColorRes
		public static final int abc_tint_seek_thumb = 0x7f060016;
		@ColorRes
		public static final int abc_tint_spinner = 0x7f060017;
		@ColorRes
		public static final int abc_tint_switch_thumb = 0x7f060018;
		@ColorRes
		public static final int abc_tint_switch_track = 0x7f060019;
		@ColorRes
		public static final int accent_material_dark = 0x7f06001a;
		@ColorRes
		public static final int accent_material_light = 0x7f06001b;
		@ColorRes
		public static final int actionbar_bg = 0x7f06001c;
		@ColorRes
		public static final int actionbar_color = 0x7f06001d;
		@ColorRes
		public static final int actionbar_title = 0x7f06001e;
		@ColorRes
		public static final int alarm_bg_select = 0x7f06001f;
		@ColorRes
		public static final int alarm_item_select = 0x7f060020;
		@ColorRes
		public static final int alarm_item_unselect = 0x7f060021;
		@ColorRes
		public static final int alarm_time_select = 0x7f060022;
		@ColorRes
		public static final int app_accent = 0x7f060023;
		@ColorRes
		public static final int background_floating_material_dark = 0x7f060024;
		@ColorRes
		public static final int background_floating_material_light = 0x7f060025;
		@ColorRes
		public static final int background_material_dark = 0x7f060026;
		@ColorRes
		public static final int background_material_light = 0x7f060027;
		@ColorRes
		public static final int background_panel_pickerui = 0x7f060028;
		@ColorRes
		public static final int bg_dialog = 0x7f060029;
		@ColorRes
		public static final int bg_lucency_color = 0x7f06002a;
		/**
		 * black is only the name of entry 0x2b. The shade it produces comes from the color
		 * resource, not from anything in 0x7f06002b.
		 */
		@ColorRes
		public static final int black = 0x7f06002b;
		@ColorRes
		public static final int bright_foreground_disabled_material_dark = 0x7f06002c;
		@ColorRes
		public static final int bright_foreground_disabled_material_light = 0x7f06002d;
		@ColorRes
		public static final int bright_foreground_inverse_material_dark = 0x7f06002e;
		@ColorRes
		public static final int bright_foreground_inverse_material_light = 0x7f06002f;
		@ColorRes
		public static final int bright_foreground_material_dark = 0x7f060030;
		@ColorRes
		public static final int bright_foreground_material_light = 0x7f060031;
		@ColorRes
		public static final int bt_text_color = 0x7f060032;
		@ColorRes
		public static final int btn_checked_bg = 0x7f060033;
		@ColorRes
		public static final int button_material_dark = 0x7f060034;
		@ColorRes
		public static final int button_material_light = 0x7f060035;
		@ColorRes
		public static final int cardview_dark_background = 0x7f060036;
		@ColorRes
		public static final int cardview_light_background = 0x7f060037;
		@ColorRes
		public static final int cardview_shadow_end_color = 0x7f060038;
		@ColorRes
		public static final int cardview_shadow_start_color = 0x7f060039;
		@ColorRes
		public static final int cast_expanded_controller_ad_container_white_stripe_color = 0x7f06003a;
		@ColorRes
		public static final int cast_expanded_controller_ad_label_background_color = 0x7f06003b;
		@ColorRes
		public static final int cast_expanded_controller_background_color = 0x7f06003c;
		@ColorRes
		public static final int cast_expanded_controller_progress_text_color = 0x7f06003d;
		@ColorRes
		public static final int cast_expanded_controller_seek_bar_progress_background_tint_color = 0x7f06003e;
		@ColorRes
		public static final int cast_expanded_controller_text_color = 0x7f06003f;
		@ColorRes
		public static final int cast_intro_overlay_background_color = 0x7f060040;
		@ColorRes
		public static final int cast_intro_overlay_button_background_color = 0x7f060041;
		@ColorRes
		public static final int cast_libraries_material_featurehighlight_outer_highlight_default_color = 0x7f060042;
		@ColorRes
		public static final int cast_libraries_material_featurehighlight_text_body_color = 0x7f060043;
		@ColorRes
		public static final int cast_libraries_material_featurehighlight_text_header_color = 0x7f060044;
		/**
		 * color79 (0x45) comes before colorAccent (0x46) because '7' (0x37) is lower than 'A'
		 * (0x41).
		 */
		@ColorRes
		public static final int color79 = 0x7f060045;
		@ColorRes
		public static final int colorAccent = 0x7f060046;
		@ColorRes
		public static final int colorPrimary = 0x7f060047;
		@ColorRes
		public static final int colorPrimaryDark = 0x7f060048;
		@ColorRes
		public static final int common_google_signin_btn_text_dark = 0x7f060049;
		@ColorRes
		public static final int common_google_signin_btn_text_dark_default = 0x7f06004a;
		@ColorRes
		public static final int common_google_signin_btn_text_dark_disabled = 0x7f06004b;
		@ColorRes
		public static final int common_google_signin_btn_text_dark_focused = 0x7f06004c;
		@ColorRes
		public static final int common_google_signin_btn_text_dark_pressed = 0x7f06004d;
		@ColorRes
		public static final int common_google_signin_btn_text_light = 0x7f06004e;
		@ColorRes
		public static final int common_google_signin_btn_text_light_default = 0x7f06004f;
		@ColorRes
		public static final int common_google_signin_btn_text_light_disabled = 0x7f060050;
		@ColorRes
		public static final int common_google_signin_btn_text_light_focused = 0x7f060051;
		@ColorRes
		public static final int common_google_signin_btn_text_light_pressed = 0x7f060052;
		@ColorRes
		public static final int common_google_signin_btn_tint = 0x7f060053;
		@ColorRes
		public static final int dbp_pressure_color = 0x7f060054;
		@ColorRes
		public static final int deep_logo_color = 0x7f060055;
		@ColorRes
		public static final int design_bottom_navigation_shadow_color = 0x7f060056;
		@ColorRes
		public static final int design_error = 0x7f060057;
		@ColorRes
		public static final int design_fab_shadow_end_color = 0x7f060058;
		@ColorRes
		public static final int design_fab_shadow_mid_color = 0x7f060059;
		@ColorRes
		public static final int design_fab_shadow_start_color = 0x7f06005a;
		@ColorRes
		public static final int design_fab_stroke_end_inner_color = 0x7f06005b;
		@ColorRes
		public static final int design_fab_stroke_end_outer_color = 0x7f06005c;
		@ColorRes
		public static final int design_fab_stroke_top_inner_color = 0x7f06005d;
		@ColorRes
		public static final int design_fab_stroke_top_outer_color = 0x7f06005e;
		@ColorRes
		public static final int design_snackbar_background_color = 0x7f06005f;
		@ColorRes
		public static final int design_tint_password_toggle = 0x7f060060;
		@ColorRes
		public static final int device_manager_text = 0x7f060061;
		@ColorRes
		public static final int dialog_transparent = 0x7f060062;
		@ColorRes
		public static final int dim_foreground_disabled_material_dark = 0x7f060063;
		@ColorRes
		public static final int dim_foreground_disabled_material_light = 0x7f060064;
		@ColorRes
		public static final int dim_foreground_material_dark = 0x7f060065;
		@ColorRes
		public static final int dim_foreground_material_light = 0x7f060066;
		@ColorRes
		public static final int divider_field_color = 0x7f060067;
		@ColorRes
		public static final int divider_text_color = 0x7f060068;
		@ColorRes
		public static final int error_color_material = 0x7f060069;
		@ColorRes
		public static final int fatigue_level1_color = 0x7f06006a;
		@ColorRes
		public static final int fatigue_level2_color = 0x7f06006b;
		@ColorRes
		public static final int fatigue_level3_color = 0x7f06006c;
		@ColorRes
		public static final int fatigue_theme_color = 0x7f06006d;
		@ColorRes
		public static final int font_clock_time_off = 0x7f06006e;
		@ColorRes
		public static final int font_clock_time_on = 0x7f06006f;
		@ColorRes
		public static final int font_grey = 0x7f060070;
		@ColorRes
		public static final int foreground_material_dark = 0x7f060071;
		@ColorRes
		public static final int foreground_material_light = 0x7f060072;
		/**
		 * grey1 to grey5 take 0x73 through 0x77, one per digit, since single digits sort in
		 * counting order.
		 */
		@ColorRes
		public static final int grey1 = 0x7f060073;
		@ColorRes
		public static final int grey2 = 0x7f060074;
		@ColorRes
		public static final int grey3 = 0x7f060075;
		@ColorRes
		public static final int grey4 = 0x7f060076;
		@ColorRes
		public static final int grey5 = 0x7f060077;
		@ColorRes
		public static final int health_progress_color = 0x7f060078;
		@ColorRes
		public static final int health_text_color = 0x7f060079;
		@ColorRes
		public static final int highlighted_text_material_dark = 0x7f06007a;
		@ColorRes
		public static final int highlighted_text_material_light = 0x7f06007b;
		@ColorRes
		public static final int hint_foreground_material_dark = 0x7f06007c;
		@ColorRes
		public static final int hint_foreground_material_light = 0x7f06007d;
		@ColorRes
		public static final int history_health_chart_text = 0x7f06007e;
		@ColorRes
		public static final int history_health_chart_text_color = 0x7f06007f;
		@ColorRes
		public static final int init_next_color = 0x7f060080;
		@ColorRes
		public static final int line_color = 0x7f060081;
		@ColorRes
		public static final int lines_panel_pickerui = 0x7f060082;
		@ColorRes
		public static final int link_text_material_dark = 0x7f060083;
		@ColorRes
		public static final int link_text_material_light = 0x7f060084;
		@ColorRes
		public static final int login_divide_color = 0x7f060085;
		@ColorRes
		public static final int login_line_color = 0x7f060086;
		@ColorRes
		public static final int login_text_color = 0x7f060087;
		@ColorRes
		public static final int material_blue_grey_800 = 0x7f060088;
		@ColorRes
		public static final int material_blue_grey_900 = 0x7f060089;
		@ColorRes
		public static final int material_blue_grey_950 = 0x7f06008a;
		@ColorRes
		public static final int material_deep_teal_200 = 0x7f06008b;
		@ColorRes
		public static final int material_deep_teal_500 = 0x7f06008c;
		/**
		 * material_grey_50 (0x8f) falls between material_grey_300 (0x8e) and material_grey_600
		 * (0x90). The names compare as text, and '5' lies between '3' and '6', whatever the
		 * numbers mean.
		 */
		@ColorRes
		public static final int material_grey_100 = 0x7f06008d;
		@ColorRes
		public static final int material_grey_300 = 0x7f06008e;
		@ColorRes
		public static final int material_grey_50 = 0x7f06008f;
		@ColorRes
		public static final int material_grey_600 = 0x7f060090;
		@ColorRes
		public static final int material_grey_800 = 0x7f060091;
		@ColorRes
		public static final int material_grey_850 = 0x7f060092;
		@ColorRes
		public static final int material_grey_900 = 0x7f060093;
		@ColorRes
		public static final int mis_actionbar_color = 0x7f060094;
		@ColorRes
		public static final int mis_default_text_color = 0x7f060095;
		@ColorRes
		public static final int mis_folder_text_color = 0x7f060096;
		@ColorRes
		public static final int new_line_color = 0x7f060097;
		@ColorRes
		public static final int new_theme_color = 0x7f060098;
		@ColorRes
		public static final int new_theme_colors = 0x7f060099;
		@ColorRes
		public static final int notification_action_color_filter = 0x7f06009a;
		@ColorRes
		public static final int notification_icon_bg_color = 0x7f06009b;
		@ColorRes
		public static final int notification_material_background_media_default_color = 0x7f06009c;
		@ColorRes
		public static final int oxygen_chart_color = 0x7f06009d;
		@ColorRes
		public static final int oxygen_theme_color = 0x7f06009e;
		@ColorRes
		public static final int page_select_off = 0x7f06009f;
		@ColorRes
		public static final int page_select_on = 0x7f0600a0;
		@ColorRes
		public static final int picker_actionbar_bg = 0x7f0600a1;
		@ColorRes
		public static final int picker_actionbar_title = 0x7f0600a2;
		@ColorRes
		public static final int picker_bg = 0x7f0600a3;
		@ColorRes
		public static final int picker_button_normal = 0x7f0600a4;
		@ColorRes
		public static final int picker_button_pressed = 0x7f0600a5;
		@ColorRes
		public static final int picker_wheel_text_center = 0x7f0600a6;
		@ColorRes
		public static final int picker_wheel_text_divider = 0x7f0600a7;
		@ColorRes
		public static final int picker_wheel_text_out = 0x7f0600a8;
		@ColorRes
		public static final int pickerview_bgColor_default = 0x7f0600a9;
		@ColorRes
		public static final int pickerview_bgColor_overlay = 0x7f0600aa;
		@ColorRes
		public static final int pickerview_bg_topbar = 0x7f0600ab;
		@ColorRes
		public static final int pickerview_timebtn_nor = 0x7f0600ac;
		@ColorRes
		public static final int pickerview_timebtn_pre = 0x7f0600ad;
		@ColorRes
		public static final int pickerview_topbar_title = 0x7f0600ae;
		@ColorRes
		public static final int pickerview_wheelview_textcolor_center = 0x7f0600af;
		@ColorRes
		public static final int pickerview_wheelview_textcolor_divider = 0x7f0600b0;
		@ColorRes
		public static final int pickerview_wheelview_textcolor_out = 0x7f0600b1;
		@ColorRes
		public static final int place_autocomplete_prediction_primary_text = 0x7f0600b2;
		@ColorRes
		public static final int place_autocomplete_prediction_primary_text_highlight = 0x7f0600b3;
		@ColorRes
		public static final int place_autocomplete_prediction_secondary_text = 0x7f0600b4;
		@ColorRes
		public static final int place_autocomplete_search_hint = 0x7f0600b5;
		@ColorRes
		public static final int place_autocomplete_search_text = 0x7f0600b6;
		@ColorRes
		public static final int place_autocomplete_separator = 0x7f0600b7;
		@ColorRes
		public static final int pressure_theme_color = 0x7f0600b8;
		@ColorRes
		public static final int primary_dark_material_dark = 0x7f0600b9;
		@ColorRes
		public static final int primary_dark_material_light = 0x7f0600ba;
		@ColorRes
		public static final int primary_material_dark = 0x7f0600bb;
		@ColorRes
		public static final int primary_material_light = 0x7f0600bc;
		@ColorRes
		public static final int primary_text_default_material_dark = 0x7f0600bd;
		@ColorRes
		public static final int primary_text_default_material_light = 0x7f0600be;
		@ColorRes
		public static final int primary_text_disabled_material_dark = 0x7f0600bf;
		@ColorRes
		public static final int primary_text_disabled_material_light = 0x7f0600c0;
		@ColorRes
		public static final int process_bar_uncompleted = 0x7f0600c1;
		@ColorRes
		public static final int prompt_bg = 0x7f0600c2;
		@ColorRes
		public static final int rate_chart_color = 0x7f0600c3;
		@ColorRes
		public static final int rate_theme_color = 0x7f0600c4;
		@ColorRes
		public static final int relation_normal_text = 0x7f0600c5;
		@ColorRes
		public static final int ripple_material_dark = 0x7f0600c6;
		@ColorRes
		public static final int ripple_material_light = 0x7f0600c7;
		@ColorRes
		public static final int run_finish_ring = 0x7f0600c8;
		@ColorRes
		public static final int run_lock_screen_bg = 0x7f0600c9;
		@ColorRes
		public static final int running_bg_countdown = 0x7f0600ca;
		@ColorRes
		public static final int running_bg_hr_status_display = 0x7f0600cb;
		@ColorRes
		public static final int running_gps_track = 0x7f0600cc;
		@ColorRes
		public static final int running_slideunlock_font = 0x7f0600cd;
		@ColorRes
		public static final int sbp_pressure_color = 0x7f0600ce;
		@ColorRes
		public static final int secondary_text_default_material_dark = 0x7f0600cf;
		@ColorRes
		public static final int secondary_text_default_material_light = 0x7f0600d0;
		@ColorRes
		public static final int secondary_text_disabled_material_dark = 0x7f0600d1;
		@ColorRes
		public static final int secondary_text_disabled_material_light = 0x7f0600d2;
		@ColorRes
		public static final int shallow_logo_color = 0x7f0600d3;
		@ColorRes
		public static final int sleep_deep_color = 0x7f0600d4;
		@ColorRes
		public static final int sleep_normal_color = 0x7f0600d5;
		@ColorRes
		public static final int sleep_shallow_color = 0x7f0600d6;
		@ColorRes
		public static final int sleep_text_color = 0x7f0600d7;
		@ColorRes
		public static final int sleep_theme_color = 0x7f0600d8;
		@ColorRes
		public static final int sport_chart_color = 0x7f0600d9;
		@ColorRes
		public static final int sport_normal_color = 0x7f0600da;
		@ColorRes
		public static final int sport_text_color = 0x7f0600db;
		@ColorRes
		public static final int sport_theme_color = 0x7f0600dc;
		@ColorRes
		public static final int statusbar_bg = 0x7f0600dd;
		@ColorRes
		public static final int switch_thumb_disabled_material_dark = 0x7f0600de;
		@ColorRes
		public static final int switch_thumb_disabled_material_light = 0x7f0600df;
		@ColorRes
		public static final int switch_thumb_material_dark = 0x7f0600e0;
		@ColorRes
		public static final int switch_thumb_material_light = 0x7f0600e1;
		@ColorRes
		public static final int switch_thumb_normal_material_dark = 0x7f0600e2;
		@ColorRes
		public static final int switch_thumb_normal_material_light = 0x7f0600e3;
		@ColorRes
		public static final int tab_bg_color = 0x7f0600e4;
		@ColorRes
		public static final int tab_select_color = 0x7f0600e5;
		@ColorRes
		public static final int tab_select_off = 0x7f0600e6;
		@ColorRes
		public static final int tab_select_on = 0x7f0600e7;
		@ColorRes
		public static final int tab_unselect_color = 0x7f0600e8;
		@ColorRes
		public static final int text_center_pickerui = 0x7f0600e9;
		@ColorRes
		public static final int text_no_center_pickerui = 0x7f0600ea;
		@ColorRes
		public static final int tooltip_background_dark = 0x7f0600eb;
		@ColorRes
		public static final int tooltip_background_light = 0x7f0600ec;
		@ColorRes
		public static final int transparent = 0x7f0600ed;
		@ColorRes
		public static final int wallet_bright_foreground_disabled_holo_light = 0x7f0600ee;
		@ColorRes
		public static final int wallet_bright_foreground_holo_dark = 0x7f0600ef;
		@ColorRes
		public static final int wallet_bright_foreground_holo_light = 0x7f0600f0;
		@ColorRes
		public static final int wallet_dim_foreground_disabled_holo_dark = 0x7f0600f1;
		@ColorRes
		public static final int wallet_dim_foreground_holo_dark = 0x7f0600f2;
		@ColorRes
		public static final int wallet_highlighted_text_holo_dark = 0x7f0600f3;
		@ColorRes
		public static final int wallet_highlighted_text_holo_light = 0x7f0600f4;
		@ColorRes
		public static final int wallet_hint_foreground_holo_dark = 0x7f0600f5;
		@ColorRes
		public static final int wallet_hint_foreground_holo_light = 0x7f0600f6;
		@ColorRes
		public static final int wallet_holo_blue_light = 0x7f0600f7;
		@ColorRes
		public static final int wallet_link_text_light = 0x7f0600f8;
		@ColorRes
		public static final int wallet_primary_text_holo_light = 0x7f0600f9;
		@ColorRes
		public static final int wallet_secondary_text_holo_dark = 0x7f0600fa;
		/**
		 * white takes 0xfb, one entry before window_bg, which closes the color list at 0xfc.
		 */
		@ColorRes
		public static final int white = 0x7f0600fb;
		@ColorRes
		public static final int window_bg = 0x7f0600fc;
    }
  
    /**
     * Array resource constants with type byte 0x03, 32 fields on entries 0x01 through 0x20. The
     * int only names the array, and the items are read from the resource when it is resolved.
     */
    public static final class array {
    @ArrayRes
    public static final int cast_expanded_controller_default_control_buttons=0x7f030001;

    @ArrayRes
    public static final int cast_mini_controller_default_control_buttons=0x7f030002;

    @ArrayRes
    public static final int dbp_pressure_value=0x7f030003;

    @ArrayRes
    public static final int relation_label_array=0x7f030004;

    @ArrayRes
    public static final int sbp_pressure_value=0x7f030005;

    /**
     * The 26 lettered fields a to z take consecutive entries 0x06 to 0x1f. A letter's entry is
     * 0x06 plus its distance from a: group_m is 0x06 + 12 = 0x12, matching 0x7f030012.
     */
    @ArrayRes
    public static final int smssdk_country_group_a=0x7f030006;

    @ArrayRes
    public static final int smssdk_country_group_b=0x7f030007;

    @ArrayRes
    public static final int smssdk_country_group_c=0x7f030008;

    @ArrayRes
    public static final int smssdk_country_group_d=0x7f030009;

    @ArrayRes
    public static final int smssdk_country_group_e=0x7f03000a;

    @ArrayRes
    public static final int smssdk_country_group_f=0x7f03000b;

    @ArrayRes
    public static final int smssdk_country_group_g=0x7f03000c;

    @ArrayRes
    public static final int smssdk_country_group_h=0x7f03000d;

    @ArrayRes
    public static final int smssdk_country_group_i=0x7f03000e;

    @ArrayRes
    public static final int smssdk_country_group_j=0x7f03000f;

    @ArrayRes
    public static final int smssdk_country_group_k=0x7f030010;

    @ArrayRes
    public static final int smssdk_country_group_l=0x7f030011;

    @ArrayRes
    public static final int smssdk_country_group_m=0x7f030012;

    @ArrayRes
    public static final int smssdk_country_group_n=0x7f030013;

    @ArrayRes
    public static final int smssdk_country_group_o=0x7f030014;

    @ArrayRes
    public static final int smssdk_country_group_p=0x7f030015;

    @ArrayRes
    public static final int smssdk_country_group_q=0x7f030016;

    @ArrayRes
    public static final int smssdk_country_group_r=0x7f030017;

    @ArrayRes
    public static final int smssdk_country_group_s=0x7f030018;

    @ArrayRes
    public static final int smssdk_country_group_t=0x7f030019;

    @ArrayRes
    public static final int smssdk_country_group_u=0x7f03001a;

    @ArrayRes
    public static final int smssdk_country_group_v=0x7f03001b;

    @ArrayRes
    public static final int smssdk_country_group_w=0x7f03001c;

    @ArrayRes
    public static final int smssdk_country_group_x=0x7f03001d;

    @ArrayRes
    public static final int smssdk_country_group_y=0x7f03001e;

    /**
     * group_z sits at 0x06 + 25 = 0x1f, the last of the lettered run.
     */
    @ArrayRes
    public static final int smssdk_country_group_z=0x7f03001f;

    /**
     * target_label_value closes the array list at 0x20. Its name sorts after every smssdk_ field
     * because 't' is higher than 's'.
     */
    @ArrayRes
    public static final int target_label_value=0x7f030020;
    }
}
