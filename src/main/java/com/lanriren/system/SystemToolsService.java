/*
 * Receives the restart intent, reads the package name and delay, and posts a delayed task. That
 * task fetches the package's launch intent, starts that activity and stops the service.
 */
package com.lanriren.system;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class SystemToolsService extends Service {

    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the service, so
     * the delayed task runs there.
     */
    private Handler mHandler = new Handler();

    private String mPackageName;

    public SystemToolsService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, final int flags, int startId) {
        if (intent == null) {
            // A restart without the original intent has no package to launch.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        try {
            // Falls back to 3000 ms when the extra is absent.
            final long delay = intent.getLongExtra(SystemTools.DELAY, 3000);

            // Kept in a field because the delayed runnable reads it later. A second start command
            // before the delay elapses overwrites it for every pending task.
            mPackageName = intent.getStringExtra(SystemTools.PACKAGE_NAME);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(mPackageName);
                    startActivity(intent);
                    stopSelf();
                }
            }, delay);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns the base Service result for intents that were not null.
        return super.onStartCommand(intent, flags, startId);
    }
}
