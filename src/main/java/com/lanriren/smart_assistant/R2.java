/*
 * Defines int constants that identify this app's Android resources, with one nested class for each
 * resource kind: strings, integers, view ids, drawables, dimensions, colors, booleans and theme
 * attributes. A caller reads a value such as R2.id.title and passes it wherever a resource id of
 * that kind is expected. There are no methods and no mutable state. Each field is public static
 * final and set from a hex literal, so javac treats it as a compile-time constant and copies the
 * number into every class that uses it; a changed value reaches those classes only when they are
 * recompiled. Each nested class keeps its values under its own upper half, and the low half counts
 * up from 0x0001, so no two fields in the file share a value.
 */
package com.lanriren.smart_assistant;

import android.support.annotation.AttrRes;
import android.support.annotation.BoolRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.IntegerRes;
import android.support.annotation.StringRes;

/**
 * R2 has no fields of its own and only acts as an outer name, so a reference reads R2.kind.name.
 * For example, R2.string.app_name evaluates to 0x7f150020, which is 2132082720 in decimal. The
 * nested classes appear in falling order of their upper halves, from 0x7f15 for strings down to
 * 0x7f04 for attributes. Every literal starts with hex digit 7, below 8, so every value is a
 * positive int and none has the sign bit set.
 */
public final class R2 {


    public static final class string {
        /**
         * This is the first string entry. Its low half is 0x0001, not 0x0000, so the full value is
         * 2132082689 and no field in this class equals zero, the default of an unset int field.
         */
        @StringRes
        public static final int abc_action_bar_home_description = 0x7f150001;
        @StringRes
        public static final int abc_action_bar_home_description_format = 0x7f150002;
        @StringRes
        public static final int abc_action_bar_home_subtitle_description_format = 0x7f150003;
        @StringRes
        public static final int abc_action_bar_up_description = 0x7f150004;
        @StringRes
        public static final int abc_action_menu_overflow_description = 0x7f150005;
        /**
         * The low half 0x06 places this field sixth in the class. It follows
         * abc_action_menu_overflow_description because "mode" sorts after "menu": at the second
         * letter, 'o' comes after 'e'.
         */
        @StringRes
        public static final int abc_action_mode_done = 0x7f150006;
        @StringRes
        public static final int abc_activity_chooser_view_see_all = 0x7f150007;
        @StringRes
        public static final int abc_activitychooserview_choose_application = 0x7f150008;
        /**
         * This field (0x09) and abc_capital_on (0x0a) are neighbours. "off" comes first because
         * 'f' sorts before 'n'. Hex a is ten, so abc_capital_on is the tenth string entry.
         */
        @StringRes
        public static final int abc_capital_off = 0x7f150009;
        @StringRes
        public static final int abc_capital_on = 0x7f15000a;
        /**
         * The abc_font_family fields start here at 0x0b, which is 11, and run through
         * abc_font_family_title_material at 0x16, which is 22. That makes twelve consecutive
         * values, one per name, in text order of the part after "family_".
         */
        @StringRes
        public static final int abc_font_family_body_1_material = 0x7f15000b;
        @StringRes
        public static final int abc_font_family_body_2_material = 0x7f15000c;
        @StringRes
        public static final int abc_font_family_button_material = 0x7f15000d;
        @StringRes
        public static final int abc_font_family_caption_material = 0x7f15000e;
        @StringRes
        public static final int abc_font_family_display_1_material = 0x7f15000f;
        @StringRes
        public static final int abc_font_family_display_2_material = 0x7f150010;
        @StringRes
        public static final int abc_font_family_display_3_material = 0x7f150011;
        @StringRes
        public static final int abc_font_family_display_4_material = 0x7f150012;
        @StringRes
        public static final int abc_font_family_headline_material = 0x7f150013;
        @StringRes
        public static final int abc_font_family_menu_material = 0x7f150014;
        @StringRes
        public static final int abc_font_family_subhead_material = 0x7f150015;
        @StringRes
        public static final int abc_font_family_title_material = 0x7f150016;
        @StringRes
        public static final int abc_search_hint = 0x7f150017;
        @StringRes
        public static final int abc_searchview_description_clear = 0x7f150018;
        @StringRes
        public static final int abc_searchview_description_query = 0x7f150019;
        @StringRes
        public static final int abc_searchview_description_search = 0x7f15001a;
        @StringRes
        public static final int abc_searchview_description_submit = 0x7f15001b;
        @StringRes
        public static final int abc_searchview_description_voice = 0x7f15001c;
        @StringRes
        public static final int abc_shareactionprovider_share_with = 0x7f15001d;
        @StringRes
        public static final int abc_shareactionprovider_share_with_application = 0x7f15001e;
        @StringRes
        public static final int abc_toolbar_collapse_description = 0x7f15001f;
        /**
         * app_name, at 0x20 (32), sorts before appbar_scrolling_view_behavior at 0x21. The
         * underscore is character 0x5F, which is lower than 'b' at 0x62, so "app_" wins at the
         * fourth character.
         */
        @StringRes
        public static final int app_name = 0x7f150020;
        @StringRes
        public static final int appbar_scrolling_view_behavior = 0x7f150021;
        /**
         * assistant_info (0x22) and assistant_name (0x23) are one apart because "info" sorts just
         * before "name". Code that picks between them must name each field; nothing here relates
         * the two numbers apart from adjacency.
         */
        @StringRes
        public static final int assistant_info = 0x7f150022;
        @StringRes
        public static final int assistant_name = 0x7f150023;
        @StringRes
        public static final int blood_tip = 0x7f150024;
        @StringRes
        public static final int bottom_sheet_behavior = 0x7f150025;
        @StringRes
        public static final int breath_result = 0x7f150026;
        @StringRes
        public static final int breath_result_good = 0x7f150027;
        @StringRes
        public static final int breath_result_low = 0x7f150028;
        @StringRes
        public static final int breath_result_normal = 0x7f150029;
        /**
         * breath_result_number_01 is 0x2a (42) and _02 is 0x2b (43). Their adjacency holds only
         * for the values as written; nothing in the class fixes that spacing, so arithmetic such
         * as _01 + 1 would rely on a coincidence of this listing.
         */
        @StringRes
        public static final int breath_result_number_01 = 0x7f15002a;
        @StringRes
        public static final int breath_result_number_02 = 0x7f15002b;
        /**
         * breath_second, at 0x2c (44), comes after the breath_result group because "sec" sorts
         * after "res". breath_tip follows at 0x2d.
         */
        @StringRes
        public static final int breath_second = 0x7f15002c;
        @StringRes
        public static final int breath_tip = 0x7f15002d;
        @StringRes
        public static final int camera_available_message = 0x7f15002e;
        @StringRes
        public static final int camera_available_message_tip = 0x7f15002f;
        @StringRes
        public static final int character_counter_pattern = 0x7f150030;
        /**
         * string.color_blind_animal is 0x7f150031, while id.color_blind_animal further down is
         * 0x7f0c0030. Same name, different nested class: the upper halves differ by 9 × 65536 and
         * the low halves by 1, so the two ints differ by 589825. A reference must say which class
         * it means.
         */
        @StringRes
        public static final int color_blind_animal = 0x7f150031;
        /**
         * The eight numbered color_blind_animal strings take consecutive values from 0x32 to 0x39
         * (50 to 57). For _01 through _08, the value minus color_blind_animal_01 equals the suffix
         * minus one, but only for these literals as written.
         */
        @StringRes
        public static final int color_blind_animal_01 = 0x7f150032;
        @StringRes
        public static final int color_blind_animal_02 = 0x7f150033;
        @StringRes
        public static final int color_blind_animal_03 = 0x7f150034;
        @StringRes
        public static final int color_blind_animal_04 = 0x7f150035;
        @StringRes
        public static final int color_blind_animal_05 = 0x7f150036;
        @StringRes
        public static final int color_blind_animal_06 = 0x7f150037;
        @StringRes
        public static final int color_blind_animal_07 = 0x7f150038;
        @StringRes
        public static final int color_blind_animal_08 = 0x7f150039;
        /**
         * color_blind_hint (0x3a), next (0x3b), no (0x3c) and yes (0x3d) follow in text order.
         * "hint" comes before "next" because 'h' sorts before 'n'.
         */
        @StringRes
        public static final int color_blind_hint = 0x7f15003a;
        @StringRes
        public static final int color_blind_next = 0x7f15003b;
        @StringRes
        public static final int color_blind_no = 0x7f15003c;
        @StringRes
        public static final int color_blind_yes = 0x7f15003d;
        @StringRes
        public static final int color_sensitivity_result = 0x7f15003e;
        @StringRes
        public static final int color_sensitivity_stage = 0x7f15003f;
        @StringRes
        public static final int color_sensitivity_tip = 0x7f150040;
        /**
         * string.date_title is 0x7f150041 (low half 65), while id.date_title is 0x7f0c0039 (low
         * half 57). Passing one where the other is wanted still compiles, but it refers to a
         * different resource.
         */
        @StringRes
        public static final int date_title = 0x7f150041;
        @StringRes
        public static final int date_today = 0x7f150042;
        /**
         * string.ear_earshot and id.ear_earshot share the low half 0x43, and both
         * ear_earshot_result fields share 0x44. The upper halves 0x7f15 and 0x7f0c still keep the
         * ints apart: they differ by exactly 9 × 65536 = 589824.
         */
        @StringRes
        public static final int ear_earshot = 0x7f150043;
        @StringRes
        public static final int ear_earshot_result = 0x7f150044;
        @StringRes
        public static final int ear_failure = 0x7f150045;
        @StringRes
        public static final int ear_success = 0x7f150046;
        @StringRes
        public static final int ear_tip = 0x7f150047;
        @StringRes
        public static final int ear_tip_hz = 0x7f150048;
        @StringRes
        public static final int ear_tip_quiet = 0x7f150049;
        /**
         * eye_astigmatism_01, _03 and _04 take 0x4a, 0x4b and 0x4c (74 to 76). The values are
         * adjacent whatever digits the names carry, so a suffix cannot be turned into an offset
         * from these numbers.
         */
        @StringRes
        public static final int eye_astigmatism_01 = 0x7f15004a;
        @StringRes
        public static final int eye_astigmatism_03 = 0x7f15004b;
        @StringRes
        public static final int eye_astigmatism_04 = 0x7f15004c;
        @StringRes
        public static final int eye_astigmatism_no = 0x7f15004d;
        @StringRes
        public static final int eye_astigmatism_tip = 0x7f15004e;
        @StringRes
        public static final int eye_astigmatism_yes = 0x7f15004f;
        /**
         * eye_e, at 0x50 (80), sorts after every eye_astigmatism name because 'e' comes after 'a',
         * and before eye_fragment_01 because the shorter name is a prefix of the longer one.
         */
        @StringRes
        public static final int eye_e = 0x7f150050;
        /**
         * The four eye_fragment strings run from 0x51 to 0x54 (81 to 84) in suffix order. The
         * eye_left group follows at 0x55 because 'l' sorts after 'f'.
         */
        @StringRes
        public static final int eye_fragment_01 = 0x7f150051;
        @StringRes
        public static final int eye_fragment_02 = 0x7f150052;
        @StringRes
        public static final int eye_fragment_03 = 0x7f150053;
        @StringRes
        public static final int eye_fragment_04 = 0x7f150054;
        @StringRes
        public static final int eye_left = 0x7f150055;
        @StringRes
        public static final int eye_left_complete = 0x7f150056;
        @StringRes
        public static final int eye_left_test = 0x7f150057;
        @StringRes
        public static final int eye_left_tip = 0x7f150058;
        @StringRes
        public static final int eye_no_data = 0x7f150059;
        /**
         * string.eye_result is 0x7f15005a (low half 90), and id.eye_result is 0x7f0c0050 (low half
         * 80). The id's low half happens to equal that of string.eye_e; only the full int
         * identifies a resource.
         */
        @StringRes
        public static final int eye_result = 0x7f15005a;
        @StringRes
        public static final int eye_right = 0x7f15005b;
        @StringRes
        public static final int eye_right_complete = 0x7f15005c;
        @StringRes
        public static final int eye_right_test = 0x7f15005d;
        @StringRes
        public static final int eye_right_tip = 0x7f15005e;
        @StringRes
        public static final int heart_always = 0x7f15005f;
        /**
         * heart_no_complete (0x60) comes before heart_none (0x61). After "heart_no", the
         * underscore 0x5F sorts lower than 'n' at 0x6E.
         */
        @StringRes
        public static final int heart_no_complete = 0x7f150060;
        @StringRes
        public static final int heart_none = 0x7f150061;
        @StringRes
        public static final int heart_occasional = 0x7f150062;
        @StringRes
        public static final int heart_result = 0x7f150063;
        @StringRes
        public static final int heart_result_01 = 0x7f150064;
        @StringRes
        public static final int heart_result_02 = 0x7f150065;
        @StringRes
        public static final int heart_result_03 = 0x7f150066;
        /**
         * heart_result_number_01 and _02 sit at 0x67 and 0x68 (103 and 104). heart_usual follows
         * at 0x69, after every heart_result name, because 'u' comes after 'r'.
         */
        @StringRes
        public static final int heart_result_number_01 = 0x7f150067;
        @StringRes
        public static final int heart_result_number_02 = 0x7f150068;
        @StringRes
        public static final int heart_usual = 0x7f150069;
        /**
         * invitor_content (0x6a, 106) and invitor_friend (0x6b) are adjacent; "content" sorts
         * before "friend".
         */
        @StringRes
        public static final int invitor_content = 0x7f15006a;
        @StringRes
        public static final int invitor_friend = 0x7f15006b;
        /**
         * The item_ strings run from item_again at 0x6c to item_tip_quiet at 0x77, which is twelve
         * fields. item_no_permission lands at 0x73 (115) in that run.
         */
        @StringRes
        public static final int item_again = 0x7f15006c;
        @StringRes
        public static final int item_blood = 0x7f15006d;
        @StringRes
        public static final int item_breath = 0x7f15006e;
        @StringRes
        public static final int item_ear = 0x7f15006f;
        @StringRes
        public static final int item_eye = 0x7f150070;
        @StringRes
        public static final int item_heart = 0x7f150071;
        @StringRes
        public static final int item_lung = 0x7f150072;
        @StringRes
        public static final int item_no_permission = 0x7f150073;
        @StringRes
        public static final int item_result = 0x7f150074;
        @StringRes
        public static final int item_start = 0x7f150075;
        @StringRes
        public static final int item_submit = 0x7f150076;
        @StringRes
        public static final int item_tip_quiet = 0x7f150077;
        /**
         * lung_result (0x78) comes before lung_result_good (0x79) because a name that is a prefix
         * of another sorts first. The lung_result names run to lung_result_number_02 at 0x7d, and
         * lung_tip closes the group at 0x7e.
         */
        @StringRes
        public static final int lung_result = 0x7f150078;
        @StringRes
        public static final int lung_result_good = 0x7f150079;
        @StringRes
        public static final int lung_result_low = 0x7f15007a;
        @StringRes
        public static final int lung_result_normal = 0x7f15007b;
        @StringRes
        public static final int lung_result_number_01 = 0x7f15007c;
        @StringRes
        public static final int lung_result_number_02 = 0x7f15007d;
        @StringRes
        public static final int lung_tip = 0x7f15007e;
        /**
         * open_hero_band_msg_reminder has the low half 0x7f, which is 127, so its full decimal
         * value is 2132082688 + 127 = 2132082815.
         */
        @StringRes
        public static final int open_hero_band_msg_reminder = 0x7f15007f;
        @StringRes
        public static final int password_toggle_content_description = 0x7f150080;
        /**
         * The four path_password strings take 0x81 to 0x84 (129 to 132). path_password_eye comes
         * before path_password_eye_mask_strike_through because it is a prefix of it.
         */
        @StringRes
        public static final int path_password_eye = 0x7f150081;
        @StringRes
        public static final int path_password_eye_mask_strike_through = 0x7f150082;
        @StringRes
        public static final int path_password_eye_mask_visible = 0x7f150083;
        @StringRes
        public static final int path_password_strike_through = 0x7f150084;
        /**
         * The permission_ strings run from permission_camera at 0x85 (133) to permission_tip at
         * 0x8c (140), which is eight fields in text order; "notice" sorts between "gps" and
         * "phone".
         */
        @StringRes
        public static final int permission_camera = 0x7f150085;
        @StringRes
        public static final int permission_gps = 0x7f150086;
        @StringRes
        public static final int permission_notice = 0x7f150087;
        @StringRes
        public static final int permission_phone = 0x7f150088;
        @StringRes
        public static final int permission_record = 0x7f150089;
        @StringRes
        public static final int permission_sdcard = 0x7f15008a;
        @StringRes
        public static final int permission_sms = 0x7f15008b;
        @StringRes
        public static final int permission_tip = 0x7f15008c;
        @StringRes
        public static final int search_menu_title = 0x7f15008d;
        /**
         * share_run_toast (0x8e) comes before share_text (0x8f) because 'r' sorts before 't'.
         * smart_assistant follows at 0x90.
         */
        @StringRes
        public static final int share_run_toast = 0x7f15008e;
        @StringRes
        public static final int share_text = 0x7f15008f;
        @StringRes
        public static final int smart_assistant = 0x7f150090;
        /**
         * This is the last string entry. Its low half 0x91 equals 145, the number of fields in the
         * class, and its decimal value is 2132082833.
         */
        @StringRes
        public static final int status_bar_notification_info_overflow = 0x7f150091;
    }

