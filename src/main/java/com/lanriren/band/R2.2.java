package com.lanriren.band;

import android.support.annotation.IdRes;

/**
 * Holds resource id constants as static final ints, so the compiler inlines each value into every
 * class that reads it. Changing a value here has no effect on those classes until they are
 * recompiled. Because the fields are compile-time constants, they can also appear where Java
 * demands one, such as annotation arguments and switch case labels.
 */
public final class R2 {

    public static final class id {
        /**
         * This is the lowest value in the block. Every following field is exactly one above the
         * one before it, so a value can be checked from its position. For example, sn, three
         * fields below, is 0x7f0c040a + 3 = 0x7f0c040d.
         */
        @IdRes public static final int slide = 0x7f0c040a;
        @IdRes public static final int slowest = 0x7f0c040b;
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
         * The names are ordered by raw character code, not by case-insensitive or natural order.
         * 'M' (0x4D) comes before '_' (0x5F), so tabMode sits before tab_01 and takes the lower
         * value, 0x7f0c0469.
         */
        @IdRes public static final int tabMode = 0x7f0c0469;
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
        @IdRes public static final int text1 = 0x7f0c048f;
        @IdRes public static final int text2 = 0x7f0c0490;
        @IdRes public static final int textSize = 0x7f0c0491;
        @IdRes public static final int textSpacerNoButtons = 0x7f0c0492;
        @IdRes public static final int textSpacerNoTitle = 0x7f0c0493;
        @IdRes public static final int textTitle = 0x7f0c0494;
        /**
         * Under the same character ordering, textView12 precedes textView4 because '1' is below
         * '4'. It therefore gets 0x7f0c0495 and textView4 gets 0x7f0c0496, even though 12 is the
         * larger number.
         */
        @IdRes public static final int textView12 = 0x7f0c0495;
        @IdRes public static final int textView4 = 0x7f0c0496;
        @IdRes public static final int textView5 = 0x7f0c0497;
        @IdRes public static final int textView9 = 0x7f0c0498;
        /**
         * '_' (0x5F) sorts after 'V' (0x56), so text_input_password_toggle follows every textView
         * entry. 'i' (0x69) sorts after '_', so textinput_counter comes later still, at
         * 0x7f0c049b.
         */
        @IdRes public static final int text_input_password_toggle = 0x7f0c0499;
        @IdRes public static final int text_list_view = 0x7f0c049a;
        @IdRes public static final int textinput_counter = 0x7f0c049b;
        @IdRes public static final int textinput_error = 0x7f0c049c;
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
         * An uppercase letter sorts before '_', so tvTitle (0x7f0c04e2) precedes every tv_ entry.
         * The tv_ entries then run up to tv_year at 0x7f0c0519.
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
        /**
         * The name is used exactly as written. Code that refers to this view must spell it the
         * same way or it will not compile.
         */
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
        @IdRes public static final int wide = 0x7f0c055f;
        @IdRes public static final int width = 0x7f0c0560;
        @IdRes public static final int withText = 0x7f0c0561;
        @IdRes public static final int word = 0x7f0c0562;
        @IdRes public static final int wrap_content = 0x7f0c0563;
        @IdRes public static final int wv = 0x7f0c0564;
        @IdRes public static final int xlistview_footer_content = 0x7f0c0565;
        @IdRes public static final int xlistview_footer_hint_textview = 0x7f0c0566;
        /**
         * This is the highest value in the block. From 0x7f0c040a to 0x7f0c0567 there are 0x567 -
         * 0x40a + 1 = 0x15e = 350 fields, one per line, and the one-step sequence has no gaps.
         * Inserting or removing a field in the middle without adjusting the later values would
         * break that step pattern.
         */
        @IdRes public static final int xlistview_footer_progressbar = 0x7f0c0567;
    }
}
