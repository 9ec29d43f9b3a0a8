/*
 * Captures the screen or a view as a bitmap and writes images as JPEG files under
 * Constant.APP_SHARE. The snapshot methods read the decor view's drawing cache, crop off the
 * status bar using the visible display frame and the display metrics, and pass the crop to
 * saveMyBitmap. getBitmapFromView either lays a view out at a given size and draws it onto a fresh
 * bitmap, or returns the view's drawing cache.
 */
package com.lanriren.band.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.lanriren.common.Constant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ImageUtil {

    private static final String TAG = "Jxr35";

    // 截图去掉状态栏
    public static Bitmap snapShotWithoutStatusBar(Activity activity) {

        //获取根视图(包含标题栏和内容栏的)
        View view = activity.getWindow().getDecorView();
        //允许当前窗口保存缓存信息
        view.setDrawingCacheEnabled(true);
        //自己构建绘图缓存
        view.buildDrawingCache();
        //获取屏幕截图
        Bitmap screenBitmap = view.getDrawingCache();

        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //状态栏的高度,如果应用程序是全屏的,则返回0
        int statusBarHeight = rect.top;

        //得到屏幕的宽度和高度(去掉了状态栏)
        int widthPixels = getScreenWidth(activity);
        // Example: a 1080x1920 display with a 63-pixel status bar gives a 1080x1857 crop starting
        // at y=63. The crop must fit inside the cached bitmap, or createBitmap throws
        // IllegalArgumentException. The crop reads from the cache, so it must run before the cache
        // is destroyed.
        int heightPixels = getScreenHeight(activity) - statusBarHeight;

        //去掉状态栏
        Bitmap bitmap = Bitmap.createBitmap(screenBitmap, 0, statusBarHeight, widthPixels, heightPixels);

        //销毁本地的截图缓存
        view.destroyDrawingCache();

        if (null == bitmap) {
            return null;
        }

        // The fixed name means each call overwrites the previous snapshot. The save result is
        // ignored, and the bitmap is returned either way.
        saveMyBitmap(bitmap, "lanriren_share.jpg");
        return bitmap;
    }

    // 截图去掉状态栏
    public static Bitmap snapShotWithoutStatusBar(Activity activity, String bitmapName) {

        //获取根视图(包含标题栏和内容栏的)
        View view = activity.getWindow().getDecorView();
        //允许当前窗口保存缓存信息
        view.setDrawingCacheEnabled(true);
        //自己构建绘图缓存
        view.buildDrawingCache();
        //获取屏幕截图
        Bitmap screenBitmap = view.getDrawingCache();

        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //状态栏的高度,如果应用程序是全屏的,则返回0
        int statusBarHeight = rect.top;

        //得到屏幕的宽度和高度(去掉了状态栏)
        int widthPixels = getScreenWidth(activity);
        int heightPixels = getScreenHeight(activity) - statusBarHeight;

        //去掉状态栏
        Bitmap bitmap = Bitmap.createBitmap(screenBitmap, 0, statusBarHeight, widthPixels, heightPixels);

        //销毁本地的截图缓存
        view.destroyDrawingCache();

        if (null == bitmap) {
            return null;
        }

        // The caller's name is used as given, extension included, although the content is always
        // JPEG.
        saveMyBitmap(bitmap, bitmapName);
        return bitmap;
    }

    /**
     * 获取设备的宽度（px）
     *
     * @param context 上下文
     * @return 宽度
     */

    public static int getScreenWidth(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(outMetrics);

        return outMetrics.widthPixels;

    }

    /**
     * 获取设备的高度（px）
     *
     * @param context 上下文
     * @return 高度
     */

    public static int getScreenHeight(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(outMetrics);

        return outMetrics.heightPixels;

    }

    /**
     * 图片以 JPEG 格式保存到 Constant.APP_SHARE 目录
     *
     * @param finalBitmap 图片
     * @param bitmapName  图片的名称
     * @return 保存成功 true，否则返回false
     */
    public static boolean saveMyBitmap(Bitmap finalBitmap, String bitmapName) {
        // The mkdirs result is only logged. If it failed, opening the stream throws, outputStream
        // stays null, compress then throws too, and the method returns false.
        File appDir = new File(Constant.APP_SHARE);
        if (!appDir.exists()) {
            Log.i(TAG, "saveMyBitmap.. mkdirs.. success: " + appDir.mkdirs());
        }

        File file = new File(appDir, bitmapName);
        // Becomes true once the stream opens, and goes back to false if compressing, flushing or
        // closing throws.
        boolean res = false;

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            res = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            if (outputStream != null) {
                outputStream.flush();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = false;
        }

        return res;
    }


    /**
     * 绘制bitmap大小
     *
     * @param view   要绘制的View
     * @param width  整个View的宽度
     * @param height 整个View的高度
     * @return 绘制得到的bitmap
     */
    public static Bitmap getBitmapFromView(View view, int width, int height) {

        // EXACTLY specs force the view to this pixel size regardless of its own layout params, so
        // the view matches the bitmap it is drawn into.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

        //通知view自身以及其内部的所有子视图测量各自的宽和高
        view.measure(widthSpec, heightSpec);

        //视图自身以及其内部的子视图设置相应的位置
        view.layout(0, 0, width, height);

        //在width×height大小的空白位图上绘制
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A width or height of zero makes createBitmap throw IllegalArgumentException before
        // anything is drawn.
        Canvas bitmapCanvas = new Canvas(bitmap);
        view.draw(bitmapCanvas);

        return bitmap;
    }

    /**
     * 绘制bitmap大小
     *
     * @param view 要绘制的View
     * @return view的绘图缓存
     */
    public static Bitmap getBitmapFromView(View view) {

        //允许当前视图保存缓存信息
        view.setDrawingCacheEnabled(true);
        //自己构建绘图缓存
        view.buildDrawingCache();
        //获取视图的绘图缓存
        Bitmap bitmap = view.getDrawingCache();

        // This is the view's own cache, not a copy, so it changes when the cache is rebuilt or
        // destroyed. It is null when the view has zero size, and caching stays enabled after the
        // call.
        return bitmap;
    }

}
