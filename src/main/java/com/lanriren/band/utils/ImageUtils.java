/*
 * Scales bitmaps and packs their pixels into RGB565 bytes, two per pixel with the low byte first,
 * in row order.
 */
package com.lanriren.band.utils;

import android.graphics.Bitmap;

/**
 * 图片转换工具类
 */
public class ImageUtils {

    /**
     * 缩放到指定大小
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 缩放到设备尺寸后转为 RGB565 字节数组，每个像素两个字节，低字节在前，逐行排列
     */
    public static byte[] getRgb565ByteArray(Bitmap bitmap, int width, int height) {
        // The bitmap is scaled only when its size differs, so getPixels reads exactly width times
        // height pixels.
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = scaleBitmap(bitmap, width, height);
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rgb565 = new byte[pixels.length * 2];
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            // Shifts drop the low bits of each channel. White gives r 31, g 63 and b 31, which is
            // value 0xFFFF. Pure red gives 0xF800, stored as 0x00 followed by 0xF8.
            int r = ((color >> 16) & 0xFF) >>> 3;
            int g = ((color >> 8) & 0xFF) >>> 2;
            int b = (color & 0xFF) >>> 3;
            int value = (r << 11) | (g << 5) | b;
            rgb565[i * 2] = (byte) (value & 0xFF);
            rgb565[i * 2 + 1] = (byte) ((value >> 8) & 0xFF);
        }
        return rgb565;
    }
}
