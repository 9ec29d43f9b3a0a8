// Stand-in for KLog: logging to android.util.Log with the calling place, and JSON pretty-printed.
package com.socks.library;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class KLog {
    private static final String DEFAULT_TAG = "KLog";
    private static boolean sShowLog = true;

    private KLog() {
    }

    /** Turns all logging on or off. */
    public static void init(boolean isShowLog) {
        sShowLog = isShowLog;
    }

    public static void e(Object msg) {
        print(Log.ERROR, DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(String tag, Object... msgs) {
        print(Log.ERROR, tag, join(msgs));
    }

    public static void i(String tag, Object... msgs) {
        print(Log.INFO, tag, join(msgs));
    }

    public static void json(String json) {
        json(DEFAULT_TAG, json);
    }

    /** Logs the text indented as JSON when it is a JSON object or array, else as it is. */
    public static void json(String tag, String json) {
        String text = json == null ? "null" : json.trim();
        try {
            if (text.startsWith("{")) {
                text = new JSONObject(text).toString(4);
            } else if (text.startsWith("[")) {
                text = new JSONArray(text).toString(4);
            }
        } catch (JSONException e) {
            text = json;
        }
        print(Log.DEBUG, tag, text);
    }

    private static String join(Object[] msgs) {
        if (msgs == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < msgs.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(msgs[i]);
        }
        return sb.toString();
    }

    /** Prefixes the message with the calling file, line and method. */
    private static void print(int priority, String tag, String msg) {
        if (!sShowLog) {
            return;
        }
        String place = "";
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            if (!element.getClassName().equals(KLog.class.getName())) {
                place = "[ (" + element.getFileName() + ":" + element.getLineNumber() + ")#" + element.getMethodName() + " ] ";
                break;
            }
        }
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, place + msg);
    }
}