    /**
     * Holds ids of integer resources under the upper half 0x7f0d, with ten fields from 0x0001 to
     * 0x000a. A field is the id, not the configured number: the number itself comes from a
     * Resources.getInteger lookup with this id. Passing the id straight into a duration or count
     * argument would use a value near 2.1 billion.
     */
    public static final class integer {
        /**
         * The first integer id is 0x7f0d0001, which is 2131558401 in decimal.
         */
        @IntegerRes
        public static final int abc_config_activityDefaultDur = 0x7f0d0001;
        /**
         * abc_config_activityShortDur (0x02) follows activityDefaultDur (0x01). The capital 'D'
         * (0x44) sorts before 'S' (0x53).
         */
        @IntegerRes
        public static final int abc_config_activityShortDur = 0x7f0d0002;
        @IntegerRes
        public static final int app_bar_elevation_anim_duration = 0x7f0d0003;
        @IntegerRes
        public static final int bottom_sheet_slide_duration = 0x7f0d0004;
        @IntegerRes
        public static final int cancel_button_image_alpha = 0x7f0d0005;
        /**
         * config_tooltipAnimTime sits at 0x06, after cancel_button_image_alpha (0x05). "con" sorts
         * after "can" because 'o' comes after 'a'.
         */
        @IntegerRes
        public static final int config_tooltipAnimTime = 0x7f0d0006;
        /**
         * design_snackbar_text_max_lines is the id, 0x7f0d0007. The line count is read through
         * this id, so the field must not be compared directly with a count.
         */
        @IntegerRes
        public static final int design_snackbar_text_max_lines = 0x7f0d0007;
        /**
         * hide_password_duration (0x08) and show_password_duration (0x09) are adjacent only
         * because no other integer name sorts between "hide" and "show".
         */
        @IntegerRes
        public static final int hide_password_duration = 0x7f0d0008;
        @IntegerRes
        public static final int show_password_duration = 0x7f0d0009;
        /**
         * This is the last integer id. 0x0a is 10, the field count, and the full value is
         * 2131558410.
         */
        @IntegerRes
        public static final int status_bar_notification_info_maxnum = 0x7f0d000a;
    }

