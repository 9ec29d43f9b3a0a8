/*
 * Downloads a firmware zip from a URL given in an intent, shows download progress in a
 * notification, then hands the file to Nordic DFU for the given BLE device. onHandleIntent copies
 * the intent extras into fields and starts a Downloader task. The task snapshots those fields when
 * it is built and streams the file to disk while publishing percentage progress. In onPostExecute
 * it starts DfuService through DfuServiceInitiator only if doInBackground returned 0.
 */
package com.lanriren.band.dfu;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.lanriren.band.R;
import com.lanriren.band.common.Constants;
import com.lanriren.band.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import no.nordicsemi.android.dfu.DfuServiceInitiator;

public class StartDfuService extends IntentService {

    public static final String EXTRA_URL = "com.lanriren.hero.dfu.EXTRA_URL";
    public static final String EXTRA_DEVICE_NAME = "com.lanriren.hero.dfu.dfu.EXTRA_DEVICE_NAME";
    public static final String EXTRA_DEVICE_ADDRESS = "com.lanriren.hero.dfu.EXTRA_DEVICE_ADDRESS";
    public static final String EXTRA_URL_FILEPATH = "com.lanriren.hero.dfu.EXTRA_URL_FILEPATH";

    public static final String TAG               = StartDfuService.class.getSimpleName();

    /**
     * Default path; onHandleIntent overwrites it with EXTRA_URL_FILEPATH, which is null when that
     * extra is absent.
     */
    private String mFilePath = Constants.APP_DUF + "SmartBand.zip";
    private String mDeviceAddress;
    private String mDeviceName;

    private String url;

    public StartDfuService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        url = intent.getStringExtra(EXTRA_URL);
        mDeviceName = intent.getStringExtra(EXTRA_DEVICE_NAME);
        mDeviceAddress = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
        mFilePath = intent.getStringExtra(EXTRA_URL_FILEPATH);
        // Downloader reads the path and device fields in its field initializers, so they must be
        // assigned before it is constructed.
        new Downloader().execute(new String[]{url, mFilePath});
    }


    /**
     * Starts DFU with whatever the fields currently hold, i.e. the values from the last handled
     * intent.
     */
    public void startDfu(){
        startDfu(mFilePath, mDeviceAddress, mDeviceName);
    }

    private void startDfu(String filePath, String deviceAddress, String deviceName){
        Uri mFileStreamUri = Uri.fromFile(new File(filePath));
        final DfuServiceInitiator starter = new DfuServiceInitiator(deviceAddress)
                .setDeviceName(deviceName);
        // The zip is given both as a file URI and as its path; the DFU service's own notification
        // is turned off.
        starter.setZip(mFileStreamUri, filePath);
        starter.setDisableNotification(true);
        starter.start(this, DfuService.class);
    }

    private class Downloader extends AsyncTask<String,Integer,Integer> {

        NotificationManager mNotifyManager;
        Notification.Builder mBuilder;
        private int notifyId = 1;
        /**
         * Copied when the task is constructed, so a later intent that reassigns the service fields
         * does not change which file or device this task uses.
         */
        private final String filePath = mFilePath;
        private final String deviceAddress = mDeviceAddress;
        private final String deviceName = mDeviceName;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mNotifyManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new Notification.Builder(StartDfuService.this);
            mBuilder.setContentTitle(getString(R.string.firmware_download_title))
                    .setContentText(getString(R.string.firmware_download_downloading))
                    .setSmallIcon(android.R.drawable.stat_sys_download);
            // Progress is shown on a 0 to 100 scale, matching the percentages published from
            // doInBackground.
            mBuilder.setProgress(100, 0, false);
            mNotifyManager.notify(notifyId, mBuilder.build());
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            mBuilder.setProgress(100, progress[0], false);
            mBuilder.setContentText(progress[0] + "%");
            mNotifyManager.notify(notifyId, mBuilder.build());
            super.onProgressUpdate(progress);
        }

        @Override
        protected Integer doInBackground(String... aurl) {
            InputStream input = null;
            OutputStream output = null;
            try {
                // The content length comes from this first connection, while the bytes are read
                // from the separate stream opened by url.openStream().
                URL url = new URL(aurl[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = conection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream());

                // The parent directory is everything before the last '/'; a path with no '/' makes
                // the task return null, so no DFU starts.
                int index = aurl[1].lastIndexOf("/");
                if(index == -1) return null;
                File dir = new File(aurl[1].substring(0, index));
                if(!dir.exists()) dir.mkdirs();
                File file = new File(aurl[1]);
                output = new FileOutputStream(file);

                byte data[] = new byte[1024];

                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // Progress uses a long total, e.g. 512000 of 1024000 bytes gives 50; when the
                    // server reports no length (-1), no progress is published.
                    total += count;
                    // publishing the progress....
                    if (lenghtOfFile > 0) publishProgress((int) (total * 100 / lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                // closing streams
                output.close();
                input.close();
                // 0 marks success; every failure path returns null, which onPostExecute checks.
                return 0;
            } catch (Exception e) {
                Log.e(TAG, "Error: ", e);
            } finally {
                // Runs on every path, so streams left open when an exception skipped the explicit
                // closes are still passed to closeQuietly.
                FileUtils.closeQuietly(output);
                FileUtils.closeQuietly(input);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);
            mBuilder.setContentText(getString(R.string.firmware_download_completed));
            // The download notification is cancelled whether or not the download succeeded.
            mNotifyManager.cancel(notifyId);
            if (s != null) startDfu(filePath, deviceAddress, deviceName);
        }
    }
}
