/*
 * Keeps one shared wake lock in a static field: weakPower creates it on first use and acquires it,
 * and sleepPower releases it if held. Calls are meant to be paired, and both ignore a null
 * context.
 */
package com.lanriren.band.utils;

import android.content.Context;
import android.os.PowerManager;

public class WeakUtils {

    /**
     * Created lazily and reused by every later call, so acquire and release act on the same lock.
     */
    private static PowerManager.WakeLock wakeLock = null;

    public static void weakPower(Context context) {
        if (context != null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            if (wakeLock == null) {
                // FULL_WAKE_LOCK keeps the screen and CPU on; ON_AFTER_RELEASE keeps the screen on
                // briefly after release.
                wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE
                        , "MyWakeLock");

            }
            wakeLock.acquire();
        }
    }

    public static void sleepPower(Context context) {
        if (context != null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            if (wakeLock != null) {
                // Releasing a lock that is not held throws, so release happens only while held.
                if (wakeLock.isHeld())
                    wakeLock.release();
            }
        }
    }
}