    public static final class id {
        /**
         * action0 (0x01) sorts before action_bar (0x02) because the digit '0' (0x30) is lower than
         * the underscore (0x5F). Its decimal value is 2131492865.
         */
        @IdRes
        public static final int action0 = 0x7f0c0001;
        @IdRes
        public static final int action_bar = 0x7f0c0002;
        @IdRes
        public static final int action_bar_activity_content = 0x7f0c0003;
        @IdRes
        public static final int action_bar_container = 0x7f0c0004;
        @IdRes
        public static final int action_bar_root = 0x7f0c0005;
        @IdRes
        public static final int action_bar_spinner = 0x7f0c0006;
        @IdRes
        public static final int action_bar_subtitle = 0x7f0c0007;
        @IdRes
        public static final int action_bar_title = 0x7f0c0008;
        @IdRes
        public static final int action_container = 0x7f0c0009;
        @IdRes
        public static final int action_context_bar = 0x7f0c000a;
        @IdRes
        public static final int action_divider = 0x7f0c000b;
        @IdRes
        public static final int action_image = 0x7f0c000c;
        @IdRes
        public static final int action_menu_divider = 0x7f0c000d;
        @IdRes
        public static final int action_menu_presenter = 0x7f0c000e;
        @IdRes
        public static final int action_mode_bar = 0x7f0c000f;
        @IdRes
        public static final int action_mode_bar_stub = 0x7f0c0010;
        @IdRes
        public static final int action_mode_close_button = 0x7f0c0011;
        @IdRes
        public static final int action_text = 0x7f0c0012;
        /**
         * actions, at 0x13 (19), comes after action_text (0x12). At the seventh character, the
         * underscore (0x5F) sorts below 's' (0x73).
         */
        @IdRes
        public static final int actions = 0x7f0c0013;
        @IdRes
        public static final int activity_chooser_view_content = 0x7f0c0014;
        /**
         * add (0x15, 21) comes before again (0x16) because 'd' sorts before 'g'. Short names like
         * these are not qualified by any prefix, so only the nested class tells them apart from
         * attr or string fields.
         */
        @IdRes
        public static final int add = 0x7f0c0015;
        @IdRes
        public static final int again = 0x7f0c0016;
        /**
         * alertTitle (0x17) comes before always (0x18). At the third character, 'e' sorts before
         * 'w'; the capital T plays no part.
         */
        @IdRes
        public static final int alertTitle = 0x7f0c0017;
        @IdRes
        public static final int always = 0x7f0c0018;
        /**
         * animal_btn_01 to _04 take 0x19 to 0x1c (25 to 28), and animal_btn_zone follows at 0x1d
         * (29) because digits sort before letters.
         */
        @IdRes
        public static final int animal_btn_01 = 0x7f0c0019;
        @IdRes
        public static final int animal_btn_02 = 0x7f0c001a;
        @IdRes
        public static final int animal_btn_03 = 0x7f0c001b;
        @IdRes
        public static final int animal_btn_04 = 0x7f0c001c;
        @IdRes
        public static final int animal_btn_zone = 0x7f0c001d;
        @IdRes
        public static final int async = 0x7f0c001e;
        @IdRes
        public static final int auto = 0x7f0c001f;
        @IdRes
        public static final int blocking = 0x7f0c0020;
        @IdRes
        public static final int bottom = 0x7f0c0021;
        /**
         * btn_01 to btn_04 sit at 0x22 to 0x25 (34 to 37). The direction names follow in text
         * order: down 0x26, left 0x27, right 0x28, up 0x29, with btn_zone at 0x2a. The order is
         * alphabetical, not a circle of directions.
         */
        @IdRes
        public static final int btn_01 = 0x7f0c0022;
        @IdRes
        public static final int btn_02 = 0x7f0c0023;
        @IdRes
        public static final int btn_03 = 0x7f0c0024;
        @IdRes
        public static final int btn_04 = 0x7f0c0025;
        /**
         * btn_down is 0x26 (38) and btn_up is 0x29 (41). They are three apart only because
         * btn_left and btn_right sort between them, so the gap carries no meaning.
         */
        @IdRes
        public static final int btn_down = 0x7f0c0026;
        @IdRes
        public static final int btn_left = 0x7f0c0027;
        @IdRes
        public static final int btn_right = 0x7f0c0028;
        @IdRes
        public static final int btn_up = 0x7f0c0029;
        @IdRes
        public static final int btn_zone = 0x7f0c002a;
        /**
         * buttonPanel (0x2b, 43) follows btn_zone. "bt" sorts before "bu" because 't' comes before
         * 'u'.
         */
        @IdRes
        public static final int buttonPanel = 0x7f0c002b;
        @IdRes
        public static final int cancel_action = 0x7f0c002c;
        @IdRes
        public static final int center = 0x7f0c002d;
        @IdRes
        public static final int checkbox = 0x7f0c002e;
        @IdRes
        public static final int chronometer = 0x7f0c002f;
        /**
         * id.color_blind_animal is 0x7f0c0030 (low half 48), one below the low half of the string
         * with the same name. The two are unrelated resources.
         */
        @IdRes
        public static final int color_blind_animal = 0x7f0c0030;
        @IdRes
        public static final int color_image = 0x7f0c0031;
        @IdRes
        public static final int color_result = 0x7f0c0032;
        @IdRes
        public static final int container = 0x7f0c0033;
        @IdRes
        public static final int contentPanel = 0x7f0c0034;
        @IdRes
        public static final int coordinator = 0x7f0c0035;
        /**
         * curr_hz sits at 0x36 (54), between coordinator (0x35) and custom (0x37): "cur" falls
         * between "coo" and "cus".
         */
        @IdRes
        public static final int curr_hz = 0x7f0c0036;
        @IdRes
        public static final int custom = 0x7f0c0037;
        @IdRes
        public static final int customPanel = 0x7f0c0038;
        /**
         * id.date_title is 0x7f0c0039, which is 2131492921 in decimal. It is a different int from
         * string.date_title, 0x7f150041.
         */
        @IdRes
        public static final int date_title = 0x7f0c0039;
        @IdRes
        public static final int decor_content_parent = 0x7f0c003a;
        @IdRes
        public static final int default_activity_button = 0x7f0c003b;
        @IdRes
        public static final int design_bottom_sheet = 0x7f0c003c;
        @IdRes
        public static final int design_menu_item_action_area = 0x7f0c003d;
        @IdRes
        public static final int design_menu_item_action_area_stub = 0x7f0c003e;
        @IdRes
        public static final int design_menu_item_text = 0x7f0c003f;
        @IdRes
        public static final int design_navigation_view = 0x7f0c0040;
        /**
         * dialog_layout (0x41) and dialog_zone (0x42) are adjacent because 'l' sorts before 'z'.
         */
        @IdRes
        public static final int dialog_layout = 0x7f0c0041;
        @IdRes
        public static final int dialog_zone = 0x7f0c0042;
        /**
         * id.ear_earshot, 0x7f0c0043, shares its low half with string.ear_earshot. The ints differ
         * by 589824, and the lint annotations tell the two uses apart.
         */
        @IdRes
        public static final int ear_earshot = 0x7f0c0043;
        @IdRes
        public static final int ear_earshot_result = 0x7f0c0044;
        /**
         * ear_no (0x45), ear_quiet (0x46) and ear_yes (0x47) are consecutive in text order n, q,
         * y.
         */
        @IdRes
        public static final int ear_no = 0x7f0c0045;
        @IdRes
        public static final int ear_quiet = 0x7f0c0046;
        @IdRes
        public static final int ear_yes = 0x7f0c0047;
        @IdRes
        public static final int edit_query = 0x7f0c0048;
        @IdRes
        public static final int end = 0x7f0c0049;
        @IdRes
        public static final int end_padder = 0x7f0c004a;
        @IdRes
        public static final int expand_activities_button = 0x7f0c004b;
        @IdRes
        public static final int expanded_menu = 0x7f0c004c;
        /**
         * eye_btn_zone, at 0x4d (77), opens a run of six eye_ ids that ends with eye_tip at 0x52.
         */
        @IdRes
        public static final int eye_btn_zone = 0x7f0c004d;
        @IdRes
        public static final int eye_doctor = 0x7f0c004e;
        @IdRes
        public static final int eye_image = 0x7f0c004f;
        /**
         * id.eye_result is 0x7f0c0050 (80), and string.eye_result is 0x7f15005a. Code that sets
         * text on the view found by this id must use the string field for the text and this one
         * for the lookup.
         */
        @IdRes
        public static final int eye_result = 0x7f0c0050;
        @IdRes
        public static final int eye_test = 0x7f0c0051;
        @IdRes
        public static final int eye_tip = 0x7f0c0052;
        @IdRes
        public static final int fill = 0x7f0c0053;
        @IdRes
        public static final int fixed = 0x7f0c0054;
        @IdRes
        public static final int forever = 0x7f0c0055;
        /**
         * fragment_container is 0x7f0c0056 (86). It is an id, so it can be passed where a
         * container view id is expected, but not where a layout resource is.
         */
        @IdRes
        public static final int fragment_container = 0x7f0c0056;
        @IdRes
        public static final int ghost_view = 0x7f0c0057;
        @IdRes
        public static final int gone = 0x7f0c0058;
        @IdRes
        public static final int home = 0x7f0c0059;
        /**
         * id.icon is 0x7f0c005a (2131492954), and attr.icon is 0x7f0400a4 (2130968740). Same name,
         * different kinds, so the two values must not be swapped.
         */
        @IdRes
        public static final int icon = 0x7f0c005a;
        @IdRes
        public static final int icon_group = 0x7f0c005b;
        @IdRes
        public static final int image = 0x7f0c005c;
        @IdRes
        public static final int info = 0x7f0c005d;
        @IdRes
        public static final int input = 0x7f0c005e;
        @IdRes
        public static final int invisible = 0x7f0c005f;
        @IdRes
        public static final int italic = 0x7f0c0060;
        @IdRes
        public static final int item_touch_helper_previous_elevation = 0x7f0c0061;
        @IdRes
        public static final int largeLabel = 0x7f0c0062;
        /**
         * layout_blood to layout_lung take 0x63 to 0x68 (99 to 104), six ids in the text order
         * blood, breath, ear, eye, heart, lung.
         */
        @IdRes
        public static final int layout_blood = 0x7f0c0063;
        @IdRes
        public static final int layout_breath = 0x7f0c0064;
        @IdRes
        public static final int layout_ear = 0x7f0c0065;
        @IdRes
        public static final int layout_eye = 0x7f0c0066;
        @IdRes
        public static final int layout_heart = 0x7f0c0067;
        @IdRes
        public static final int layout_lung = 0x7f0c0068;
        /**
         * left (0x69) comes first because it is a prefix of the others. leftIconId (0x6a),
         * leftTextId (0x6b) and left_result (0x6c) follow in that order because 'I' (0x49) < 'T'
         * (0x54) < '_' (0x5F).
         */
        @IdRes
        public static final int left = 0x7f0c0069;
        @IdRes
        public static final int leftIconId = 0x7f0c006a;
        @IdRes
        public static final int leftTextId = 0x7f0c006b;
        @IdRes
        public static final int left_result = 0x7f0c006c;
        /**
         * line1 (0x6d) and line3 (0x6e) are one apart although their suffixes differ by two. The
         * digits in a name never feed the value.
         */
        @IdRes
        public static final int line1 = 0x7f0c006d;
        @IdRes
        public static final int line3 = 0x7f0c006e;
        /**
         * listMode (0x6f) comes before list_item (0x70) because 'M' (0x4D) sorts below the
         * underscore.
         */
        @IdRes
        public static final int listMode = 0x7f0c006f;
        @IdRes
        public static final int list_item = 0x7f0c0070;
        @IdRes
        public static final int lung_view = 0x7f0c0071;
        @IdRes
        public static final int masked = 0x7f0c0072;
        @IdRes
        public static final int media_actions = 0x7f0c0073;
        @IdRes
        public static final int message = 0x7f0c0074;
        @IdRes
        public static final int mini = 0x7f0c0075;
        @IdRes
        public static final int multiply = 0x7f0c0076;
        @IdRes
        public static final int navigation_header_container = 0x7f0c0077;
        @IdRes
        public static final int next = 0x7f0c0078;
        @IdRes
        public static final int none = 0x7f0c0079;
        @IdRes
        public static final int normal = 0x7f0c007a;
        @IdRes
        public static final int notification_background = 0x7f0c007b;
        @IdRes
        public static final int notification_main_column = 0x7f0c007c;
        @IdRes
        public static final int notification_main_column_container = 0x7f0c007d;
        /**
         * number_zone is 0x7f0c007e (126). It sits between notification_main_column_container
         * (0x7d) and occasional (0x7f): "nu" sorts after "no".
         */
        @IdRes
        public static final int number_zone = 0x7f0c007e;
        @IdRes
        public static final int occasional = 0x7f0c007f;
        @IdRes
        public static final int parallax = 0x7f0c0080;
        @IdRes
        public static final int parentPanel = 0x7f0c0081;
        @IdRes
        public static final int parent_matrix = 0x7f0c0082;
        @IdRes
        public static final int pin = 0x7f0c0083;
        @IdRes
        public static final int progress_circular = 0x7f0c0084;
        @IdRes
        public static final int progress_horizontal = 0x7f0c0085;
        @IdRes
        public static final int quiet = 0x7f0c0086;
        @IdRes
        public static final int radio = 0x7f0c0087;
        @IdRes
        public static final int recyclerView = 0x7f0c0088;
        /**
         * result (0x89, 137) comes before right (0x8a) because 'e' sorts before 'i'.
         */
        @IdRes
        public static final int result = 0x7f0c0089;
        @IdRes
        public static final int right = 0x7f0c008a;
        /**
         * rightIconId (0x8b) comes before right_icon (0x8c), right_result (0x8d) and right_side
         * (0x8e). Capital 'I' sorts below the underscore, and "icon", "result", "side" follow in
         * text order.
         */
        @IdRes
        public static final int rightIconId = 0x7f0c008b;
        @IdRes
        public static final int right_icon = 0x7f0c008c;
        @IdRes
        public static final int right_result = 0x7f0c008d;
        @IdRes
        public static final int right_side = 0x7f0c008e;
        @IdRes
        public static final int save_image_matrix = 0x7f0c008f;
        @IdRes
        public static final int save_non_transition_alpha = 0x7f0c0090;
        @IdRes
        public static final int save_scale_type = 0x7f0c0091;
        @IdRes
        public static final int screen = 0x7f0c0092;
        /**
         * scrollIndicatorDown (0x93, 147), scrollIndicatorUp (0x94), scrollView (0x95) and
         * scrollable (0x96) follow the rule 'I' < 'V' < 'a'. Every upper-case letter sorts before
         * every lower-case one.
         */
        @IdRes
        public static final int scrollIndicatorDown = 0x7f0c0093;
        @IdRes
        public static final int scrollIndicatorUp = 0x7f0c0094;
        @IdRes
        public static final int scrollView = 0x7f0c0095;
        @IdRes
        public static final int scrollable = 0x7f0c0096;
        @IdRes
        public static final int search_badge = 0x7f0c0097;
        @IdRes
        public static final int search_bar = 0x7f0c0098;
        @IdRes
        public static final int search_button = 0x7f0c0099;
        @IdRes
        public static final int search_close_btn = 0x7f0c009a;
        @IdRes
        public static final int search_edit_frame = 0x7f0c009b;
        @IdRes
        public static final int search_go_btn = 0x7f0c009c;
        @IdRes
        public static final int search_mag_icon = 0x7f0c009d;
        @IdRes
        public static final int search_plate = 0x7f0c009e;
        @IdRes
        public static final int search_src_text = 0x7f0c009f;
        @IdRes
        public static final int search_voice_btn = 0x7f0c00a0;
        /**
         * second is 0x7f0c00a1, which is 161; its decimal value is 2131493025.
         */
        @IdRes
        public static final int second = 0x7f0c00a1;
        @IdRes
        public static final int select_dialog_listview = 0x7f0c00a2;
        @IdRes
        public static final int shortcut = 0x7f0c00a3;
        @IdRes
        public static final int smallLabel = 0x7f0c00a4;
        @IdRes
        public static final int snackbar_action = 0x7f0c00a5;
        @IdRes
        public static final int snackbar_text = 0x7f0c00a6;
        @IdRes
        public static final int spacer = 0x7f0c00a7;
        @IdRes
        public static final int split_action_bar = 0x7f0c00a8;
        @IdRes
        public static final int src_atop = 0x7f0c00a9;
        @IdRes
        public static final int src_in = 0x7f0c00aa;
        @IdRes
        public static final int src_over = 0x7f0c00ab;
        /**
         * stage, at 0xac (172), sorts between src_over (0xab) and start (0xad) because "sta" comes
         * after "src" and "stag" comes before "star".
         */
        @IdRes
        public static final int stage = 0x7f0c00ac;
        @IdRes
        public static final int start = 0x7f0c00ad;
        @IdRes
        public static final int status_bar_latest_event_content = 0x7f0c00ae;
        @IdRes
        public static final int submenuarrow = 0x7f0c00af;
        /**
         * submit (0xb0, 176) comes before submit_area (0xb1) because it is a prefix of it.
         */
        @IdRes
        public static final int submit = 0x7f0c00b0;
        @IdRes
        public static final int submit_area = 0x7f0c00b1;
        /**
         * id.tabMode is 0x7f0c00b2 (178), and attr.tabMode is 0x7f040144. Both names compile, but
         * only the class prefix decides which one a reference gets.
         */
        @IdRes
        public static final int tabMode = 0x7f0c00b2;
        /**
         * tab_01 to tab_04 take 0xb3 to 0xb6 (179 to 182), and tab_indicator follows at 0xb7
         * because digits sort before letters.
         */
        @IdRes
        public static final int tab_01 = 0x7f0c00b3;
        @IdRes
        public static final int tab_02 = 0x7f0c00b4;
        @IdRes
        public static final int tab_03 = 0x7f0c00b5;
        @IdRes
        public static final int tab_04 = 0x7f0c00b6;
        @IdRes
        public static final int tab_indicator = 0x7f0c00b7;
        @IdRes
        public static final int table = 0x7f0c00b8;
        /**
         * target_zone is 0xb9 (185), between table (0xb8) and text (0xba).
         */
        @IdRes
        public static final int target_zone = 0x7f0c00b9;
        @IdRes
        public static final int text = 0x7f0c00ba;
        @IdRes
        public static final int text2 = 0x7f0c00bb;
        @IdRes
        public static final int textSpacerNoButtons = 0x7f0c00bc;
        @IdRes
        public static final int textSpacerNoTitle = 0x7f0c00bd;
        @IdRes
        public static final int text_input_password_toggle = 0x7f0c00be;
        @IdRes
        public static final int textinput_counter = 0x7f0c00bf;
        @IdRes
        public static final int textinput_error = 0x7f0c00c0;
        /**
         * time (0xc1, 193) and tip (0xc2) are adjacent because 'm' sorts before 'p'.
         */
        @IdRes
        public static final int time = 0x7f0c00c1;
        @IdRes
        public static final int tip = 0x7f0c00c2;
        /**
         * id.title is 0x7f0c00c3 (195), and attr.title is 0x7f040163. titleDividerNoCustom,
         * title_bar and title_template follow at 0xc4 to 0xc6, because 'D' sorts below the
         * underscore.
         */
        @IdRes
        public static final int title = 0x7f0c00c3;
        @IdRes
        public static final int titleDividerNoCustom = 0x7f0c00c4;
        @IdRes
        public static final int title_bar = 0x7f0c00c5;
        @IdRes
        public static final int title_template = 0x7f0c00c6;
        @IdRes
        public static final int top = 0x7f0c00c7;
        @IdRes
        public static final int topPanel = 0x7f0c00c8;
        @IdRes
        public static final int touch_outside = 0x7f0c00c9;
        @IdRes
        public static final int transition_current_scene = 0x7f0c00ca;
        @IdRes
        public static final int transition_layout_save = 0x7f0c00cb;
        @IdRes
        public static final int transition_position = 0x7f0c00cc;
        @IdRes
        public static final int transition_scene_layoutid_cache = 0x7f0c00cd;
        @IdRes
        public static final int transition_transform = 0x7f0c00ce;
        @IdRes
        public static final int uniform = 0x7f0c00cf;
        /**
         * up is 0xd0 (208). It follows uniform (0xcf) because a two-letter prefix sorts before any
         * longer name beginning "un".
         */
        @IdRes
        public static final int up = 0x7f0c00d0;
        @IdRes
        public static final int usual = 0x7f0c00d1;
        @IdRes
        public static final int view_offset_helper = 0x7f0c00d2;
        @IdRes
        public static final int visible = 0x7f0c00d3;
        /**
         * This is the last id. 0xd4 equals 212, the number of fields in this class, and the full
         * value is 2131493076.
         */
        @IdRes
        public static final int wrap_content = 0x7f0c00d4;
    }

