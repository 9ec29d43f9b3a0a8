/*
 * Keeps a started service alive: onStartCommand only logs and returns START_STICKY, and onBind
 * returns null, so clients can start it but cannot bind to it.
 */
package com.lanriren.band.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * 应用的主后台服务，应用启动时启动。
 * 它不做具体的工作，只让系统在回收进程后重新创建它（START_STICKY），
 * 从而让应用进程和其中的连接、提醒转发服务继续运行。
 */
public class BandMainService extends Service {

    private static final String TAG = "BandMainService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand...");
        return START_STICKY;
    }
}
