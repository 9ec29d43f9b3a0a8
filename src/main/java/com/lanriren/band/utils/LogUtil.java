/*
 * Static wrappers that send messages to Android Log or KLog under the fixed tag "MyHeroBand", plus
 * a helper that logs frames of the current thread's stack as errors.
 */
package com.lanriren.band.utils;

import android.util.Log;

import com.socks.library.KLog;

public class LogUtil {
    public static final String TAG = "MyHeroBand";
    /**
     * Starts at index 3 and logs at most deep frames, numbered from 1; with deep of 0 or less the
     * loop breaks at once and nothing is logged.
     */
    public static void printStackTrace(int deep) {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        int size = stackTraceElements.length;

        for (int i = 3; i < size; i++) {
            if (i < deep + 3) {
                Log.e(TAG, (i - 2) + ": " + stackTraceElements[i]);
            } else {
                break;
            }
        }
    }
    public static void printLog(String log) {
        Log.e(TAG, log);
    }

    public static void printAppLog(String log) {
        Log.i(TAG, log);
    }

    public static void log(String msg) {
        Log.e(TAG, msg);
    }
    public static void keLog(String msg) {
        KLog.e(TAG, msg);
    }

    public static void kiLog(String msg) {
        KLog.i(TAG, msg);
    }

    public static void logJson(String msg) {
        KLog.json(TAG, msg);
    }

}
