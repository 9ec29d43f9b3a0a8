// Stand-in for Tinker's TinkerLog: Tinker's log, written through the logger Bugly sets, else to android.util.Log.
package com.tencent.tinker.lib.util;

import android.util.Log;

public class TinkerLog {

    /**
     * Tinker's own logger interface also has v and printErrStackTrace; this one has only these
     * four levels, so a logger set here gets nothing else.
     */
    public interface TinkerLogImp {
        void e(String tag, String format, Object... params);

        void w(String tag, String format, Object... params);

        void i(String tag, String format, Object... params);

        void d(String tag, String format, Object... params);
    }

    private static TinkerLogImp sImp;

    private TinkerLog() {
    }

    public static void setTinkerLogImp(TinkerLogImp imp) {
        sImp = imp;
    }

    public static void e(String tag, String format, Object... params) {
        if (sImp != null) {
            sImp.e(tag, format, params);
        } else {
            Log.e(tag, String.format(format, params));
        }
    }

    public static void w(String tag, String format, Object... params) {
        if (sImp != null) {
            sImp.w(tag, format, params);
        } else {
            Log.w(tag, String.format(format, params));
        }
    }

    public static void i(String tag, String format, Object... params) {
        if (sImp != null) {
            sImp.i(tag, format, params);
        } else {
            Log.i(tag, String.format(format, params));
        }
    }

    public static void d(String tag, String format, Object... params) {
        if (sImp != null) {
            sImp.d(tag, format, params);
        } else {
            Log.d(tag, String.format(format, params));
        }
    }
}
