package com.lanriren.band;

import android.support.annotation.AttrRes;
import android.support.annotation.BoolRes;
import android.support.annotation.ColorRes;

/**
 * Every field is static final with a literal value, so each one is a compile-time constant. That
 * lets it appear in annotation arguments and switch case labels, where an int field that is not a
 * constant is rejected. The Java compiler copies such constants into each class that uses them, so
 * a changed value reaches only the callers that are recompiled. Each value must equal the ID the
 * packaged resource table gives the same name. Lookups go by number alone, so a mismatched value
 * quietly refers to another resource or to none.
 */
public final class R2 {
	public static final class attr {
		/**
		 * Each ID packs three fields as 0xPPTTEEEE. PP is the package byte, with 0x7f marking the
		 * application's own resources. TT is the resource type, and EEEE is the entry within that
		 * type. For example, 0x7f040001 splits into package 0x7f, type 0x04 and entry 1. All
		 * fields in one nested class share one type byte, 0x04 here. An ID moved into the wrong
		 * class would therefore name a different kind of resource.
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
	}
	/**
	 * Boolean resource IDs use type byte 0x05. The int is only the ID; the flag itself comes from
	 * Resources.getBoolean and can differ by configuration qualifier. Checking the ID for zero or
	 * non-zero says nothing about the flag.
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
	 * Color resource IDs use type byte 0x06 and run densely from entry 0x0001 to 0x00fc, one per
	 * field. The entry numbers rise in the same order as the names, compared by character code;
	 * for example, color79 comes before colorAccent. Because the numbering is dense and follows
	 * name order, a field cannot go between two others without renumbering every later one. Refer
	 * to the field and never copy the literal into other code or stored data.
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
		@ColorRes
		public static final int white = 0x7f0600fb;
		@ColorRes
		public static final int window_bg = 0x7f0600fc;
	}

}
