/*
 * Saves a bitmap to a file path at full quality, choosing PNG or JPEG from the extension. It also
 * closes streams while ignoring null and close errors.
 */
package com.lanriren.band.utils;

import android.graphics.Bitmap;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 将图片保存到指定路径，".png" 结尾的保存为 PNG，其余为 JPEG
     *
     * @return 保存成功返回 true
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        // The extension check ignores case, so ".PNG" also saves as PNG. Every other extension
        // produces JPEG data.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(path);
            // The result of compress is returned as it is, so false can come back without any
            // exception. Quality 100 only matters for JPEG.
            boolean result = bitmap.compress(format, 100, outputStream);
            outputStream.flush();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed on every path. A close failure is only printed and does not
            // change the returned value.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 关闭流，null 和关闭时的异常都忽略
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
