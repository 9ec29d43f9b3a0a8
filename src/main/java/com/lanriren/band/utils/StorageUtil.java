/*
 * Checks external storage: whether it is mounted, and whether its free space in bytes covers a
 * requested size.
 */
package com.lanriren.band.utils;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtil {

    /**
     * 获取SD卡是否存在
     * @return true(存在)
     */
    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 检测剩余的SD卡空间
     * @return true(Enough)
     */
    public static boolean isEnoughSDSpace(long trackSize) {
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        long availCount = sf.getAvailableBlocks();
        // Free bytes are available blocks times block size, computed in long; for example 1000
        // blocks of 4096 bytes give 4,096,000.
        long availtotalSize = availCount * sf.getBlockSize();
        if (availtotalSize >= trackSize) {
            return true;
        } else {
            return false;
        }
    }
}
