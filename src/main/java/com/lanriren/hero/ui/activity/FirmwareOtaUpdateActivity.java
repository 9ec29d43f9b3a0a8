/*
 * Runs a firmware update for a connected band: it downloads the firmware image to a fixed file,
 * then hands that file to a DfuHandle and shows progress on a circle and a percentage label.
 * initData checks the network, may first switch the band into DFU mode, and then starts
 * DownFileTask on the thread pool. The update starts only when the download has finished and, in
 * DFU mode, when onConnectBle has also fired, whichever comes later. The DfuHandle callback drives
 * each step. A 40-second watchdog and a disconnect handler end the screen if progress stalls or
 * the link drops.
 */
package com.lanriren.hero.ui.activity;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanriren.bandapi.DfuHandle;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.SimpleKeyReq;
import com.lanriren.hero.R;
import com.lanriren.hero.cache.DeviceCache;
import com.lanriren.hero.common.Constants;
import com.lanriren.hero.db.bean.DfuInfo;
import com.lanriren.hero.event.StartConnectRightNow;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.view.ProgressCircle;
import com.lanriren.hero.utils.BandUtils;
import com.lanriren.hero.utils.NetWorkUtils;
import com.lanriren.hero.utils.WeakUtils;
import com.lanriren.nble.base.BleOperateManager;
import com.lanriren.nble.base.IBleManagerSrv;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FirmwareOtaUpdateActivity extends HomeBaseActivity {

    private static final String DFU_INFO = "dfu_info";
    private static final String START_RIGHT = "start_right";
    private DfuHandle dfuHandle;
    public DfuInfo mDfuInfo;
    private String url = "";
    private TextView mPercentage;
    private TextView mTvDfu;
    private ProgressCircle mProgressCircle;
    /**
     * Bound to the looper of the thread that constructs the activity, so the watchdog and the
     * dialog auto-close run there.
     */
    private Handler mHandler = new Handler(Looper.myLooper());
    /**
     * Snapshot of the percentage text from the previous watchdog tick; an unchanged value on the
     * next tick means the update has stalled.
     */
    private String dfuProgressPercent = "";
    private Dialog dialog;
    private DfuHandle.IOpResult dfuOpResult;
    private IBleManagerSrv iBleManagerSrv;
    /**
     * Download-finished flag read by tryStartOta in DFU mode; in the other mode startOta is called
     * directly instead.
     */
    private boolean mHasDownFile = false;
    private boolean mConnect = false;
    private boolean mStartNow = false;
    /**
     * True from startOta until showResultDialog; onDisconnectBle reacts only while it is set.
     */
    private boolean mInOTA = false;
    private boolean mDfuMode = false;

    {
        // Each successful action triggers the next call on dfuHandle: action 1 leads to init, 2 to
        // sendPacket, 3 to check, and 4 to endAndRelease plus the success dialog. Any nonzero
        // result at any step shows the failure dialog. All view changes go through runOnUiThread,
        // so the thread that calls back does not matter.
        dfuOpResult = new DfuHandle.IOpResult() {
            @Override
            public void onActionResult(int action, int result) {

                if (result == 0) {
                    switch (action) {
                        case 1:
                            dfuHandle.init();
                            break;
                        case 2:
                            dfuHandle.sendPacket();
                            break;
                        case 3:
                            dfuHandle.check();
                            break;
                        case 4:

                            dfuHandle.endAndRelease();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mPercentage.setText("100%");
                                    mProgressCircle.setPercentage(100);
                                    mProgressCircle.invalidate();
                                    showResultDialog(true);
                                }
                            });
                            break;
                        default:

                            break;
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPercentage.setText(R.string.dfu_failed);
                            showResultDialog(false);
                        }
                    });
                }
            }

            @Override
            public void onProgress(final int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPercentage.setText(progress + "%");
                        mProgressCircle.setPercentage(progress);
                        mProgressCircle.invalidate();
                    }
                });

            }
        };
    }

    public FirmwareOtaUpdateActivity() {
    }

    /**
     * Both extras are read back in initUI; startNow set to true skips the DFU-mode switch in
     * initData.
     */
    public static void start(Context context, DfuInfo info, boolean startNow) {
        Intent intent = new Intent(context, FirmwareOtaUpdateActivity.class);
        intent.putExtra(DFU_INFO, info);
        intent.putExtra(START_RIGHT, startNow);
        context.startActivity(intent);
    }

    /**
     * Reads the download URL from the DfuInfo extra. If the extra is missing, url stays empty, the
     * download fails and the screen finishes.
     */
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_firware_update);
        iBleManagerSrv = BleOperateManager.getInstance(this);
        dfuHandle = new DfuHandle(iBleManagerSrv);
        mDfuInfo = (DfuInfo) getIntent().getSerializableExtra(DFU_INFO);
        if (mDfuInfo != null) {
            url = mDfuInfo.getDownloadUrl();
        }
        mStartNow = getIntent().getBooleanExtra(START_RIGHT, false);
        mProgressCircle = (ProgressCircle) findViewById(R.id.custom_firware_update_progress_circle);
        mPercentage = (TextView) findViewById(R.id.tv_firmware_update_progress);
        mTvDfu = (TextView) findViewById(R.id.tv_dfu_hint);
        mPercentage.setText(R.string.dfu_prepare);
        mProgressCircle.postInvalidate();
    }

    @Override
    public void initData() {
        // Paired with sleepPower in onDestroy.
        WeakUtils.weakPower(this);
        // Without a network the download cannot succeed, so the screen closes before any band
        // command is sent.
        if (!NetWorkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.internet_error));
            finish();
            return;
        }


        // Only when the band supports DFU mode and an immediate start was not requested. Then the
        // OTA waits for the reconnect reported by onConnectBle instead of starting right after the
        // download.
        if (BandUtils.support(Constants.sDFU_MODE_SUPPORT) && !mStartNow) {
            //先进入Dfu模式，再升级
            EventBus.getDefault().post(new StartConnectRightNow());
            //setDfuMode
            OdmHandle.getInstance(this).executeReqCmd(new SimpleKeyReq((byte) 0xF), null);
            mDfuMode = true;
        }


        // The mDfuMode value is passed in here, so the task's choice between startOta and
        // tryStartOta is fixed when the download begins.
        new DownFileTask(url, Constants.APP_OTA + "T91_Application.bin", mDfuMode).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onConnectBle() {
        mConnect = true;
        if (mDfuMode) {
            tryStartOta();
        }
    }

    /**
     * Called both from onConnectBle and from the end of the download. Because both flags must be
     * true, the OTA starts on the second of the two events and never on the first.
     */
    private void tryStartOta() {
        if (mConnect && mHasDownFile) {
            startOta();
        }
    }

    public void initListener() {

    }

    @Override
    protected void processClick(View v) {

    }


    /**
     * If the file is missing or checkFile rejects it, no DFU is started and no callback arrives.
     * Only the watchdog can then end the screen.
     */
    private void startOta() {
        mInOTA = true;
        File file = new File(Constants.APP_OTA, "T91_Application.bin");
        if (file.exists() && !file.getAbsolutePath().isEmpty() && file.getAbsolutePath().contains("bin")
                && file.getAbsolutePath() != null && !file.getAbsolutePath().equals("")
                && dfuHandle.checkFile(file.getAbsolutePath())) {
            dfuHandle.start(dfuOpResult);
        }
    }

    /**
     * Resets the OTA flags, drops the BLE link and clears DeviceCache before showing the outcome.
     * The dialog closes itself and the activity after 3 seconds. If a dialog already exists from
     * an earlier call, that one is shown again and the view inflated here is not used.
     */
    private void showResultDialog(boolean succeed) {
        mInOTA = false;
        mDfuMode = false;

        if (BleOperateManager.getInstance(this).isConnected()) {
            BleOperateManager.getInstance(this).disconnect();
        }
        DeviceCache.getInstanse().clear();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_firmware_update_finished, null);

        mTvDfu = (TextView) view.findViewById(R.id.tv_dfu_hint);
        mTvDfu.setText(succeed ? R.string.firmware_updated : R.string.dfu_failed_message);
        builder.setView(view);
        //Activity已结束时不显示对话框，防止崩溃
        if (!isDestroyed() && !isFinishing()) {
            if (null == dialog) {
                dialog = builder.create();
            }

            dialog.show();

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    finish();
                }
            }, 3 * 1000L);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the watchdog so it cannot touch views or call finish after destruction.
        mHandler.removeCallbacks(runnable);
        super.onDestroy();
        WeakUtils.sleepPower(this);
    }

    /**
     * Watchdog: it first runs when the download completes and then reposts itself every 40
     * seconds. Example: the label reads "37%" at one tick and still "37%" 40 seconds later, so the
     * update is treated as failed. An empty label skips the comparison, but the runnable still
     * reposts.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!mPercentage.getText().toString().trim().equals("")) {
                if (dfuProgressPercent.equals(mPercentage.getText().toString().trim())) {
                    // 超过40s进度都没有变化，则升级失败
                    if (FirmwareOtaUpdateActivity.this != null) {
                        mPercentage.setText(R.string.dfu_failed);
                        showToast(R.string.dfu_failed_message);
                        finish();
                    }
                } else {
                    dfuProgressPercent = mPercentage.getText().toString().trim();
                }
            }
            mHandler.postDelayed(runnable, 40 * 1000);
        }
    };

    /**
     * Back presses do nothing, so this screen closes through the finish calls in this class.
     */
    public void onBackPressed() {
    }

    @Override
    public void onDisconnectBle() {


        // A disconnect outside an OTA is expected, for example while the band switches to DFU
        // mode, so it is ignored.
        if (mInOTA) {
            mHandler.removeCallbacks(runnable);
            showToast(R.string.ble_error);
            finish();
        }
    }

    /**
     * Downloads mURL into mFileName and reports progress through a notification with id 0. Its
     * result is reported only through mDownloaded, which onPostExecute reads.
     */
    private class DownFileTask extends AsyncTask<Void, Integer, Void> {

        private final String mURL;
        private final String mFileName;
        private final boolean mDuf;
        private boolean mDownloaded = false;
        private NotificationManager mNotifyManager;
        private Notification.Builder mBuilder;

        public DownFileTask(String url, String filename, boolean duf) {
            this.mURL = url;
            this.mFileName = filename;
            this.mDuf = duf;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mBuilder = new Notification.Builder(FirmwareOtaUpdateActivity.this);
            mBuilder.setContentTitle(getString(R.string.firmware_download_title)).setContentText(getString(R.string.firmware_download_downloading)).setSmallIcon(android.R.drawable.stat_sys_download);
            mBuilder.setProgress(100, 0, false);
            mNotifyManager.notify(0, mBuilder.build());
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Updates the existing notification with id 0 rather than posting a new one.
            mBuilder.setProgress(100, (Integer) values[0], false);
            mBuilder.setContentText(values[0] + "%");
            mNotifyManager.notify(0, mBuilder.build());
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void... params) {

            InputStream is = null;
            OutputStream out = null;
            try {
                URL url = new URL(mURL);
                URLConnection conn = url.openConnection();

                //从服务器获得下载文件的总长度
                conn.connect();
                // Returns -1 when the server sends no length. In that case no progress is
                // published and the completeness check below is skipped.
                int lenghtOfFile = conn.getContentLength();
                //输入流
                is = new BufferedInputStream(url.openStream());
                // A file name without "/" skips the whole write, so mDownloaded stays false and
                // nothing further happens.
                int idx = mFileName.lastIndexOf("/");
                if (idx != -1) {
                    File pathFile = new File(mFileName.substring(0, idx));
                    if (!pathFile.exists()) {
                        pathFile.mkdirs();
                    }
                    //输出流
                    File aimFile = new File(mFileName);
                    out = new FileOutputStream(aimFile);
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = is.read(data)) != -1) {
                        total += count;
                        if (lenghtOfFile > 0) {
                            // Percent of bytes received so far, for example 51200 of 102400 gives
                            // 50. total is a long, so total * 100 does not overflow for large
                            // files.
                            publishProgress((int) (total * 100 / lenghtOfFile));
                        }
                        out.write(data, 0, count);
                    }
                    out.flush();
                    out.close();
                    is.close();
                    // A short body, or any body when the server reported length 0, counts as a
                    // failure through the catch below.
                    if (lenghtOfFile >= 0 && total != lenghtOfFile) {
                        throw new IOException("incomplete download");
                    }
                    mDownloaded = true;
                }
            } catch (Exception e) {
                // Any failure, from the URL, the connection, the file or a length mismatch, ends
                // here. mDownloaded stays false, so onPostExecute does not start the update.
                showToast(getString(R.string.internet_error));
                finish();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ignored) {
                }
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException ignored) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            mBuilder.setContentText(getString(R.string.firmware_download_completed));
            // The download notification is removed whether or not the download succeeded.
            mNotifyManager.cancel(0);
            if (!mDownloaded) {
                return;
            }
            // Starts the stall watchdog only once a file is ready to flash.
            mHandler.post(runnable);
            if (!mDuf) {
                startOta();
            } else {
                mHasDownFile = true;
                tryStartOta();
            }
        }
    }


}
