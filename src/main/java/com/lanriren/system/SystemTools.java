/*
 * Restarts the running app: restartApp starts SystemToolsService with the package name and delay
 * as extras, then kills its own process. The service is the part that later launches the package
 * again.
 */
package com.lanriren.system;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 系统工具类
 * <p>
 * <p>
 * 1、重启app
 */
public class SystemTools {

    private static final String TAG = "Jxr35";

    /**
     * Extra keys shared with SystemToolsService, which reads both back from the intent.
     */
    static final String PACKAGE_NAME = "package_name";

    static final String DELAY = "delay";


    /**
     * 重启当前app
     *
     * @param context
     * @param delay   单位：毫秒
     */
    public static void restartApp(final Context context, final long delay) {
        Log.i(TAG, "restartApp.. delay: " + delay);
        Intent intent = new Intent(context, SystemToolsService.class) {
            {
                putExtra(PACKAGE_NAME, context.getPackageName());
                putExtra(DELAY, delay);
            }
        };

        // The service must be started before the kill below, since nothing after killProcess runs.
        context.startService(intent);

        //杀死进程
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    public static void restartApp(final Context context) {
        // The default delay is 3000 ms, the same fallback the service uses.
        restartApp(context, 1000 * 3);
    }


}
