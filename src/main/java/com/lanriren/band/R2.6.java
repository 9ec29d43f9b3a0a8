package com.lanriren.band;

import android.support.annotation.AttrRes;

/**
 * This turns off every compiler and lint warning for the whole file. That covers names such as
 * layout_column or ptr_header that break Java naming style, and constants that nothing reads. It
 * also hides any other warning added to this file later.
 */
@SuppressWarnings("all")
public final class R2 {
	 /**
	  * Each constant here is an attribute resource id, and the names run in order of their
	  * character codes. The values rise by exactly one per entry, from layout_column at 2130968917
	  * to wheelview_textSize at 2130969232. That gives 2130969232 - 2130968917 + 1 = 316 entries,
	  * one for each field shown. Every field is a static final int with a literal initializer,
	  * which makes it a compile-time constant. Classes that use it copy the number into their own
	  * bytecode, so a changed value here reaches them only after they are recompiled too.
	  */
	 public static final class attr {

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
         * The names starting with m and an uppercase letter come right after logoDescription and
         * before mapType. Ordering goes by character code, not case-blind, and 'B' (66) sorts
         * before 'a' (97). So mBackground gets 2130968955 while mapType, further down, gets
         * 2130968999.
         */
        @AttrRes
        public static final int mBackground = 2130968955;
        @AttrRes
        public static final int mBottomLineColor = 2130968956;
        @AttrRes
        public static final int mLeftDrawable = 2130968957;
        @AttrRes
        public static final int mLeftImage = 2130968958;
        /**
         * mLeftImageId (2130968959) and leftImageId (2130968934) are separate attributes with
         * different numbers. The same holds for the other m-prefixed names that echo an unprefixed
         * one, such as mRightText against rightText. Swapping one for the other compiles without
         * error but refers to a different attribute.
         */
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
         * mapType follows the last m-plus-uppercase name, mTodayViewVisibility (2130968998), and
         * takes the next number, 2130968999. That follows from the character-code order: lowercase
         * 'a' sorts after every uppercase letter.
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
        /**
         * A name that is a prefix of others sorts ahead of them. So max (2130969007) comes before
         * maxActionInlineWidth (2130969008).
         */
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
        /**
         * The underscore names come after progressBarStyle because '_' (95) sorts after 'B' (66).
         * That puts progress_reached_bar_height at 2130969052, right after progressBarStyle at
         * 2130969051.
         */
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
        /**
         * The ptr_ group runs from 2130969061 to 2130969069, nine consecutive values in the same
         * order as their suffixes. Code that reads these attributes in a switch must list each one
         * as its own case, because no two of them share a number.
         */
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
        /**
         * The rightDrawable through rightToggleVisibility entries pair with the leftDrawable
         * through leftTextVisibility group above, but not one to one. For example, rightTextId and
         * rightPadding (2130969080) have no left counterpart here. So the left and right values
         * can't be mapped onto each other by a fixed offset.
         */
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
        /**
         * textCenterColor (2130969169) and textNoCenterColor (2130969173) are not adjacent.
         * textColorAlertDialogListItem, textColorError and textColorSearchUrl fall between them in
         * character order. Code must not assume that related names sit next to each other.
         */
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
        /**
         * The wheelview_ entries end the sequence, from 2130969227 to 2130969232. All six values
         * must stay distinct from every other field in this class. Two equal constants used as
         * labels in one switch statement would fail to compile as duplicate case labels.
         */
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
         * This is the highest value in the class, 315 above layout_column.
         */
        @AttrRes
        public static final int wheelview_textSize = 2130969232;
    }
}
