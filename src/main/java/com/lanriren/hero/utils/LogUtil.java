/*
 * Thin wrappers that send messages under one tag through android.util.Log or KLog. printStackTrace
 * logs a limited number of stack frames.
 */
package com.lanriren.hero.utils;

import android.util.Log;

import com.socks.library.KLog;

/**
 * Log utils
 */
public class LogUtil {


    public static final String TAG = "MyHeroBand";

    /** print call stack **/
    public static void printStackTrace(int depth){
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        // Printing starts at array index 3 and numbers frames from 1. For example, depth 2 logs
        // indexes 3 and 4 as "1:" and "2:", and a depth of 0 or less logs nothing.
        int stackDepth = 3 + depth;
        for(int i=3;i<sts.length&&i<stackDepth;i++){
            StringBuilder sb = new StringBuilder();
            sb.append(i-2).append(": ").append(sts[i]);
            printLog(sb.toString());
        }
    }

    public static void printLog(String msg){
        Log.e(TAG, msg);
    }

    public static void printAppLog(String msg){
        Log.i(TAG,msg);
    }

    public static void log(String _log) {
        Log.e(TAG, _log);
    }


    public static void keLog(String _log) {
        KLog.e(TAG, _log);
    }

    public static void kiLog(String _log) {
        KLog.i(TAG, _log);
    }

    public static void logJson(String _json) {
        KLog.json(TAG, _json);
    }



}