    public static final class drawable {
        /**
         * The first drawable id is 0x7f090001, which is 2131296257 in decimal.
         */
        @DrawableRes
        public static final int abc_ab_share_pack_mtrl_alpha = 0x7f090001;
        @DrawableRes
        public static final int abc_action_bar_item_background_material = 0x7f090002;
        @DrawableRes
        public static final int abc_btn_borderless_material = 0x7f090003;
        @DrawableRes
        public static final int abc_btn_check_material = 0x7f090004;
        /**
         * abc_btn_check_to_on_mtrl_000 (0x05) and _015 (0x06) are adjacent. Text order puts "000"
         * before "015", and the numbers in the names add nothing to the values.
         */
        @DrawableRes
        public static final int abc_btn_check_to_on_mtrl_000 = 0x7f090005;
        @DrawableRes
        public static final int abc_btn_check_to_on_mtrl_015 = 0x7f090006;
        @DrawableRes
        public static final int abc_btn_colored_material = 0x7f090007;
        @DrawableRes
        public static final int abc_btn_default_mtrl_shape = 0x7f090008;
        @DrawableRes
        public static final int abc_btn_radio_material = 0x7f090009;
        @DrawableRes
        public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f09000a;
        @DrawableRes
        public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f09000b;
        /**
         * abc_btn_switch_to_on_mtrl_00001 (0x0c) and _00012 (0x0d) are one apart even though their
         * suffixes differ by eleven.
         */
        @DrawableRes
        public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f09000c;
        @DrawableRes
        public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f09000d;
        @DrawableRes
        public static final int abc_cab_background_internal_bg = 0x7f09000e;
        @DrawableRes
        public static final int abc_cab_background_top_material = 0x7f09000f;
        @DrawableRes
        public static final int abc_cab_background_top_mtrl_alpha = 0x7f090010;
        @DrawableRes
        public static final int abc_control_background_material = 0x7f090011;
        @DrawableRes
        public static final int abc_dialog_material_background = 0x7f090012;
        @DrawableRes
        public static final int abc_edit_text_material = 0x7f090013;
        @DrawableRes
        public static final int abc_ic_ab_back_material = 0x7f090014;
        @DrawableRes
        public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f090015;
        @DrawableRes
        public static final int abc_ic_clear_material = 0x7f090016;
        @DrawableRes
        public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f090017;
        @DrawableRes
        public static final int abc_ic_go_search_api_material = 0x7f090018;
        @DrawableRes
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f090019;
        @DrawableRes
        public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f09001a;
        @DrawableRes
        public static final int abc_ic_menu_overflow_material = 0x7f09001b;
        @DrawableRes
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f09001c;
        @DrawableRes
        public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f09001d;
        @DrawableRes
        public static final int abc_ic_menu_share_mtrl_alpha = 0x7f09001e;
        @DrawableRes
        public static final int abc_ic_search_api_material = 0x7f09001f;
        /**
         * The star drawables take 0x20 to 0x25 (32 to 37): black 16dp, 36dp and 48dp, then
         * half_black in the same sizes. "black" sorts before "half" because 'b' comes before 'h'.
         */
        @DrawableRes
        public static final int abc_ic_star_black_16dp = 0x7f090020;
        @DrawableRes
        public static final int abc_ic_star_black_36dp = 0x7f090021;
        @DrawableRes
        public static final int abc_ic_star_black_48dp = 0x7f090022;
        @DrawableRes
        public static final int abc_ic_star_half_black_16dp = 0x7f090023;
        @DrawableRes
        public static final int abc_ic_star_half_black_36dp = 0x7f090024;
        @DrawableRes
        public static final int abc_ic_star_half_black_48dp = 0x7f090025;
        @DrawableRes
        public static final int abc_ic_voice_search_api_material = 0x7f090026;
        @DrawableRes
        public static final int abc_item_background_holo_dark = 0x7f090027;
        @DrawableRes
        public static final int abc_item_background_holo_light = 0x7f090028;
        @DrawableRes
        public static final int abc_list_divider_mtrl_alpha = 0x7f090029;
        @DrawableRes
        public static final int abc_list_focused_holo = 0x7f09002a;
        @DrawableRes
        public static final int abc_list_longpressed_holo = 0x7f09002b;
        @DrawableRes
        public static final int abc_list_pressed_holo_dark = 0x7f09002c;
        @DrawableRes
        public static final int abc_list_pressed_holo_light = 0x7f09002d;
        @DrawableRes
        public static final int abc_list_selector_background_transition_holo_dark = 0x7f09002e;
        @DrawableRes
        public static final int abc_list_selector_background_transition_holo_light = 0x7f09002f;
        @DrawableRes
        public static final int abc_list_selector_disabled_holo_dark = 0x7f090030;
        @DrawableRes
        public static final int abc_list_selector_disabled_holo_light = 0x7f090031;
        @DrawableRes
        public static final int abc_list_selector_holo_dark = 0x7f090032;
        @DrawableRes
        public static final int abc_list_selector_holo_light = 0x7f090033;
        @DrawableRes
        public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f090034;
        @DrawableRes
        public static final int abc_popup_background_mtrl_mult = 0x7f090035;
        @DrawableRes
        public static final int abc_ratingbar_indicator_material = 0x7f090036;
        @DrawableRes
        public static final int abc_ratingbar_material = 0x7f090037;
        @DrawableRes
        public static final int abc_ratingbar_small_material = 0x7f090038;
        @DrawableRes
        public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f090039;
        @DrawableRes
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f09003a;
        @DrawableRes
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f09003b;
        @DrawableRes
        public static final int abc_scrubber_primary_mtrl_alpha = 0x7f09003c;
        @DrawableRes
        public static final int abc_scrubber_track_mtrl_alpha = 0x7f09003d;
        @DrawableRes
        public static final int abc_seekbar_thumb_material = 0x7f09003e;
        @DrawableRes
        public static final int abc_seekbar_tick_mark_material = 0x7f09003f;
        @DrawableRes
        public static final int abc_seekbar_track_material = 0x7f090040;
        @DrawableRes
        public static final int abc_spinner_mtrl_am_alpha = 0x7f090041;
        @DrawableRes
        public static final int abc_spinner_textfield_background_material = 0x7f090042;
        @DrawableRes
        public static final int abc_switch_thumb_material = 0x7f090043;
        @DrawableRes
        public static final int abc_switch_track_mtrl_alpha = 0x7f090044;
        @DrawableRes
        public static final int abc_tab_indicator_material = 0x7f090045;
        @DrawableRes
        public static final int abc_tab_indicator_mtrl_alpha = 0x7f090046;
        @DrawableRes
        public static final int abc_text_cursor_material = 0x7f090047;
        @DrawableRes
        public static final int abc_text_select_handle_left_mtrl_dark = 0x7f090048;
        @DrawableRes
        public static final int abc_text_select_handle_left_mtrl_light = 0x7f090049;
        @DrawableRes
        public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f09004a;
        @DrawableRes
        public static final int abc_text_select_handle_middle_mtrl_light = 0x7f09004b;
        @DrawableRes
        public static final int abc_text_select_handle_right_mtrl_dark = 0x7f09004c;
        @DrawableRes
        public static final int abc_text_select_handle_right_mtrl_light = 0x7f09004d;
        @DrawableRes
        public static final int abc_textfield_activated_mtrl_alpha = 0x7f09004e;
        @DrawableRes
        public static final int abc_textfield_default_mtrl_alpha = 0x7f09004f;
        @DrawableRes
        public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f090050;
        @DrawableRes
        public static final int abc_textfield_search_default_mtrl_alpha = 0x7f090051;
        @DrawableRes
        public static final int abc_textfield_search_material = 0x7f090052;
        @DrawableRes
        public static final int abc_vector_test = 0x7f090053;
        /**
         * app_bg2 is 0x54 (84), right after abc_vector_test at 0x53, because "app" sorts after
         * "abc".
         */
        @DrawableRes
        public static final int app_bg2 = 0x7f090054;
        @DrawableRes
        public static final int avd_hide_password = 0x7f090055;
        @DrawableRes
        public static final int avd_show_password = 0x7f090056;
        /**
         * bg_animal_normal (0x57), bg_animal_selected (0x58) and bg_animal_selector (0x59) follow
         * text order; "selected" comes before "selector" because 'e' sorts before 'o' at the
         * seventh character.
         */
        @DrawableRes
        public static final int bg_animal_normal = 0x7f090057;
        @DrawableRes
        public static final int bg_animal_selected = 0x7f090058;
        @DrawableRes
        public static final int bg_animal_selector = 0x7f090059;
        /**
         * bg_breath_center, left and right take 0x5a to 0x5c. The heart trio (0x5e to 0x60) and
         * the lung trio (0x62 to 0x64) follow the same center-left-right order, with bg_date_today
         * (0x5d) and bg_item_selector (0x61) sorted in between.
         */
        @DrawableRes
        public static final int bg_breath_center = 0x7f09005a;
        @DrawableRes
        public static final int bg_breath_left = 0x7f09005b;
        @DrawableRes
        public static final int bg_breath_right = 0x7f09005c;
        @DrawableRes
        public static final int bg_date_today = 0x7f09005d;
        @DrawableRes
        public static final int bg_heart_center = 0x7f09005e;
        @DrawableRes
        public static final int bg_heart_left = 0x7f09005f;
        @DrawableRes
        public static final int bg_heart_right = 0x7f090060;
        @DrawableRes
        public static final int bg_item_selector = 0x7f090061;
        @DrawableRes
        public static final int bg_lung_center = 0x7f090062;
        @DrawableRes
        public static final int bg_lung_left = 0x7f090063;
        @DrawableRes
        public static final int bg_lung_right = 0x7f090064;
        @DrawableRes
        public static final int color_animal_selector = 0x7f090065;
        /**
         * date_left (0x66) and date_right (0x67) are adjacent, and
         * design_bottom_navigation_item_background follows at 0x68 because "des" sorts after
         * "dat".
         */
        @DrawableRes
        public static final int date_left = 0x7f090066;
        @DrawableRes
        public static final int date_right = 0x7f090067;
        @DrawableRes
        public static final int design_bottom_navigation_item_background = 0x7f090068;
        @DrawableRes
        public static final int design_fab_background = 0x7f090069;
        @DrawableRes
        public static final int design_ic_visibility = 0x7f09006a;
        @DrawableRes
        public static final int design_ic_visibility_off = 0x7f09006b;
        @DrawableRes
        public static final int design_password_eye = 0x7f09006c;
        @DrawableRes
        public static final int design_snackbar_background = 0x7f09006d;
        /**
         * ic_app_big_logo is 0x6e (110) and ic_app_small_logo is 0x6f. "big" sorts before "small".
         */
        @DrawableRes
        public static final int ic_app_big_logo = 0x7f09006e;
        @DrawableRes
        public static final int ic_app_small_logo = 0x7f09006f;
        @DrawableRes
        public static final int ic_bind_device_logo = 0x7f090070;
        @DrawableRes
        public static final int ic_item_more = 0x7f090071;
        /**
         * ic_one_key_measure_ch, _en and _fan take 0x72, 0x73 and 0x74 (114 to 116), in the text
         * order c, e, f of their suffixes.
         */
        @DrawableRes
        public static final int ic_one_key_measure_ch = 0x7f090072;
        @DrawableRes
        public static final int ic_one_key_measure_en = 0x7f090073;
        @DrawableRes
        public static final int ic_one_key_measure_fan = 0x7f090074;
        @DrawableRes
        public static final int ic_search_device_logo = 0x7f090075;
        @DrawableRes
        public static final int ic_sport_plus_logo = 0x7f090076;
        @DrawableRes
        public static final int navigation_empty_icon = 0x7f090077;
        @DrawableRes
        public static final int notification_action_background = 0x7f090078;
        @DrawableRes
        public static final int notification_bg = 0x7f090079;
        @DrawableRes
        public static final int notification_bg_low = 0x7f09007a;
        @DrawableRes
        public static final int notification_bg_low_normal = 0x7f09007b;
        @DrawableRes
        public static final int notification_bg_low_pressed = 0x7f09007c;
        @DrawableRes
        public static final int notification_bg_normal = 0x7f09007d;
        @DrawableRes
        public static final int notification_bg_normal_pressed = 0x7f09007e;
        @DrawableRes
        public static final int notification_icon_background = 0x7f09007f;
        @DrawableRes
        public static final int notification_template_icon_bg = 0x7f090080;
        @DrawableRes
        public static final int notification_template_icon_low_bg = 0x7f090081;
        @DrawableRes
        public static final int notification_tile_bg = 0x7f090082;
        @DrawableRes
        public static final int notify_panel_notification_icon_bg = 0x7f090083;
        /**
         * setting_switch_off (0x84, 132) comes before setting_switch_on (0x85) because 'f' sorts
         * before 'n'.
         */
        @DrawableRes
        public static final int setting_switch_off = 0x7f090084;
        @DrawableRes
        public static final int setting_switch_on = 0x7f090085;
        @DrawableRes
        public static final int tooltip_frame_dark = 0x7f090086;
        @DrawableRes
        public static final int tooltip_frame_light = 0x7f090087;
        /**
         * Each vision_btn direction has three ids in the order highlight, normal, selector. Down
         * takes 0x88 to 0x8a (136 to 138), then left, right and up follow in steps of three. Up's
         * selector lands at 0x8a + 9 = 0x93.
         */
        @DrawableRes
        public static final int vision_btn_down_highlight = 0x7f090088;
        @DrawableRes
        public static final int vision_btn_down_normal = 0x7f090089;
        @DrawableRes
        public static final int vision_btn_down_selector = 0x7f09008a;
        @DrawableRes
        public static final int vision_btn_left_highlight = 0x7f09008b;
        @DrawableRes
        public static final int vision_btn_left_normal = 0x7f09008c;
        /**
         * vision_btn_left_selector is 0x8d (141), three above the down selector at 0x8a. That step
         * comes only from the listing and is not fixed by the class.
         */
        @DrawableRes
        public static final int vision_btn_left_selector = 0x7f09008d;
        @DrawableRes
        public static final int vision_btn_right_highlight = 0x7f09008e;
        @DrawableRes
        public static final int vision_btn_right_normal = 0x7f09008f;
        @DrawableRes
        public static final int vision_btn_right_selector = 0x7f090090;
        @DrawableRes
        public static final int vision_btn_up_highlight = 0x7f090091;
        @DrawableRes
        public static final int vision_btn_up_normal = 0x7f090092;
        /**
         * This is the last drawable id. 0x93 equals 147, the field count, and the full value is
         * 2131296403.
         */
        @DrawableRes
        public static final int vision_btn_up_selector = 0x7f090093;
    }

