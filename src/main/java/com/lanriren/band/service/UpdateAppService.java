/*
 * Downloads an update package on a worker thread while a notification shows percent progress, then
 * hands the file to the system installer. onStartCommand sets mDownloading and starts the thread,
 * and download writes the file while posting progress to the main-thread handler. The result is
 * posted last, so onDownloadFinished runs after every progress post. It clears the flag and the
 * notification, then opens the installer or shows a failure toast. The service stops itself either
 * way and is not restarted by the system.
 */
package com.lanriren.band.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本应用：地址来自 AppConfig.getAppDownloadUrl()，下载进度显示在通知栏，
 * 下载完成后打开安装界面，然后停止服务。
 */
public class UpdateAppService extends Service {

    private static final String TAG = "UpdateAppService";
    /**
     * Fixed id, so each progress update replaces the same notification and cancel removes it.
     */
    private static final int NOTIFY_ID = 4;
    private static final String CHANNEL_ID = "channel_update";

    /**
     * Main-looper handler; the download thread posts all notification updates and the finish step
     * here.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private NotificationManager mManager;
    private Notification.Builder mBuilder;
    /**
     * Read and written only on the main thread, in onStartCommand and onDownloadFinished.
     */
    private boolean mDownloading = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while a download runs is ignored.
        if (!mDownloading) {
            final String url = AppConfig.getAppDownloadUrl();
            Log.i(TAG, "onStartCommand.. url: " + url);
            // With no URL there is nothing to download, so the service stops at once.
            if (TextUtils.isEmpty(url)) {
                stopSelf();
            } else {
                mDownloading = true;
                // Showing 0% first also creates mManager, which onDownloadFinished uses to cancel
                // the notification.
                showProgress(0);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final File apk = download(url);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onDownloadFinished(apk);
                            }
                        });
                    }
                }).start();
            }
        }
        // If the process is killed mid-download, the system does not restart the service.
        return START_NOT_STICKY;
    }

    /**
     * 下载到应用私有目录 files/update，失败返回 null
     */
    private File download(String downloadUrl) {
        HttpURLConnection connection = null;
        try {
            // The file goes under the app's private files directory, which the installer reaches
            // only by the URI or permissions set in onDownloadFinished.
            File dir = new File(getFilesDir(), "update");
            if (!dir.exists()) {
                Log.i(TAG, "download.. mkdirs: " + dir.mkdirs());
            }
            // The same file name is used each time, so a new download overwrites the previous
            // file.
            File apk = new File(dir, Constants.APK_NAME);
            connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(30 * 1000);
            // Any status other than 200 makes the download fail with null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "download.. response: " + connection.getResponseCode());
                return null;
            }
            int length = connection.getContentLength();
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(apk);
            try {
                byte[] buffer = new byte[8 * 1024];
                long total = 0;
                int lastPercent = 0;
                int count;
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                    total += count;
                    // An unknown length (-1) shows no progress.
                    if (length > 0) {
                        // Example: 3,000,000 of 12,000,000 bytes gives 25; total is a long, so
                        // total * 100 cannot overflow.
                        final int percent = (int) (total * 100 / length);
                        // A post is made only when the whole percent changes, so there are at most
                        // 100 progress posts.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showProgress(percent);
                                }
                            });
                        }
                    }
                }
                output.flush();
            } finally {
                // The streams are closed even on a read error; the outer catch then turns the
                // error into null.
                output.close();
                input.close();
            }
            return apk;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                // Runs on every exit path, including the early return on a bad status.
                connection.disconnect();
            }
        }
    }

    /**
     * The first call builds the channel and builder; later calls change only the text and
     * progress.
     */
    private void showProgress(int percent) {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // From Android 8 a notification needs a channel; IMPORTANCE_LOW shows it without
            // sound.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
                mBuilder = new Notification.Builder(this, CHANNEL_ID);
            } else {
                mBuilder = new Notification.Builder(this);
            }
            // Ongoing, so the user cannot swipe the notification away while the download runs.
            mBuilder.setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle(getString(R.string.app_name))
                    .setOngoing(true);
        }
        // Determinate bar with a maximum of 100, so percent maps onto it directly.
        mBuilder.setContentText(getString(R.string.downloading) + " " + percent + "%")
                .setProgress(100, percent, false);
        mManager.notify(NOTIFY_ID, mBuilder.build());
    }

    private void onDownloadFinished(File apk) {
        Log.i(TAG, "onDownloadFinished.. apk: " + apk);
        // Cleared first, so a later start can begin a new download.
        mDownloading = false;
        mManager.cancel(NOTIFY_ID);
        if (apk != null) {
            // The app's private files reach the installer through the FileProvider from Android 7;
            // older installers take only file:// and read the file made readable here.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(apk);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority must match a FileProvider declared under this name, or
                // getUriForFile throws.
                uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                apk.setReadable(true, false);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // Needed because the activity is started from a service, which has no task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.dfu_failed, Toast.LENGTH_SHORT).show();
        }
        // Runs on success and failure alike.
        stopSelf();
    }
}
