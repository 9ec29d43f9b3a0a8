/*
 * Static tables of device identifiers that group watch models by the display features and firmware
 * abilities each one has; the file holds only these constants and no logic. Entries mix bare model
 * names such as "T80" with model-and-version names such as "T80_V1.0", so whether a device matches
 * depends on how a caller compares its name against them.
 */
package com.lanriren.band.common;

public class DeviceConfig {


    //进行过滤设备
    public static final String[] sFILTER_PREFIX = new String[]{"T80", "T90", "T91", "T93", "T95", "TW68", "S9", "C60", "C66","C67","C68","C80","C86","C88","C96", "wxb_w4"};

    public static final String[] sDISPLAY_ORIENTATION_PREFIX = new String[]{"T80","T93"};

    //体动显示范围
    public static final String[] sDISPLAY_SPORT_PREFIX = new String[]{"T95_V2.9", "T95H"};

    //手表支持心率
    public static final String[] sDISPLAY_HEART_RATE_PREFIX = new String[]{"T80", "T80_V1.0", "T90_V2.0", "T90H_V1.0", "T91_V2.0", "T91H_V2.0",
            "T93_V2.0", "T93H_V1.0", "T95_V2.9", "T95H_V1.9","C60_V4.0","C60_V4.1","C60_V5.0","C62_V1.0","C67_V1.0","C67_V2.0","C68_V1.0","C80_V1.0","C80_V1.9","C88_V1.0"};

    /**
     * Holds exactly the C-series entries of sDISPLAY_HEART_RATE_PREFIX, in a different order;
     * sDISPLAY_LOCK_PRESSURE below is a subset of it.
     */
    public static final String[] sDISPLAY_CUSTOM_UI = new String[]{"C60_V4.0","C60_V4.1","C60_V5.0","C67_V1.0","C67_V2.0","C68_V1.0","C62_V1.0","C80_V1.0","C80_V1.9","C88_V1.0"};

    public static final String[] sDISPLAY_LOCK_PRESSURE = new String[]{"C67_V2.0","C68_V1.0"};

    //心率只固定显示三个
    public static final String[] sDISPLAY_LESS_PREFIX = new String[]{"C67_V1.0","TW68"};

    //使用自定义star,desc,display等样式的界面
    public static final String[] sDISPLAY_STYLE_PREFIX = new String[]{"T80_V1.0", "T93_V1.0", "T93_V2.0", "T93H_V1.0", "T95_V1.9",
            "T95_V2.9", "T95H_V1.9", "C60_V1.0","C60_V2.0","C60_V2.1","C60_V3.0","C60_V4.0","C60_V4.1","C60_V5.0","C62_V1.0","C67_V1.0","C67_V2.0","C68_V1.0","C80_V1.0","C88_V1.0","S9_V1.0"};

    //文字对齐操作一样
    public static final String[] sDISPLAY_STYLE_ONE = new String[]{"T80", "T93"};

    //文字对齐方式2
    public static final String[] sDISPLAY_STYLE_TWO = new String[]{"C60_V1.0","C60_V2.0","C60_V3.0","C60_V4.0","C60_V5.0","C62_V1.0"};

    //文字对齐方式3
    public static final String[] sDISPLAY_STYLE_THREE = new String[]{"C60_V2.1","C60_V4.1","C67","C67_V2.0","C68_V1.0"};

    //文字对齐方式4
    public static final String[] sDISPLAY_STYLE_FOUR = new String[]{"T95_V1.9","T95_V2.9","T95H_V1.9","S9_V1.0"};

    /**
     * Same four entries as sDISPLAY_STYLE_FOUR, but the two are separate arrays, so editing one
     * does not change the other.
     */
    public static final String[] STYLE_INDEX_FROM_1 = new String[]{"T95_V1.9","T95_V2.9","T95H_V1.9","S9_V1.0"};

    //文字对齐方式5
    public static final String[] sDISPLAY_STYLE_FIVE = new String[]{"C80_V1.0","C88_V1.0"};

    /**
     * Matches sDISPLAY_HEART_RATE_PREFIX entry for entry, except that it lacks the bare "T80"
     * name.
     */
    public static final String[] sDFU_MODE_SUPPORT = new String[]{"T80_V1.0","T90_V2.0", "T90H_V1.0", "T91_V2.0", "T91H_V2.0",
            "T93_V2.0", "T93H_V1.0", "T95_V2.9", "T95H_V1.9","C60_V4.0","C60_V4.1","C60_V5.0","C62_V1.0","C67_V1.0","C67_V2.0","C68_V1.0","C80_V1.0","C80_V1.9","C88_V1.0"};

}