    /**
     * Holds dimension resource ids under 0x7f08. The 155 fields end at 0x7f08009b (0x9b is 155). A
     * field is only an id: the size it names comes from a lookup such as
     * Resources.getDimensionPixelSize, so using the int as a pixel count would give a value above
     * two billion.
     */
    public static final class dimen {
        /**
         * The first dimension id is 0x7f080001, which is 2131230721 in decimal.
         */
        @DimenRes
        public static final int abc_action_bar_content_inset_material = 0x7f080001;
        @DimenRes
        public static final int abc_action_bar_content_inset_with_nav = 0x7f080002;
        @DimenRes
        public static final int abc_action_bar_default_height_material = 0x7f080003;
        @DimenRes
        public static final int abc_action_bar_default_padding_end_material = 0x7f080004;
        @DimenRes
        public static final int abc_action_bar_default_padding_start_material = 0x7f080005;
        @DimenRes
        public static final int abc_action_bar_elevation_material = 0x7f080006;
        @DimenRes
        public static final int abc_action_bar_icon_vertical_padding_material = 0x7f080007;
        @DimenRes
        public static final int abc_action_bar_overflow_padding_end_material = 0x7f080008;
        @DimenRes
        public static final int abc_action_bar_overflow_padding_start_material = 0x7f080009;
        @DimenRes
        public static final int abc_action_bar_progress_bar_size = 0x7f08000a;
        @DimenRes
        public static final int abc_action_bar_stacked_max_height = 0x7f08000b;
        @DimenRes
        public static final int abc_action_bar_stacked_tab_max_width = 0x7f08000c;
        @DimenRes
        public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f08000d;
        @DimenRes
        public static final int abc_action_bar_subtitle_top_margin_material = 0x7f08000e;
        @DimenRes
        public static final int abc_action_button_min_height_material = 0x7f08000f;
        @DimenRes
        public static final int abc_action_button_min_width_material = 0x7f080010;
        @DimenRes
        public static final int abc_action_button_min_width_overflow_material = 0x7f080011;
        @DimenRes
        public static final int abc_alert_dialog_button_bar_height = 0x7f080012;
        @DimenRes
        public static final int abc_button_inset_horizontal_material = 0x7f080013;
        @DimenRes
        public static final int abc_button_inset_vertical_material = 0x7f080014;
        @DimenRes
        public static final int abc_button_padding_horizontal_material = 0x7f080015;
        @DimenRes
        public static final int abc_button_padding_vertical_material = 0x7f080016;
        @DimenRes
        public static final int abc_cascading_menus_min_smallest_width = 0x7f080017;
        @DimenRes
        public static final int abc_config_prefDialogWidth = 0x7f080018;
        @DimenRes
        public static final int abc_control_corner_material = 0x7f080019;
        @DimenRes
        public static final int abc_control_inset_material = 0x7f08001a;
        @DimenRes
        public static final int abc_control_padding_material = 0x7f08001b;
        /**
         * The four abc_dialog_fixed fields take 0x1c to 0x1f (28 to 31): height_major,
         * height_minor, width_major, width_minor. "height" sorts before "width", and "major"
         * before "minor".
         */
        @DimenRes
        public static final int abc_dialog_fixed_height_major = 0x7f08001c;
        @DimenRes
        public static final int abc_dialog_fixed_height_minor = 0x7f08001d;
        @DimenRes
        public static final int abc_dialog_fixed_width_major = 0x7f08001e;
        @DimenRes
        public static final int abc_dialog_fixed_width_minor = 0x7f08001f;
        @DimenRes
        public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f080020;
        @DimenRes
        public static final int abc_dialog_list_padding_top_no_title = 0x7f080021;
        @DimenRes
        public static final int abc_dialog_min_width_major = 0x7f080022;
        @DimenRes
        public static final int abc_dialog_min_width_minor = 0x7f080023;
        @DimenRes
        public static final int abc_dialog_padding_material = 0x7f080024;
        @DimenRes
        public static final int abc_dialog_padding_top_material = 0x7f080025;
        @DimenRes
        public static final int abc_dialog_title_divider_material = 0x7f080026;
        @DimenRes
        public static final int abc_disabled_alpha_material_dark = 0x7f080027;
        @DimenRes
        public static final int abc_disabled_alpha_material_light = 0x7f080028;
        @DimenRes
        public static final int abc_dropdownitem_icon_width = 0x7f080029;
        @DimenRes
        public static final int abc_dropdownitem_text_padding_left = 0x7f08002a;
        @DimenRes
        public static final int abc_dropdownitem_text_padding_right = 0x7f08002b;
        @DimenRes
        public static final int abc_edit_text_inset_bottom_material = 0x7f08002c;
        @DimenRes
        public static final int abc_edit_text_inset_horizontal_material = 0x7f08002d;
        @DimenRes
        public static final int abc_edit_text_inset_top_material = 0x7f08002e;
        @DimenRes
        public static final int abc_floating_window_z = 0x7f08002f;
        @DimenRes
        public static final int abc_list_item_padding_horizontal_material = 0x7f080030;
        @DimenRes
        public static final int abc_panel_menu_list_width = 0x7f080031;
        @DimenRes
        public static final int abc_progress_bar_height_material = 0x7f080032;
        @DimenRes
        public static final int abc_search_view_preferred_height = 0x7f080033;
        @DimenRes
        public static final int abc_search_view_preferred_width = 0x7f080034;
        @DimenRes
        public static final int abc_seekbar_track_background_height_material = 0x7f080035;
        @DimenRes
        public static final int abc_seekbar_track_progress_height_material = 0x7f080036;
        @DimenRes
        public static final int abc_select_dialog_padding_start_material = 0x7f080037;
        @DimenRes
        public static final int abc_switch_padding = 0x7f080038;
        /**
         * The abc_text_size fields begin at 0x39 (57) with body_1. The run ends at
         * title_material_toolbar, 0x4a, after title_material at 0x49, because a prefix sorts
         * first.
         */
        @DimenRes
        public static final int abc_text_size_body_1_material = 0x7f080039;
        @DimenRes
        public static final int abc_text_size_body_2_material = 0x7f08003a;
        @DimenRes
        public static final int abc_text_size_button_material = 0x7f08003b;
        @DimenRes
        public static final int abc_text_size_caption_material = 0x7f08003c;
        @DimenRes
        public static final int abc_text_size_display_1_material = 0x7f08003d;
        @DimenRes
        public static final int abc_text_size_display_2_material = 0x7f08003e;
        @DimenRes
        public static final int abc_text_size_display_3_material = 0x7f08003f;
        @DimenRes
        public static final int abc_text_size_display_4_material = 0x7f080040;
        @DimenRes
        public static final int abc_text_size_headline_material = 0x7f080041;
        @DimenRes
        public static final int abc_text_size_large_material = 0x7f080042;
        @DimenRes
        public static final int abc_text_size_medium_material = 0x7f080043;
        @DimenRes
        public static final int abc_text_size_menu_header_material = 0x7f080044;
        @DimenRes
        public static final int abc_text_size_menu_material = 0x7f080045;
        @DimenRes
        public static final int abc_text_size_small_material = 0x7f080046;
        @DimenRes
        public static final int abc_text_size_subhead_material = 0x7f080047;
        @DimenRes
        public static final int abc_text_size_subtitle_material_toolbar = 0x7f080048;
        @DimenRes
        public static final int abc_text_size_title_material = 0x7f080049;
        @DimenRes
        public static final int abc_text_size_title_material_toolbar = 0x7f08004a;
        @DimenRes
        public static final int compat_button_inset_horizontal_material = 0x7f08004b;
        @DimenRes
        public static final int compat_button_inset_vertical_material = 0x7f08004c;
        @DimenRes
        public static final int compat_button_padding_horizontal_material = 0x7f08004d;
        @DimenRes
        public static final int compat_button_padding_vertical_material = 0x7f08004e;
        @DimenRes
        public static final int compat_control_corner_material = 0x7f08004f;
        @DimenRes
        public static final int design_appbar_elevation = 0x7f080050;
        /**
         * design_bottom_navigation_active_item_max_width is 0x51 (81). The active_ names sort
         * before elevation (0x53) because 'a' comes before 'e'.
         */
        @DimenRes
        public static final int design_bottom_navigation_active_item_max_width = 0x7f080051;
        @DimenRes
        public static final int design_bottom_navigation_active_text_size = 0x7f080052;
        @DimenRes
        public static final int design_bottom_navigation_elevation = 0x7f080053;
        @DimenRes
        public static final int design_bottom_navigation_height = 0x7f080054;
        @DimenRes
        public static final int design_bottom_navigation_item_max_width = 0x7f080055;
        @DimenRes
        public static final int design_bottom_navigation_item_min_width = 0x7f080056;
        @DimenRes
        public static final int design_bottom_navigation_margin = 0x7f080057;
        @DimenRes
        public static final int design_bottom_navigation_shadow_height = 0x7f080058;
        @DimenRes
        public static final int design_bottom_navigation_text_size = 0x7f080059;
        @DimenRes
        public static final int design_bottom_sheet_modal_elevation = 0x7f08005a;
        @DimenRes
        public static final int design_bottom_sheet_peek_height_min = 0x7f08005b;
        @DimenRes
        public static final int design_fab_border_width = 0x7f08005c;
        @DimenRes
        public static final int design_fab_elevation = 0x7f08005d;
        @DimenRes
        public static final int design_fab_image_size = 0x7f08005e;
        @DimenRes
        public static final int design_fab_size_mini = 0x7f08005f;
        @DimenRes
        public static final int design_fab_size_normal = 0x7f080060;
        @DimenRes
        public static final int design_fab_translation_z_pressed = 0x7f080061;
        @DimenRes
        public static final int design_navigation_elevation = 0x7f080062;
        @DimenRes
        public static final int design_navigation_icon_padding = 0x7f080063;
        @DimenRes
        public static final int design_navigation_icon_size = 0x7f080064;
        @DimenRes
        public static final int design_navigation_max_width = 0x7f080065;
        @DimenRes
        public static final int design_navigation_padding_bottom = 0x7f080066;
        @DimenRes
        public static final int design_navigation_separator_vertical_padding = 0x7f080067;
        @DimenRes
        public static final int design_snackbar_action_inline_max_width = 0x7f080068;
        @DimenRes
        public static final int design_snackbar_background_corner_radius = 0x7f080069;
        @DimenRes
        public static final int design_snackbar_elevation = 0x7f08006a;
        @DimenRes
        public static final int design_snackbar_extra_spacing_horizontal = 0x7f08006b;
        @DimenRes
        public static final int design_snackbar_max_width = 0x7f08006c;
        @DimenRes
        public static final int design_snackbar_min_width = 0x7f08006d;
        @DimenRes
        public static final int design_snackbar_padding_horizontal = 0x7f08006e;
        @DimenRes
        public static final int design_snackbar_padding_vertical = 0x7f08006f;
        @DimenRes
        public static final int design_snackbar_padding_vertical_2lines = 0x7f080070;
        @DimenRes
        public static final int design_snackbar_text_size = 0x7f080071;
        @DimenRes
        public static final int design_tab_max_width = 0x7f080072;
        @DimenRes
        public static final int design_tab_scrollable_min_width = 0x7f080073;
        @DimenRes
        public static final int design_tab_text_size = 0x7f080074;
        @DimenRes
        public static final int design_tab_text_size_2line = 0x7f080075;
        /**
         * disabled_alpha_material_dark, at 0x76 (118), is a separate field from
         * abc_disabled_alpha_material_dark at 0x27. The two ints differ by 79.
         */
        @DimenRes
        public static final int disabled_alpha_material_dark = 0x7f080076;
        @DimenRes
        public static final int disabled_alpha_material_light = 0x7f080077;
        @DimenRes
        public static final int fastscroll_default_thickness = 0x7f080078;
        @DimenRes
        public static final int fastscroll_margin = 0x7f080079;
        @DimenRes
        public static final int fastscroll_minimum_range = 0x7f08007a;
        @DimenRes
        public static final int highlight_alpha_material_colored = 0x7f08007b;
        @DimenRes
        public static final int highlight_alpha_material_dark = 0x7f08007c;
        @DimenRes
        public static final int highlight_alpha_material_light = 0x7f08007d;
        @DimenRes
        public static final int hint_alpha_material_dark = 0x7f08007e;
        @DimenRes
        public static final int hint_alpha_material_light = 0x7f08007f;
        @DimenRes
        public static final int hint_pressed_alpha_material_dark = 0x7f080080;
        @DimenRes
        public static final int hint_pressed_alpha_material_light = 0x7f080081;
        /**
         * item_touch_helper_max_drag_scroll_per_frame is 0x82 (130). The two swipe_escape fields
         * follow at 0x83 and 0x84, with max_velocity before velocity because 'm' sorts before 'v'.
         */
        @DimenRes
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f080082;
        @DimenRes
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f080083;
        @DimenRes
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f080084;
        @DimenRes
        public static final int notification_action_icon_size = 0x7f080085;
        @DimenRes
        public static final int notification_action_text_size = 0x7f080086;
        @DimenRes
        public static final int notification_big_circle_margin = 0x7f080087;
        @DimenRes
        public static final int notification_content_margin_start = 0x7f080088;
        @DimenRes
        public static final int notification_large_icon_height = 0x7f080089;
        @DimenRes
        public static final int notification_large_icon_width = 0x7f08008a;
        @DimenRes
        public static final int notification_main_column_padding_top = 0x7f08008b;
        @DimenRes
        public static final int notification_media_narrow_margin = 0x7f08008c;
        @DimenRes
        public static final int notification_right_icon_size = 0x7f08008d;
        @DimenRes
        public static final int notification_right_side_padding_top = 0x7f08008e;
        @DimenRes
        public static final int notification_small_icon_background_padding = 0x7f08008f;
        @DimenRes
        public static final int notification_small_icon_size_as_large = 0x7f080090;
        @DimenRes
        public static final int notification_subtext_size = 0x7f080091;
        @DimenRes
        public static final int notification_top_pad = 0x7f080092;
        @DimenRes
        public static final int notification_top_pad_large_text = 0x7f080093;
        /**
         * The tooltip_ dimensions run from tooltip_corner_radius at 0x94 (148) to the end of the
         * class at 0x9b, eight fields in text order.
         */
        @DimenRes
        public static final int tooltip_corner_radius = 0x7f080094;
        @DimenRes
        public static final int tooltip_horizontal_padding = 0x7f080095;
        @DimenRes
        public static final int tooltip_margin = 0x7f080096;
        @DimenRes
        public static final int tooltip_precise_anchor_extra_offset = 0x7f080097;
        @DimenRes
        public static final int tooltip_precise_anchor_threshold = 0x7f080098;
        @DimenRes
        public static final int tooltip_vertical_padding = 0x7f080099;
        @DimenRes
        public static final int tooltip_y_offset_non_touch = 0x7f08009a;
        /**
         * This is the last dimension id. tooltip_y_offset_non_touch (0x9a) comes before this field
         * (0x9b) because 'n' sorts before 't'. 0x9b is 155, the field count, and the full value is
         * 2131230875.
         */
        @DimenRes
        public static final int tooltip_y_offset_touch = 0x7f08009b;
    }

