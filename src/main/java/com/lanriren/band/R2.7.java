package com.lanriren.band;

import android.support.annotation.ArrayRes;
import android.support.annotation.AttrRes;

// Resource identifier constants, grouped by resource type.
public final class R2 {
  /**
   * Identifiers for array resources. Each is a static final int, so the compiler copies its value
   * into every caller, and callers must be recompiled if a value here changes.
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

    @ArrayRes
    public static final int smssdk_country_group_z=0x7f03001f;

    @ArrayRes
    public static final int target_label_value=0x7f030020;
  }

  /**
   * Identifiers for attribute resources. These are also compile-time constants, so they can serve
   * as switch case labels and annotation arguments, which a value read at run time cannot.
   */
  public static final class attr {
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

    @AttrRes
    public static final int windowNoTitle=0x7f04029a;

    @AttrRes
    public static final int windowTransitionStyle=0x7f04029b;

    @AttrRes
    public static final int zOrderOnTop=0x7f04029c;

    @AttrRes
    public static final int zoomView=0x7f04029d;
  }

}
