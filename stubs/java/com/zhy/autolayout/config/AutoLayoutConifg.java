// Stand-in for AutoLayout's AutoLayoutConifg: the design size (manifest meta-data design_width/design_height) and the screen size that sizes are scaled between.
package com.zhy.autolayout.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AutoLayoutConifg {
    private static final String KEY_DESIGN_WIDTH = "design_width";
    private static final String KEY_DESIGN_HEIGHT = "design_height";
    private static final AutoLayoutConifg INSTANCE = new AutoLayoutConifg();

    private boolean mUseDeviceSize;
    private boolean mInitialized;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mDesignWidth;
    private int mDesignHeight;

    private AutoLayoutConifg() {
    }

    public static AutoLayoutConifg getInstance() {
        return INSTANCE;
    }

    /** Measures the screen with the system bars included. */
    public AutoLayoutConifg useDeviceSize() {
        mUseDeviceSize = true;
        return this;
    }

    /** Reads the sizes once. Without design meta-data the design is the screen itself, so nothing is scaled. */
    public void init(Context context) {
        if (mInitialized) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        if (mUseDeviceSize) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Point size = new Point();
                wm.getDefaultDisplay().getRealSize(size);
                mScreenWidth = size.x;
                mScreenHeight = size.y;
            }
        }
        // With no design meta-data, falling back to the screen size keeps every scale factor at 1,
        // whereas AutoLayout itself expects design_width and design_height in the manifest.
        mDesignWidth = mScreenWidth;
        mDesignHeight = mScreenHeight;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                mDesignWidth = meta.getInt(KEY_DESIGN_WIDTH, mScreenWidth);
                mDesignHeight = meta.getInt(KEY_DESIGN_HEIGHT, mScreenHeight);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Own package: always found.
        }
        mInitialized = true;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public int getDesignWidth() {
        return mDesignWidth;
    }

    public int getDesignHeight() {
        return mDesignHeight;
    }
}