    public static final class color {
        /**
         * The first color id is 0x7f060001, which is 2131099649 in decimal.
         */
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
        public static final int abc_tint_switch_track = 0x7f060018;
        @ColorRes
        public static final int accent_material_dark = 0x7f060019;
        @ColorRes
        public static final int accent_material_light = 0x7f06001a;
        /**
         * actionbar_bg (0x1b, 27) and actionbar_title (0x1c) come after accent_material_light
         * (0x1a) because "act" sorts after "acc".
         */
        @ColorRes
        public static final int actionbar_bg = 0x7f06001b;
        @ColorRes
        public static final int actionbar_title = 0x7f06001c;
        /**
         * The four alarm_ colors take 0x1d to 0x20. bg_select comes first, then item_select before
         * item_unselect ('s' before 'u'), then time_select.
         */
        @ColorRes
        public static final int alarm_bg_select = 0x7f06001d;
        @ColorRes
        public static final int alarm_item_select = 0x7f06001e;
        @ColorRes
        public static final int alarm_item_unselect = 0x7f06001f;
        @ColorRes
        public static final int alarm_time_select = 0x7f060020;
        @ColorRes
        public static final int app_accent = 0x7f060021;
        @ColorRes
        public static final int background_floating_material_dark = 0x7f060022;
        @ColorRes
        public static final int background_floating_material_light = 0x7f060023;
        @ColorRes
        public static final int background_material_dark = 0x7f060024;
        @ColorRes
        public static final int background_material_light = 0x7f060025;
        @ColorRes
        public static final int bg_dialog = 0x7f060026;
        @ColorRes
        public static final int bg_lucency_color = 0x7f060027;
        /**
         * black is 0x28 (40). It sorts between bg_lucency_color (0x27) and the bright_foreground
         * names (0x29 onward) because "bl" comes after "bg" and before "br".
         */
        @ColorRes
        public static final int black = 0x7f060028;
        @ColorRes
        public static final int bright_foreground_disabled_material_dark = 0x7f060029;
        @ColorRes
        public static final int bright_foreground_disabled_material_light = 0x7f06002a;
        @ColorRes
        public static final int bright_foreground_inverse_material_dark = 0x7f06002b;
        @ColorRes
        public static final int bright_foreground_inverse_material_light = 0x7f06002c;
        @ColorRes
        public static final int bright_foreground_material_dark = 0x7f06002d;
        @ColorRes
        public static final int bright_foreground_material_light = 0x7f06002e;
        /**
         * bt_text_color (0x2f, 47) comes before btn_checked_bg (0x30). At the third character, the
         * underscore (0x5F) sorts below 'n' (0x6E).
         */
        @ColorRes
        public static final int bt_text_color = 0x7f06002f;
        @ColorRes
        public static final int btn_checked_bg = 0x7f060030;
        @ColorRes
        public static final int button_material_dark = 0x7f060031;
        @ColorRes
        public static final int button_material_light = 0x7f060032;
        /**
         * color79 (0x33, 51) comes before colorAccent (0x34) because the digit '7' sorts below
         * 'A'. Note that R2.color.colorAccent is 0x7f060034, while R2.attr.colorAccent is
         * 0x7f040055.
         */
        @ColorRes
        public static final int color79 = 0x7f060033;
        @ColorRes
        public static final int colorAccent = 0x7f060034;
        /**
         * R2.color.colorPrimary is 0x7f060035 (53) and R2.color.colorPrimaryDark is 0x7f060036.
         * The attr fields with the same names are 0x7f04005c and 0x7f04005d, so a theme-attribute
         * lookup and a color lookup need different fields.
         */
        @ColorRes
        public static final int colorPrimary = 0x7f060035;
        @ColorRes
        public static final int colorPrimaryDark = 0x7f060036;
        /**
         * dbp_pressure_color is 0x37 (55), and sbp_pressure_color is 0x95 (149). The names differ
         * only in the first letter, which puts them 94 entries apart.
         */
        @ColorRes
        public static final int dbp_pressure_color = 0x7f060037;
        @ColorRes
        public static final int deep_logo_color = 0x7f060038;
        @ColorRes
        public static final int design_bottom_navigation_shadow_color = 0x7f060039;
        @ColorRes
        public static final int design_error = 0x7f06003a;
        @ColorRes
        public static final int design_fab_shadow_end_color = 0x7f06003b;
        @ColorRes
        public static final int design_fab_shadow_mid_color = 0x7f06003c;
        @ColorRes
        public static final int design_fab_shadow_start_color = 0x7f06003d;
        @ColorRes
        public static final int design_fab_stroke_end_inner_color = 0x7f06003e;
        @ColorRes
        public static final int design_fab_stroke_end_outer_color = 0x7f06003f;
        @ColorRes
        public static final int design_fab_stroke_top_inner_color = 0x7f060040;
        @ColorRes
        public static final int design_fab_stroke_top_outer_color = 0x7f060041;
        @ColorRes
        public static final int design_snackbar_background_color = 0x7f060042;
        @ColorRes
        public static final int design_tint_password_toggle = 0x7f060043;
        @ColorRes
        public static final int device_manager_text = 0x7f060044;
        @ColorRes
        public static final int dialog_transparent = 0x7f060045;
        @ColorRes
        public static final int dim_foreground_disabled_material_dark = 0x7f060046;
        @ColorRes
        public static final int dim_foreground_disabled_material_light = 0x7f060047;
        @ColorRes
        public static final int dim_foreground_material_dark = 0x7f060048;
        @ColorRes
        public static final int dim_foreground_material_light = 0x7f060049;
        @ColorRes
        public static final int divider_field_color = 0x7f06004a;
        @ColorRes
        public static final int divider_text_color = 0x7f06004b;
        @ColorRes
        public static final int error_color_material = 0x7f06004c;
        /**
         * fatigue_level1_color to level3 take 0x4d to 0x4f (77 to 79), and fatigue_theme_color
         * follows at 0x50 because 'l' sorts before 't'.
         */
        @ColorRes
        public static final int fatigue_level1_color = 0x7f06004d;
        @ColorRes
        public static final int fatigue_level2_color = 0x7f06004e;
        @ColorRes
        public static final int fatigue_level3_color = 0x7f06004f;
        @ColorRes
        public static final int fatigue_theme_color = 0x7f060050;
        @ColorRes
        public static final int font_clock_time_off = 0x7f060051;
        @ColorRes
        public static final int font_clock_time_on = 0x7f060052;
        @ColorRes
        public static final int font_grey = 0x7f060053;
        @ColorRes
        public static final int foreground_material_dark = 0x7f060054;
        @ColorRes
        public static final int foreground_material_light = 0x7f060055;
        @ColorRes
        public static final int health_progress_color = 0x7f060056;
        @ColorRes
        public static final int health_text_color = 0x7f060057;
        @ColorRes
        public static final int highlighted_text_material_dark = 0x7f060058;
        @ColorRes
        public static final int highlighted_text_material_light = 0x7f060059;
        @ColorRes
        public static final int history_health_chart_text = 0x7f06005a;
        @ColorRes
        public static final int history_health_chart_text_color = 0x7f06005b;
        @ColorRes
        public static final int init_next_color = 0x7f06005c;
        @ColorRes
        public static final int line_color = 0x7f06005d;
        @ColorRes
        public static final int login_divide_color = 0x7f06005e;
        @ColorRes
        public static final int login_line_color = 0x7f06005f;
        @ColorRes
        public static final int login_text_color = 0x7f060060;
        /**
         * The material_blue_grey colors take 0x61 to 0x63 (97 to 99): 800, 900, 950 in text order.
         * The two deep_teal shades follow at 0x64 and 0x65.
         */
        @ColorRes
        public static final int material_blue_grey_800 = 0x7f060061;
        @ColorRes
        public static final int material_blue_grey_900 = 0x7f060062;
        @ColorRes
        public static final int material_blue_grey_950 = 0x7f060063;
        @ColorRes
        public static final int material_deep_teal_200 = 0x7f060064;
        @ColorRes
        public static final int material_deep_teal_500 = 0x7f060065;
        /**
         * material_grey_100 (0x66), _300 (0x67), _50 (0x68) and _600 (0x69) sort as text, not as
         * numbers: "50" comes after "300" because '5' is above '3'. The order of the shade numbers
         * does not match the order of the values.
         */
        @ColorRes
        public static final int material_grey_100 = 0x7f060066;
        @ColorRes
        public static final int material_grey_300 = 0x7f060067;
        @ColorRes
        public static final int material_grey_50 = 0x7f060068;
        @ColorRes
        public static final int material_grey_600 = 0x7f060069;
        @ColorRes
        public static final int material_grey_800 = 0x7f06006a;
        @ColorRes
        public static final int material_grey_850 = 0x7f06006b;
        @ColorRes
        public static final int material_grey_900 = 0x7f06006c;
        /**
         * new_line_color (0x6d), new_theme_color (0x6e) and new_theme_colors (0x6f) differ by one
         * character at the end. The plural sorts last because it extends the singular.
         */
        @ColorRes
        public static final int new_line_color = 0x7f06006d;
        @ColorRes
        public static final int new_theme_color = 0x7f06006e;
        @ColorRes
        public static final int new_theme_colors = 0x7f06006f;
        @ColorRes
        public static final int notification_action_color_filter = 0x7f060070;
        @ColorRes
        public static final int notification_icon_bg_color = 0x7f060071;
        @ColorRes
        public static final int notification_material_background_media_default_color = 0x7f060072;
        /**
         * oxygen_chart_color (0x73, 115) and oxygen_theme_color (0x74) are adjacent; "chart" comes
         * before "theme".
         */
        @ColorRes
        public static final int oxygen_chart_color = 0x7f060073;
        @ColorRes
        public static final int oxygen_theme_color = 0x7f060074;
        @ColorRes
        public static final int page_select_off = 0x7f060075;
        @ColorRes
        public static final int page_select_on = 0x7f060076;
        /**
         * The picker_ colors run from picker_actionbar_bg at 0x77 to picker_wheel_text_out at
         * 0x7e, eight fields. The wheel_text names go center, divider, out.
         */
        @ColorRes
        public static final int picker_actionbar_bg = 0x7f060077;
        @ColorRes
        public static final int picker_actionbar_title = 0x7f060078;
        @ColorRes
        public static final int picker_bg = 0x7f060079;
        @ColorRes
        public static final int picker_button_normal = 0x7f06007a;
        @ColorRes
        public static final int picker_button_pressed = 0x7f06007b;
        @ColorRes
        public static final int picker_wheel_text_center = 0x7f06007c;
        @ColorRes
        public static final int picker_wheel_text_divider = 0x7f06007d;
        @ColorRes
        public static final int picker_wheel_text_out = 0x7f06007e;
        @ColorRes
        public static final int pressure_theme_color = 0x7f06007f;
        @ColorRes
        public static final int primary_dark_material_dark = 0x7f060080;
        @ColorRes
        public static final int primary_dark_material_light = 0x7f060081;
        @ColorRes
        public static final int primary_material_dark = 0x7f060082;
        @ColorRes
        public static final int primary_material_light = 0x7f060083;
        @ColorRes
        public static final int primary_text_default_material_dark = 0x7f060084;
        @ColorRes
        public static final int primary_text_default_material_light = 0x7f060085;
        @ColorRes
        public static final int primary_text_disabled_material_dark = 0x7f060086;
        @ColorRes
        public static final int primary_text_disabled_material_light = 0x7f060087;
        @ColorRes
        public static final int process_bar_uncompleted = 0x7f060088;
        @ColorRes
        public static final int prompt_bg = 0x7f060089;
        @ColorRes
        public static final int rate_chart_color = 0x7f06008a;
        @ColorRes
        public static final int rate_theme_color = 0x7f06008b;
        @ColorRes
        public static final int relation_normal_text = 0x7f06008c;
        @ColorRes
        public static final int ripple_material_dark = 0x7f06008d;
        @ColorRes
        public static final int ripple_material_light = 0x7f06008e;
        /**
         * run_finish_ring (0x8f) and run_lock_screen_bg (0x90) come before the four running_
         * colors (0x91 to 0x94) because the underscore sorts below 'n'.
         */
        @ColorRes
        public static final int run_finish_ring = 0x7f06008f;
        @ColorRes
        public static final int run_lock_screen_bg = 0x7f060090;
        @ColorRes
        public static final int running_bg_countdown = 0x7f060091;
        @ColorRes
        public static final int running_bg_hr_status_display = 0x7f060092;
        @ColorRes
        public static final int running_gps_track = 0x7f060093;
        @ColorRes
        public static final int running_slideunlock_font = 0x7f060094;
        @ColorRes
        public static final int sbp_pressure_color = 0x7f060095;
        @ColorRes
        public static final int secondary_text_default_material_dark = 0x7f060096;
        @ColorRes
        public static final int secondary_text_default_material_light = 0x7f060097;
        @ColorRes
        public static final int secondary_text_disabled_material_dark = 0x7f060098;
        @ColorRes
        public static final int secondary_text_disabled_material_light = 0x7f060099;
        @ColorRes
        public static final int shallow_logo_color = 0x7f06009a;
        /**
         * The sleep_ colors take 0x9b to 0x9f: deep, normal, shallow, text, theme.
         * sport_chart_color follows at 0xa0.
         */
        @ColorRes
        public static final int sleep_deep_color = 0x7f06009b;
        @ColorRes
        public static final int sleep_normal_color = 0x7f06009c;
        @ColorRes
        public static final int sleep_shallow_color = 0x7f06009d;
        @ColorRes
        public static final int sleep_text_color = 0x7f06009e;
        @ColorRes
        public static final int sleep_theme_color = 0x7f06009f;
        @ColorRes
        public static final int sport_chart_color = 0x7f0600a0;
        @ColorRes
        public static final int sport_normal_color = 0x7f0600a1;
        @ColorRes
        public static final int sport_text_color = 0x7f0600a2;
        @ColorRes
        public static final int sport_theme_color = 0x7f0600a3;
        @ColorRes
        public static final int statusbar_bg = 0x7f0600a4;
        @ColorRes
        public static final int switch_thumb_disabled_material_dark = 0x7f0600a5;
        @ColorRes
        public static final int switch_thumb_disabled_material_light = 0x7f0600a6;
        @ColorRes
        public static final int switch_thumb_material_dark = 0x7f0600a7;
        @ColorRes
        public static final int switch_thumb_material_light = 0x7f0600a8;
        @ColorRes
        public static final int switch_thumb_normal_material_dark = 0x7f0600a9;
        @ColorRes
        public static final int switch_thumb_normal_material_light = 0x7f0600aa;
        /**
         * tab_bg_color is 0xab (171). The tab_select names (0xac to 0xae) and tab_unselect_color
         * (0xaf) follow because "b" < "s" < "u".
         */
        @ColorRes
        public static final int tab_bg_color = 0x7f0600ab;
        @ColorRes
        public static final int tab_select_color = 0x7f0600ac;
        @ColorRes
        public static final int tab_select_off = 0x7f0600ad;
        @ColorRes
        public static final int tab_select_on = 0x7f0600ae;
        @ColorRes
        public static final int tab_unselect_color = 0x7f0600af;
        @ColorRes
        public static final int tooltip_background_dark = 0x7f0600b0;
        @ColorRes
        public static final int tooltip_background_light = 0x7f0600b1;
        @ColorRes
        public static final int transparent = 0x7f0600b2;
        @ColorRes
        public static final int white = 0x7f0600b3;
        /**
         * This is the last color id. transparent (0xb2) and white (0xb3) come just before it, and
         * window_bg at 0xb4 (180) closes the class with a decimal value of 2131099828.
         */
        @ColorRes
        public static final int window_bg = 0x7f0600b4;
    }

    /**
     * Holds boolean resource ids under 0x7f05, five fields from 0x0001 to 0x0005. The id is not
     * itself the flag: it is read through Resources.getBoolean, and any nonzero int here would be
     * mistaken for true if used in a comparison with 1 or 0.
     */
    public static final class bool {
        @BoolRes
        public static final int abc_action_bar_embed_tabs = 0x7f050001;
        @BoolRes
        public static final int abc_allow_stacked_button_bar = 0x7f050002;
        /**
         * abc_config_actionMenuItemAllCaps is 0x03. It sorts before closeDialogWhenTouchOutside
         * (0x04) because "action" comes before "close".
         */
        @BoolRes
        public static final int abc_config_actionMenuItemAllCaps = 0x7f050003;
        @BoolRes
        public static final int abc_config_closeDialogWhenTouchOutside = 0x7f050004;
        /**
         * This is the last boolean id. 0x05 is the field count, and the decimal value is
         * 2131034117.
         */
        @BoolRes
        public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 0x7f050005;
    }

