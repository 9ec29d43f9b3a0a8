package com.lanriren.band;
import android.support.annotation.IdRes;

/**
 * Every field in this class is a static final int with a constant initializer, so Java treats each
 * one as a compile-time constant. A class that reads one gets the number copied into its own
 * bytecode, not a reference to this field. If a value here changes, every class that uses it must
 * be recompiled, or it keeps the old number.
 */
public final class R2 {
    /**
     * The values form one unbroken run. They start at 0x7f0c0138 and rise by exactly one per
     * field, ending at 0x7f0c02a1. That makes 0x02a1 - 0x0138 + 1 = 362 ids, and no two are equal.
     */
    public static final class id{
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
        @IdRes
        public static final int ecgwaveview_fast_measure_ecg=0x7f0c013e;
        @IdRes
        public static final int edit_query=0x7f0c013f;
        @IdRes
        public static final int editor_action=0x7f0c0140;
        @IdRes
        public static final int editor_layout=0x7f0c0141;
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
        /**
         * Weekday ids follow alphabetical order, not calendar order. friday (0x018f) sits far
         * below monday (0x029b), so the values cannot be used to order days.
         */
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
        /**
         * The word suffixes sort alphabetically, so friend_one is 0x0197, friend_three 0x019c and
         * friend_two 0x019d. Their values do not follow counting order.
         */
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
         * gif and gif1 to gif5 run from 0x01a3 to 0x01a8. The bare name sorts first because it is
         * a prefix of the others.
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
        /**
         * gone is an id like every other entry here, with the value 0x7f0c01aa. It is not the View
         * visibility constant of the same name and must not be passed where a visibility flag is
         * expected.
         */
        @IdRes
        public static final int gone=0x7f0c01aa;
        @IdRes
        public static final int good=0x7f0c01ab;
        @IdRes
        public static final int good_percent=0x7f0c01ac;
        /**
         * googleMaterial2 sorts before google_wallet_classic because 'M' (0x4d) is below '_'
         * (0x5f).
         */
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
        /**
         * hr_01 to hr_06 happen to take the consecutive values 0x01d3 to 0x01d8. Deriving them as
         * hr_01 + n holds only while no other name sorts between them.
         */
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
        /**
         * icon_12 (0x01de) sorts before icon_24 (0x01df) only because '1' < '2'. With a suffix
         * such as 6, it would sort after both.
         */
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
        /**
         * Names sort as text, not as numbers. So intelligent_check_10 gets 0x01ff and
         * intelligent_check_5 gets 0x0200, the higher value for the smaller number.
         */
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
        /**
         * invisible is likewise only an id, with the value 0x7f0c0208, and carries no visibility
         * meaning.
         */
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
        /**
         * The progress and time entries alternate, because "level1_progress" < "level1_time" <
         * "level2_progress" in byte order. Stepping from one level to the next adds 2, for example
         * 0x023c, 0x023e, 0x0240, 0x0242. Code that adds 1 per level would land on a _time id.
         */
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
         * line1 (0x0249) and line3 (0x024a) are only one apart, so the digit in a name says
         * nothing about the offset between values.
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
        /**
         * linearLayout comes after line_switch because '_' (0x5f) is below 'a' (0x61). A prefix
         * scan that stops at the first name not starting with "line_" still passes these entries.
         */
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
        /**
         * margin and its four side variants are consecutive, from 0x027c to 0x0280, in the order
         * Bottom, Left, Right, Top. That order is alphabetical, not the order usually used for
         * edges.
         */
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
        /**
         * match_parent is an id, with the value 0x7f0c0286. It is not the layout-params size
         * constant of the same name.
         */
        @IdRes
        public static final int match_parent=0x7f0c0286;
        @IdRes
        public static final int material=0x7f0c0287;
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
         * more_detail holds the highest value in this class, 0x7f0c02a1. A name that sorts after
         * it would take 0x7f0c02a2 without moving any existing value.
         */
        @IdRes
        public static final int more_detail=0x7f0c02a1;
    }
}
