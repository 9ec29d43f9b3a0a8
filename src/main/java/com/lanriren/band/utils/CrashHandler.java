/*
 * Registers itself once as the default handler for uncaught exceptions in the process. It appends
 * the stack trace, with thread and device details, to a crash file and then passes the exception
 * on to the handler that was installed before it. The same append routine also writes the network
 * and GPS log files. All three files are in the Constants.APP_LOG directory, with one timestamped
 * entry per call.
 */
package com.lanriren.band.utils;

import android.os.Build;
import android.util.Log;

import com.lanriren.band.common.Constants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕捉：未捕获的异常写入 SD 卡日志后交给原来的处理器。
 * 同时把网络请求和 GPS 文件地址的日志追加到 SD 卡。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static final String CRASH_LOG = "crash.log";
    private static final String NETWORK_LOG = "network.log";
    private static final String GPS_LOG = "gps.log";

    private static CrashHandler sInstance;

    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * The earlier handler is saved before it is replaced, so crashes still reach it afterwards.
     * Nothing is caught until getInstance has run once.
     */
    private CrashHandler() {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 第一次调用时注册为默认的未捕获异常处理器
     */
    public static synchronized CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        // An entry looks like "[thread: main, model: X, sdk: N]" followed by a newline and the
        // full stack trace.
        writeLog(CRASH_LOG, "[thread: " + thread.getName() + ", model: " + Build.MODEL
                + ", sdk: " + Build.VERSION.SDK_INT + "]\n" + writer);
        // If no earlier handler existed, the exception stops here once it has been logged.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }

    public void networkLogToSDCard(String log) {
        writeLog(NETWORK_LOG, log);
    }

    public void gpsLogToSDCard(String log) {
        writeLog(GPS_LOG, log);
    }

    /**
     * 在 Constants.APP_LOG 目录下的文件末尾追加一条带时间的日志，失败只打印
     */
    private synchronized void writeLog(String fileName, String log) {
        File dir = new File(Constants.APP_LOG);
        // The directory is created only when it is missing. If creating it fails, the entry is
        // dropped with only a logcat line.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.i(TAG, "writeLog.. mkdirs failed: " + dir);
            return;
        }
        // The timestamp has millisecond precision in the default time zone and is written in front
        // of the text.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
        FileWriter fileWriter = null;
        try {
            // The true flag opens the file in append mode, so each call adds to the file instead
            // of replacing it.
            fileWriter = new FileWriter(new File(dir, fileName), true);
            fileWriter.write(time + " " + log + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The writer is closed on every path. A failed open or write is only printed and is
            // never thrown to the caller.
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