    public static final class attr {
        /**
         * The first attribute id is 0x7f040001, which is 2130968577 in decimal.
         */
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
        public static final int alertDialogButtonGroupStyle = 0x7f040023;
        @AttrRes
        public static final int alertDialogCenterButtons = 0x7f040024;
        @AttrRes
        public static final int alertDialogStyle = 0x7f040025;
        @AttrRes
        public static final int alertDialogTheme = 0x7f040026;
        @AttrRes
        public static final int allowStacking = 0x7f040027;
        /**
         * alpha is 0x28 (40). It comes after allowStacking (0x27) because "alp" sorts after "all",
         * and before alphabeticModifiers (0x29) as a prefix of it.
         */
        @AttrRes
        public static final int alpha = 0x7f040028;
        @AttrRes
        public static final int alphabeticModifiers = 0x7f040029;
        @AttrRes
        public static final int arrowHeadLength = 0x7f04002a;
        @AttrRes
        public static final int arrowShaftLength = 0x7f04002b;
        @AttrRes
        public static final int autoCompleteTextViewStyle = 0x7f04002c;
        @AttrRes
        public static final int autoSizeMaxTextSize = 0x7f04002d;
        @AttrRes
        public static final int autoSizeMinTextSize = 0x7f04002e;
        @AttrRes
        public static final int autoSizePresetSizes = 0x7f04002f;
        @AttrRes
        public static final int autoSizeStepGranularity = 0x7f040030;
        @AttrRes
        public static final int autoSizeTextType = 0x7f040031;
        @AttrRes
        public static final int background = 0x7f040032;
        @AttrRes
        public static final int backgroundSplit = 0x7f040033;
        @AttrRes
        public static final int backgroundStacked = 0x7f040034;
        @AttrRes
        public static final int backgroundTint = 0x7f040035;
        @AttrRes
        public static final int backgroundTintMode = 0x7f040036;
        @AttrRes
        public static final int barLength = 0x7f040037;
        @AttrRes
        public static final int behavior_autoHide = 0x7f040038;
        @AttrRes
        public static final int behavior_hideable = 0x7f040039;
        @AttrRes
        public static final int behavior_overlapTop = 0x7f04003a;
        @AttrRes
        public static final int behavior_peekHeight = 0x7f04003b;
        @AttrRes
        public static final int behavior_skipCollapsed = 0x7f04003c;
        @AttrRes
        public static final int borderWidth = 0x7f04003d;
        @AttrRes
        public static final int borderlessButtonStyle = 0x7f04003e;
        @AttrRes
        public static final int bottomSheetDialogTheme = 0x7f04003f;
        @AttrRes
        public static final int bottomSheetStyle = 0x7f040040;
        @AttrRes
        public static final int buttonBarButtonStyle = 0x7f040041;
        @AttrRes
        public static final int buttonBarNegativeButtonStyle = 0x7f040042;
        @AttrRes
        public static final int buttonBarNeutralButtonStyle = 0x7f040043;
        @AttrRes
        public static final int buttonBarPositiveButtonStyle = 0x7f040044;
        @AttrRes
        public static final int buttonBarStyle = 0x7f040045;
        @AttrRes
        public static final int buttonGravity = 0x7f040046;
        @AttrRes
        public static final int buttonPanelSideLayout = 0x7f040047;
        @AttrRes
        public static final int buttonStyle = 0x7f040048;
        @AttrRes
        public static final int buttonStyleSmall = 0x7f040049;
        @AttrRes
        public static final int buttonTint = 0x7f04004a;
        @AttrRes
        public static final int buttonTintMode = 0x7f04004b;
        @AttrRes
        public static final int checkboxStyle = 0x7f04004c;
        @AttrRes
        public static final int checkedTextViewStyle = 0x7f04004d;
        @AttrRes
        public static final int closeIcon = 0x7f04004e;
        @AttrRes
        public static final int closeItemLayout = 0x7f04004f;
        @AttrRes
        public static final int collapseContentDescription = 0x7f040050;
        @AttrRes
        public static final int collapseIcon = 0x7f040051;
        @AttrRes
        public static final int collapsedTitleGravity = 0x7f040052;
        @AttrRes
        public static final int collapsedTitleTextAppearance = 0x7f040053;
        /**
         * attr.color is 0x7f040054 (84). Inside R2 the simple name color also names the nested
         * class, so this field is reached as R2.attr.color, and R2.color names the class.
         */
        @AttrRes
        public static final int color = 0x7f040054;
        /**
         * attr.colorAccent is 0x55. The colorControl fields follow from 0x58 to 0x5a in text
         * order: Activated, Highlight, Normal.
         */
        @AttrRes
        public static final int colorAccent = 0x7f040055;
        @AttrRes
        public static final int colorBackgroundFloating = 0x7f040056;
        @AttrRes
        public static final int colorButtonNormal = 0x7f040057;
        @AttrRes
        public static final int colorControlActivated = 0x7f040058;
        @AttrRes
        public static final int colorControlHighlight = 0x7f040059;
        @AttrRes
        public static final int colorControlNormal = 0x7f04005a;
        @AttrRes
        public static final int colorError = 0x7f04005b;
        @AttrRes
        public static final int colorPrimary = 0x7f04005c;
        @AttrRes
        public static final int colorPrimaryDark = 0x7f04005d;
        @AttrRes
        public static final int colorSwitchThumbNormal = 0x7f04005e;
        @AttrRes
        public static final int commitIcon = 0x7f04005f;
        @AttrRes
        public static final int contentDescription = 0x7f040060;
        @AttrRes
        public static final int contentInsetEnd = 0x7f040061;
        @AttrRes
        public static final int contentInsetEndWithActions = 0x7f040062;
        @AttrRes
        public static final int contentInsetLeft = 0x7f040063;
        @AttrRes
        public static final int contentInsetRight = 0x7f040064;
        @AttrRes
        public static final int contentInsetStart = 0x7f040065;
        @AttrRes
        public static final int contentInsetStartWithNavigation = 0x7f040066;
        @AttrRes
        public static final int contentScrim = 0x7f040067;
        @AttrRes
        public static final int controlBackground = 0x7f040068;
        @AttrRes
        public static final int counterEnabled = 0x7f040069;
        @AttrRes
        public static final int counterMaxLength = 0x7f04006a;
        @AttrRes
        public static final int counterOverflowTextAppearance = 0x7f04006b;
        @AttrRes
        public static final int counterTextAppearance = 0x7f04006c;
        @AttrRes
        public static final int customNavigationLayout = 0x7f04006d;
        @AttrRes
        public static final int defaultQueryHint = 0x7f04006e;
        @AttrRes
        public static final int dialogPreferredPadding = 0x7f04006f;
        @AttrRes
        public static final int dialogTheme = 0x7f040070;
        @AttrRes
        public static final int displayOptions = 0x7f040071;
        @AttrRes
        public static final int divider = 0x7f040072;
        @AttrRes
        public static final int dividerHorizontal = 0x7f040073;
        @AttrRes
        public static final int dividerPadding = 0x7f040074;
        @AttrRes
        public static final int dividerVertical = 0x7f040075;
        @AttrRes
        public static final int drawableSize = 0x7f040076;
        @AttrRes
        public static final int drawerArrowStyle = 0x7f040077;
        @AttrRes
        public static final int dropDownListViewStyle = 0x7f040078;
        @AttrRes
        public static final int dropdownListPreferredItemHeight = 0x7f040079;
        @AttrRes
        public static final int editTextBackground = 0x7f04007a;
        @AttrRes
        public static final int editTextColor = 0x7f04007b;
        @AttrRes
        public static final int editTextStyle = 0x7f04007c;
        @AttrRes
        public static final int elevation = 0x7f04007d;
        @AttrRes
        public static final int errorEnabled = 0x7f04007e;
        @AttrRes
        public static final int errorTextAppearance = 0x7f04007f;
        @AttrRes
        public static final int expandActivityOverflowButtonDrawable = 0x7f040080;
        @AttrRes
        public static final int expanded = 0x7f040081;
        @AttrRes
        public static final int expandedTitleGravity = 0x7f040082;
        @AttrRes
        public static final int expandedTitleMargin = 0x7f040083;
        @AttrRes
        public static final int expandedTitleMarginBottom = 0x7f040084;
        @AttrRes
        public static final int expandedTitleMarginEnd = 0x7f040085;
        @AttrRes
        public static final int expandedTitleMarginStart = 0x7f040086;
        @AttrRes
        public static final int expandedTitleMarginTop = 0x7f040087;
        @AttrRes
        public static final int expandedTitleTextAppearance = 0x7f040088;
        @AttrRes
        public static final int fabSize = 0x7f040089;
        @AttrRes
        public static final int fastScrollEnabled = 0x7f04008a;
        @AttrRes
        public static final int fastScrollHorizontalThumbDrawable = 0x7f04008b;
        @AttrRes
        public static final int fastScrollHorizontalTrackDrawable = 0x7f04008c;
        @AttrRes
        public static final int fastScrollVerticalThumbDrawable = 0x7f04008d;
        @AttrRes
        public static final int fastScrollVerticalTrackDrawable = 0x7f04008e;
        @AttrRes
        public static final int font = 0x7f04008f;
        @AttrRes
        public static final int fontFamily = 0x7f040090;
        @AttrRes
        public static final int fontProviderAuthority = 0x7f040091;
        @AttrRes
        public static final int fontProviderCerts = 0x7f040092;
        @AttrRes
        public static final int fontProviderFetchStrategy = 0x7f040093;
        @AttrRes
        public static final int fontProviderFetchTimeout = 0x7f040094;
        @AttrRes
        public static final int fontProviderPackage = 0x7f040095;
        @AttrRes
        public static final int fontProviderQuery = 0x7f040096;
        @AttrRes
        public static final int fontStyle = 0x7f040097;
        @AttrRes
        public static final int fontWeight = 0x7f040098;
        @AttrRes
        public static final int foregroundInsidePadding = 0x7f040099;
        @AttrRes
        public static final int gapBetweenBars = 0x7f04009a;
        @AttrRes
        public static final int goIcon = 0x7f04009b;
        @AttrRes
        public static final int headerLayout = 0x7f04009c;
        /**
         * height (0x9d, 157) sorts before hideOnContentScroll (0x9e) because 'e' comes before 'i'
         * at the second character.
         */
        @AttrRes
        public static final int height = 0x7f04009d;
        @AttrRes
        public static final int hideOnContentScroll = 0x7f04009e;
        @AttrRes
        public static final int hintAnimationEnabled = 0x7f04009f;
        @AttrRes
        public static final int hintEnabled = 0x7f0400a0;
        @AttrRes
        public static final int hintTextAppearance = 0x7f0400a1;
        @AttrRes
        public static final int homeAsUpIndicator = 0x7f0400a2;
        @AttrRes
        public static final int homeLayout = 0x7f0400a3;
        /**
         * attr.icon is 0x7f0400a4 (164). iconTint (0xa5) and iconTintMode (0xa6) follow, each a
         * prefix-extension of the one before.
         */
        @AttrRes
        public static final int icon = 0x7f0400a4;
        @AttrRes
        public static final int iconTint = 0x7f0400a5;
        @AttrRes
        public static final int iconTintMode = 0x7f0400a6;
        @AttrRes
        public static final int iconifiedByDefault = 0x7f0400a7;
        @AttrRes
        public static final int imageButtonStyle = 0x7f0400a8;
        @AttrRes
        public static final int indeterminateProgressStyle = 0x7f0400a9;
        @AttrRes
        public static final int initialActivityCount = 0x7f0400aa;
        @AttrRes
        public static final int insetForeground = 0x7f0400ab;
        @AttrRes
        public static final int isLightTheme = 0x7f0400ac;
        @AttrRes
        public static final int itemBackground = 0x7f0400ad;
        @AttrRes
        public static final int itemIconTint = 0x7f0400ae;
        @AttrRes
        public static final int itemPadding = 0x7f0400af;
        @AttrRes
        public static final int itemTextAppearance = 0x7f0400b0;
        @AttrRes
        public static final int itemTextColor = 0x7f0400b1;
        @AttrRes
        public static final int keylines = 0x7f0400b2;
        /**
         * layout (0xb3, 179) comes first as a prefix. layoutManager (0xb4) then sorts before
         * layout_anchor (0xb5) because 'M' is below the underscore.
         */
        @AttrRes
        public static final int layout = 0x7f0400b3;
        @AttrRes
        public static final int layoutManager = 0x7f0400b4;
        @AttrRes
        public static final int layout_anchor = 0x7f0400b5;
        @AttrRes
        public static final int layout_anchorGravity = 0x7f0400b6;
        @AttrRes
        public static final int layout_behavior = 0x7f0400b7;
        @AttrRes
        public static final int layout_collapseMode = 0x7f0400b8;
        @AttrRes
        public static final int layout_collapseParallaxMultiplier = 0x7f0400b9;
        @AttrRes
        public static final int layout_dodgeInsetEdges = 0x7f0400ba;
        @AttrRes
        public static final int layout_insetEdge = 0x7f0400bb;
        @AttrRes
        public static final int layout_keyline = 0x7f0400bc;
        @AttrRes
        public static final int layout_scrollFlags = 0x7f0400bd;
        @AttrRes
        public static final int layout_scrollInterpolator = 0x7f0400be;
        @AttrRes
        public static final int listChoiceBackgroundIndicator = 0x7f0400bf;
        @AttrRes
        public static final int listDividerAlertDialog = 0x7f0400c0;
        @AttrRes
        public static final int listItemLayout = 0x7f0400c1;
        @AttrRes
        public static final int listLayout = 0x7f0400c2;
        @AttrRes
        public static final int listMenuViewStyle = 0x7f0400c3;
        @AttrRes
        public static final int listPopupWindowStyle = 0x7f0400c4;
        @AttrRes
        public static final int listPreferredItemHeight = 0x7f0400c5;
        @AttrRes
        public static final int listPreferredItemHeightLarge = 0x7f0400c6;
        @AttrRes
        public static final int listPreferredItemHeightSmall = 0x7f0400c7;
        @AttrRes
        public static final int listPreferredItemPaddingLeft = 0x7f0400c8;
        @AttrRes
        public static final int listPreferredItemPaddingRight = 0x7f0400c9;
        @AttrRes
        public static final int logo = 0x7f0400ca;
        @AttrRes
        public static final int logoDescription = 0x7f0400cb;
        /**
         * mBackground is 0xcc (204) and opens a run of forty m-plus-capital names that ends with
         * mTodayTextVisibility at 0xf3. Capital letters sort below lower-case ones, so the whole
         * run comes before maxActionInlineWidth.
         */
        @AttrRes
        public static final int mBackground = 0x7f0400cc;
        @AttrRes
        public static final int mBottomLineColor = 0x7f0400cd;
        @AttrRes
        public static final int mLeftDrawable = 0x7f0400ce;
        @AttrRes
        public static final int mLeftImage = 0x7f0400cf;
        @AttrRes
        public static final int mLeftImageId = 0x7f0400d0;
        @AttrRes
        public static final int mLeftImageVisibility = 0x7f0400d1;
        @AttrRes
        public static final int mLeftTitleId = 0x7f0400d2;
        @AttrRes
        public static final int mLeftTitleText = 0x7f0400d3;
        @AttrRes
        public static final int mLeftTitleTextColor = 0x7f0400d4;
        @AttrRes
        public static final int mLeftTitleTextSize = 0x7f0400d5;
        @AttrRes
        public static final int mLeftTitleTextVisibility = 0x7f0400d6;
        @AttrRes
        public static final int mLeftViewId = 0x7f0400d7;
        @AttrRes
        public static final int mLeftViewSrc = 0x7f0400d8;
        @AttrRes
        public static final int mLeftViewVisibility = 0x7f0400d9;
        /**
         * mRightDrawable (0xda, 218) starts the mRight names, which run to mRightViewVisibility at
         * 0xe5. mRightImage (0xdb) sorts before mRightImageId (0xdc) as a prefix.
         */
        @AttrRes
        public static final int mRightDrawable = 0x7f0400da;
        @AttrRes
        public static final int mRightImage = 0x7f0400db;
        @AttrRes
        public static final int mRightImageId = 0x7f0400dc;
        @AttrRes
        public static final int mRightImageVisibility = 0x7f0400dd;
        @AttrRes
        public static final int mRightText = 0x7f0400de;
        @AttrRes
        public static final int mRightTextColor = 0x7f0400df;
        @AttrRes
        public static final int mRightTextId = 0x7f0400e0;
        @AttrRes
        public static final int mRightTextSize = 0x7f0400e1;
        @AttrRes
        public static final int mRightTextVisibility = 0x7f0400e2;
        @AttrRes
        public static final int mRightViewId = 0x7f0400e3;
        @AttrRes
        public static final int mRightViewSrc = 0x7f0400e4;
        @AttrRes
        public static final int mRightViewVisibility = 0x7f0400e5;
        @AttrRes
        public static final int mTitleColor = 0x7f0400e6;
        @AttrRes
        public static final int mTitleText = 0x7f0400e7;
        @AttrRes
        public static final int mTitleTextSize = 0x7f0400e8;
        @AttrRes
        public static final int mTitleTextVisibility = 0x7f0400e9;
        @AttrRes
        public static final int mTitleViewId = 0x7f0400ea;
        @AttrRes
        public static final int mTitleViewText = 0x7f0400eb;
        @AttrRes
        public static final int mTitleViewTextColor = 0x7f0400ec;
        @AttrRes
        public static final int mTitleViewTextSize = 0x7f0400ed;
        @AttrRes
        public static final int mTitleViewTextVisibility = 0x7f0400ee;
        /**
         * mTodayText to mTodayTextVisibility take 0xef to 0xf3 (239 to 243). Background, Color,
         * Size and Visibility follow the bare name in text order.
         */
        @AttrRes
        public static final int mTodayText = 0x7f0400ef;
        @AttrRes
        public static final int mTodayTextBackground = 0x7f0400f0;
        @AttrRes
        public static final int mTodayTextColor = 0x7f0400f1;
        @AttrRes
        public static final int mTodayTextSize = 0x7f0400f2;
        @AttrRes
        public static final int mTodayTextVisibility = 0x7f0400f3;
        /**
         * maxActionInlineWidth is 0xf4 (244). The lower-case 'a' (0x61) sorts above every capital,
         * so this field follows all forty m-plus-capital names.
         */
        @AttrRes
        public static final int maxActionInlineWidth = 0x7f0400f4;
        @AttrRes
        public static final int maxButtonHeight = 0x7f0400f5;
        @AttrRes
        public static final int measureWithLargestChild = 0x7f0400f6;
        @AttrRes
        public static final int menu = 0x7f0400f7;
        @AttrRes
        public static final int multiChoiceItemLayout = 0x7f0400f8;
        @AttrRes
        public static final int navigationContentDescription = 0x7f0400f9;
        @AttrRes
        public static final int navigationIcon = 0x7f0400fa;
        @AttrRes
        public static final int navigationMode = 0x7f0400fb;
        @AttrRes
        public static final int numericModifiers = 0x7f0400fc;
        @AttrRes
        public static final int overlapAnchor = 0x7f0400fd;
        @AttrRes
        public static final int paddingBottomNoButtons = 0x7f0400fe;
        /**
         * paddingEnd is 0xff (255), the highest low half that fits in two hex digits. paddingStart
         * follows at 0x100 because 'E' sorts below 'S'.
         */
        @AttrRes
        public static final int paddingEnd = 0x7f0400ff;
        /**
         * paddingStart is 0x100 (256), the first attribute whose low half needs three hex digits.
         * Its decimal value is 2130968576 + 256 = 2130968832.
         */
        @AttrRes
        public static final int paddingStart = 0x7f040100;
        @AttrRes
        public static final int paddingTopNoTitle = 0x7f040101;
        @AttrRes
        public static final int panelBackground = 0x7f040102;
        @AttrRes
        public static final int panelMenuListTheme = 0x7f040103;
        @AttrRes
        public static final int panelMenuListWidth = 0x7f040104;
        @AttrRes
        public static final int passwordToggleContentDescription = 0x7f040105;
        @AttrRes
        public static final int passwordToggleDrawable = 0x7f040106;
        @AttrRes
        public static final int passwordToggleEnabled = 0x7f040107;
        @AttrRes
        public static final int passwordToggleTint = 0x7f040108;
        @AttrRes
        public static final int passwordToggleTintMode = 0x7f040109;
        @AttrRes
        public static final int popupMenuStyle = 0x7f04010a;
        @AttrRes
        public static final int popupTheme = 0x7f04010b;
        @AttrRes
        public static final int popupWindowStyle = 0x7f04010c;
        @AttrRes
        public static final int preserveIconSpacing = 0x7f04010d;
        @AttrRes
        public static final int pressedTranslationZ = 0x7f04010e;
        @AttrRes
        public static final int progressBarPadding = 0x7f04010f;
        @AttrRes
        public static final int progressBarStyle = 0x7f040110;
        @AttrRes
        public static final int queryBackground = 0x7f040111;
        @AttrRes
        public static final int queryHint = 0x7f040112;
        @AttrRes
        public static final int radioButtonStyle = 0x7f040113;
        @AttrRes
        public static final int ratingBarStyle = 0x7f040114;
        @AttrRes
        public static final int ratingBarStyleIndicator = 0x7f040115;
        @AttrRes
        public static final int ratingBarStyleSmall = 0x7f040116;
        @AttrRes
        public static final int reverseLayout = 0x7f040117;
        @AttrRes
        public static final int rippleColor = 0x7f040118;
        @AttrRes
        public static final int scrimAnimationDuration = 0x7f040119;
        @AttrRes
        public static final int scrimVisibleHeightTrigger = 0x7f04011a;
        @AttrRes
        public static final int searchHintIcon = 0x7f04011b;
        @AttrRes
        public static final int searchIcon = 0x7f04011c;
        @AttrRes
        public static final int searchViewStyle = 0x7f04011d;
        @AttrRes
        public static final int seekBarStyle = 0x7f04011e;
        @AttrRes
        public static final int selectableItemBackground = 0x7f04011f;
        @AttrRes
        public static final int selectableItemBackgroundBorderless = 0x7f040120;
        @AttrRes
        public static final int showAsAction = 0x7f040121;
        @AttrRes
        public static final int showDividers = 0x7f040122;
        @AttrRes
        public static final int showText = 0x7f040123;
        @AttrRes
        public static final int showTitle = 0x7f040124;
        @AttrRes
        public static final int singleChoiceItemLayout = 0x7f040125;
        @AttrRes
        public static final int spanCount = 0x7f040126;
        @AttrRes
        public static final int spinBars = 0x7f040127;
        @AttrRes
        public static final int spinnerDropDownItemStyle = 0x7f040128;
        @AttrRes
        public static final int spinnerStyle = 0x7f040129;
        @AttrRes
        public static final int splitTrack = 0x7f04012a;
        @AttrRes
        public static final int srcCompat = 0x7f04012b;
        @AttrRes
        public static final int stackFromEnd = 0x7f04012c;
        @AttrRes
        public static final int state_above_anchor = 0x7f04012d;
        @AttrRes
        public static final int state_collapsed = 0x7f04012e;
        @AttrRes
        public static final int state_collapsible = 0x7f04012f;
        @AttrRes
        public static final int statusBarBackground = 0x7f040130;
        @AttrRes
        public static final int statusBarScrim = 0x7f040131;
        @AttrRes
        public static final int subMenuArrow = 0x7f040132;
        @AttrRes
        public static final int submitBackground = 0x7f040133;
        @AttrRes
        public static final int subtitle = 0x7f040134;
        @AttrRes
        public static final int subtitleTextAppearance = 0x7f040135;
        @AttrRes
        public static final int subtitleTextColor = 0x7f040136;
        @AttrRes
        public static final int subtitleTextStyle = 0x7f040137;
        @AttrRes
        public static final int suggestionRowLayout = 0x7f040138;
        @AttrRes
        public static final int switchMinWidth = 0x7f040139;
        @AttrRes
        public static final int switchPadding = 0x7f04013a;
        @AttrRes
        public static final int switchStyle = 0x7f04013b;
        @AttrRes
        public static final int switchTextAppearance = 0x7f04013c;
        @AttrRes
        public static final int tabBackground = 0x7f04013d;
        @AttrRes
        public static final int tabContentStart = 0x7f04013e;
        @AttrRes
        public static final int tabGravity = 0x7f04013f;
        @AttrRes
        public static final int tabIndicatorColor = 0x7f040140;
        @AttrRes
        public static final int tabIndicatorHeight = 0x7f040141;
        @AttrRes
        public static final int tabMaxWidth = 0x7f040142;
        @AttrRes
        public static final int tabMinWidth = 0x7f040143;
        /**
         * attr.tabMode is 0x7f040144 (324), while id.tabMode is 0x7f0c00b2. A layout or theme
         * lookup must use this one, and a view lookup the id.
         */
        @AttrRes
        public static final int tabMode = 0x7f040144;
        @AttrRes
        public static final int tabPadding = 0x7f040145;
        @AttrRes
        public static final int tabPaddingBottom = 0x7f040146;
        @AttrRes
        public static final int tabPaddingEnd = 0x7f040147;
        @AttrRes
        public static final int tabPaddingStart = 0x7f040148;
        @AttrRes
        public static final int tabPaddingTop = 0x7f040149;
        @AttrRes
        public static final int tabSelectedTextColor = 0x7f04014a;
        @AttrRes
        public static final int tabTextAppearance = 0x7f04014b;
        @AttrRes
        public static final int tabTextColor = 0x7f04014c;
        @AttrRes
        public static final int textAllCaps = 0x7f04014d;
        @AttrRes
        public static final int textAppearanceLargePopupMenu = 0x7f04014e;
        @AttrRes
        public static final int textAppearanceListItem = 0x7f04014f;
        @AttrRes
        public static final int textAppearanceListItemSecondary = 0x7f040150;
        @AttrRes
        public static final int textAppearanceListItemSmall = 0x7f040151;
        @AttrRes
        public static final int textAppearancePopupMenuHeader = 0x7f040152;
        @AttrRes
        public static final int textAppearanceSearchResultSubtitle = 0x7f040153;
        @AttrRes
        public static final int textAppearanceSearchResultTitle = 0x7f040154;
        @AttrRes
        public static final int textAppearanceSmallPopupMenu = 0x7f040155;
        @AttrRes
        public static final int textColorAlertDialogListItem = 0x7f040156;
        @AttrRes
        public static final int textColorError = 0x7f040157;
        @AttrRes
        public static final int textColorSearchUrl = 0x7f040158;
        @AttrRes
        public static final int theme = 0x7f040159;
        @AttrRes
        public static final int thickness = 0x7f04015a;
        @AttrRes
        public static final int thumbTextPadding = 0x7f04015b;
        @AttrRes
        public static final int thumbTint = 0x7f04015c;
        @AttrRes
        public static final int thumbTintMode = 0x7f04015d;
        @AttrRes
        public static final int tickMark = 0x7f04015e;
        @AttrRes
        public static final int tickMarkTint = 0x7f04015f;
        @AttrRes
        public static final int tickMarkTintMode = 0x7f040160;
        @AttrRes
        public static final int tint = 0x7f040161;
        @AttrRes
        public static final int tintMode = 0x7f040162;
        /**
         * attr.title is 0x163 (355). titleEnabled (0x164) and the titleMargin names (0x165 to
         * 0x16a) follow, with titleMargins after titleMarginTop because it extends "titleMargin"
         * with a lower-case 's'.
         */
        @AttrRes
        public static final int title = 0x7f040163;
        @AttrRes
        public static final int titleEnabled = 0x7f040164;
        @AttrRes
        public static final int titleMargin = 0x7f040165;
        @AttrRes
        public static final int titleMarginBottom = 0x7f040166;
        @AttrRes
        public static final int titleMarginEnd = 0x7f040167;
        @AttrRes
        public static final int titleMarginStart = 0x7f040168;
        @AttrRes
        public static final int titleMarginTop = 0x7f040169;
        @AttrRes
        public static final int titleMargins = 0x7f04016a;
        @AttrRes
        public static final int titleTextAppearance = 0x7f04016b;
        @AttrRes
        public static final int titleTextColor = 0x7f04016c;
        @AttrRes
        public static final int titleTextStyle = 0x7f04016d;
        @AttrRes
        public static final int toolbarId = 0x7f04016e;
        @AttrRes
        public static final int toolbarNavigationButtonStyle = 0x7f04016f;
        @AttrRes
        public static final int toolbarStyle = 0x7f040170;
        @AttrRes
        public static final int tooltipForegroundColor = 0x7f040171;
        @AttrRes
        public static final int tooltipFrameBackground = 0x7f040172;
        @AttrRes
        public static final int tooltipText = 0x7f040173;
        @AttrRes
        public static final int track = 0x7f040174;
        @AttrRes
        public static final int trackTint = 0x7f040175;
        @AttrRes
        public static final int trackTintMode = 0x7f040176;
        @AttrRes
        public static final int useCompatPadding = 0x7f040177;
        @AttrRes
        public static final int voiceIcon = 0x7f040178;
        @AttrRes
        public static final int windowActionBar = 0x7f040179;
        @AttrRes
        public static final int windowActionBarOverlay = 0x7f04017a;
        @AttrRes
        public static final int windowActionModeOverlay = 0x7f04017b;
        /**
         * windowFixedHeightMajor to windowFixedWidthMinor take 0x17c to 0x17f, in the same
         * height-before-width, major-before-minor order as the abc_dialog_fixed dimensions.
         */
        @AttrRes
        public static final int windowFixedHeightMajor = 0x7f04017c;
        @AttrRes
        public static final int windowFixedHeightMinor = 0x7f04017d;
        @AttrRes
        public static final int windowFixedWidthMajor = 0x7f04017e;
        @AttrRes
        public static final int windowFixedWidthMinor = 0x7f04017f;
        @AttrRes
        public static final int windowMinWidthMajor = 0x7f040180;
        @AttrRes
        public static final int windowMinWidthMinor = 0x7f040181;
        /**
         * This is the last attribute id. 0x182 equals 386, the field count, and the full value is
         * 2130968962.
         */
        @AttrRes
        public static final int windowNoTitle = 0x7f040182;
    }
}
