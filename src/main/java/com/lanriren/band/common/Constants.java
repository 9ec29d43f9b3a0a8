/*
 * Holds app-wide constants: the app's identity strings, unit and type codes, folders under one
 * hidden directory on external storage, a screen size that starts at a default, and lists of
 * device name prefixes that pick display styles and features. All are static, and all but the two
 * screen size fields are final.
 */
package com.lanriren.band.common;

import android.os.Environment;

public class Constants {
    public static final int APP_ID = 28;
    public static final String APP_NAME = "HeroBand";
    public static final String APP_LOGO = "heroband";
    public static final String APP_TITLE = "Hero Band";
    public static final String APK_NAME = APP_NAME + ".apk";
    public static final String SHARE_IMAGE_NAME = "lanriren_share.jpg";

    /**
     * Unit codes: 0 for metric, 1 for inch units.
     */
    public static final int SYSTEM_METRIC_UNIT = 0;
    public static final int SYSTEM_INCH_UNIT = 1;

    /**
     * Measurement type codes: weight 0, height 1, distance 2.
     */
    public static final int HEIGHT_TYPE = 1;

    public static final int WEIGHT_TYPE = 0;

    public static final int DISTANCE_TYPE = 2;

    public static final String JIM_APP_ID = "YOUR_JIM_APP_ID";
    public static final String JIM_APP_SECRET = "YOUR_JIM_APP_SECRET";

    public static final String API_DEVICE_TYPE = "Hero_BAND";
    /**
     * Both detail intervals are 15 * 60 = 900.
     */
    public static final int API_STEP_DETAILS_INTERVAL = 15 * 60;
    public static final int API_SLEEP_DETAILS_INTERVAL = 15 * 60;

    /**
     * Built once when the class loads. The "/." before APP_NAME gives a dot-named, hidden folder,
     * and every path derived from it ends in "/", so a file name can be appended directly.
     */
    private static final String APP_DIR = Environment.getExternalStorageDirectory() + "/." + APP_NAME;
    public static final String APP_PHOTO = APP_DIR + "/photo/";
    public static final String APP_DUF = APP_DIR + "/duf/";
    public static final String APP_LOG = APP_DIR + "/log/";

    public static final String SHARE_RUN_IMAGE_NAME = "lanriren_run_share.jpg";
    public static final String APP_SHARE = APP_DIR + "/share/";

    public static final String APP_OTA = APP_DIR + "/ota/";

    public static final String APP_UPDATE = APP_DIR + "/update/";

    public static final String OTA_FILE_NAME = "T91_Application.bin";


    /**
     * Not final: MainActivity.initScreenData overwrites both with the real screen size, so 720 x
     * 1280 holds only until that runs.
     */
    public static int PHONE_SCREEN_WIDTH = 720;
    public static int PHONE_SCREEN_HEIGHT = 1280;

    public static final boolean SUPPORT_SPORT = true;

    // 过滤mac掉前缀的设备不会被扫描出来
    public static final String[] sFILTER_PREFIX = {"T90", "T91", "T93", "T95", "T80", "TW68", "S9", "C60", "C66", "C67", "C80", "C86","wxb_w4"};

    // 方向是横屏的设备(竖屏显示)
    public static final String[] sDISPLAY_ORIENTATION_PREFIX = {"T80", "T93"};

    // 特殊显示样式的设备
    public static final String[] sDISPLAY_STYLE_PREFIX = {
            "T80",      // T80样式
            "T93",      // T80样式
            "C60_V1.0", // C60样式
            "C60_V2.0", // C60样式
            "C60_V2.1", // C67样式
            "C60_V2.9",
            "C60_V3.0", // C60样式
            "C60_V4.0", // C60样式
            "C60_V4.1", // C67样式
            "C67",      // C67样式
            "T95_V1.9",
    };

    // 支持持续运动显示的设备
    public static final String[] sDISPLAY_SPORT_PREFIX = {"T95H"};

    // 需要显示实时心率的设备
    public static final String[] sDISPLAY_HEART_RATE_PREFIX = {"T80"};

    // 只需要只是步数的手环
    public static final String[] sDISPLAY_LESS_PREFIX = {"C67", "TW68"};

    /**
     * Every entry of the four style groups also appears in sDISPLAY_STYLE_PREFIX, so a prefix
     * added to a group may need adding there as well.
     */
    public static final String[] sDISPLAY_STYLE_ONE = {"T80", "T93"};
    public static final String[] sDISPLAY_STYLE_TWO = {"C60_V1.0", "C60_V2.0", "C60_V3.0", "C60_V4.0"};
    public static final String[] sDISPLAY_STYLE_THREE = {"C67", "C60_V2.1", "C60_V4.1"};
    public static final String[] sDISPLAY_STYLE_FOUR = {"T95_V1.9"};

    public static final String[] sDFU_MODE_SUPPORT = {"C80", "C60_V4.0", "C60_V4.1"};

}
