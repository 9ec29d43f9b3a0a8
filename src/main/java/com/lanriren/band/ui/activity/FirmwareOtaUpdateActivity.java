/*
 * Runs a firmware update of the connected device over BLE in two phases: if the image is not yet
 * on storage, a DeviceOTAPresenter downloads it and reports through the DeviceOTAView callbacks,
 * and onStartOTA then switches to flashing. Flashing goes through DfuHandle, whose IOpResult
 * callback chains the device steps until success or failure, and each outcome ends in a dialog
 * that closes the page after three seconds. A main-looper Handler schedules the delayed flash
 * start, the dialog timeouts and a watchdog that gives up when the progress text stops changing.
 * The shared flags mInOTA and mDfuMode block leaving the page during flashing and allow a restart
 * after reconnection.
 */
package com.lanriren.band.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.db.bean.DfuInfo;
import com.lanriren.band.event.StartConnectRightNow;
import com.lanriren.band.models.DeviceFeatures;
import com.lanriren.band.mvp.presenter.DeviceOTAPresenter;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.ProgressCircle;
import com.lanriren.band.ui.view.ProgressTextView;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.NetWorkUtils;
import com.lanriren.band.utils.WeakUtils;
import com.lanriren.bandapi.DfuHandle;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.SimpleKeyReq;
import com.lanriren.common.Constant;
import com.lanriren.nble.base.BleOperateManager;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 固件升级页面
 **/
public class FirmwareOtaUpdateActivity extends HomeBaseActivity implements DeviceOTAPresenter.DeviceOTAView {
    private static final String TAG = "OtaLog";

    /**
     * Image description read from the intent; on the download path it is handed to the presenter.
     */
    private DfuInfo mDfuInfo;
    /**
     * True once the image is on local storage, either from the intent or after onStartOTA;
     * tryStartOta only starts flashing when it is set.
     */
    private boolean mHasDownFile = false;

    private TitleBar mTitleBar;
    private ProgressCircle mProgressCircle;
    private ProgressTextView mProgressBg;
    private TextView mProgress;
    private TextView mUpdateTip;
    private Dialog dialog;


    /**
     * Performs the device-side update steps; created in initUI over the shared BleOperateManager
     * instance.
     */
    private DfuHandle dfuHandle;
    /**
     * Only created on the download path in initData, so it is null when the page starts with the
     * file already downloaded; the null checks in onDestroy and onKeyUp allow for that.
     */
    private DeviceOTAPresenter mOtaPresenter;
    private TextView mTvDfu;
    /**
     * Intent extra keys written by the two start methods and read back in initUI.
     */
    private static final String DFU_INFO = "dfu_info";
    private static final String START_RIGHT = "start_right";
    private static final String HAS_DOWN_FILE = "has_down_file";

    /**
     * Puts no HAS_DOWN_FILE extra, so initUI reads false and initData begins with the download.
     */
    public static void start(Context context, DfuInfo dfuInfo, boolean startRightNow) {
        Intent intent = new Intent(context, FirmwareOtaUpdateActivity.class);
        intent.putExtra(DFU_INFO, dfuInfo);
        intent.putExtra(START_RIGHT, startRightNow);
        context.startActivity(intent);
    }

    /**
     * hasDownFile true skips the download; startRightNow true skips sending the DFU-mode command
     * before flashing.
     */
    public static void start(Context context, DfuInfo dfuInfo, boolean startRightNow, boolean hasDownFile) {
        Intent intent = new Intent(context, FirmwareOtaUpdateActivity.class);
        intent.putExtra(DFU_INFO, dfuInfo);
        intent.putExtra(START_RIGHT, startRightNow);
        intent.putExtra(HAS_DOWN_FILE, hasDownFile);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_firware_update);

        initTitleBar();
        dfuHandle = new DfuHandle(BleOperateManager.getInstance(this));
        mDfuInfo = (DfuInfo) getIntent().getSerializableExtra(DFU_INFO);
        // Missing extras read as false, so a plain start downloads first and may send the DFU-mode
        // command.
        mStartNow = getIntent().getBooleanExtra(START_RIGHT,false);
        mHasDownFile = getIntent().getBooleanExtra(HAS_DOWN_FILE,false);
        mProgressCircle = findViewById(R.id.progress_circle);
        mProgressCircle.postInvalidate();
        mProgressBg = findViewById(R.id.progress_bg);
        mProgressBg.setPortrait(true);
        mProgress = findViewById(R.id.progress);
        mProgress.setText(R.string.dfu_prepare);
        mUpdateTip = findViewById(R.id.update_tip);
        mTvDfu = findViewById(R.id.tv_dfu_hint);


    }


    @Override
    public void initListener() {

    }

    private void initTitleBar() {
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                // The title arrow only closes the page while no flashing runs; mInOTA is set by
                // startOta and cleared by showResultDialog.
                if (!mInOTA) {
                    mOtaPresenter.clear();
                    finish();
                }
            }
        });
    }

    @Override
    public void initData() {
        // Paired with WeakUtils.sleepPower in onDestroy.
        WeakUtils.weakPower(this);
        // Without a network the page closes at once, on both the download and the
        // already-downloaded path.
        if (!NetWorkUtils.isNetworkAvailable(this)){
            showToast(getString(R.string.net_timeout_toast));
            finish();
            return;
        }
        if (mHasDownFile){
            // The DFU-mode command is only sent when the device feature allows single-page OTA and
            // the caller did not ask to start right away; mDfuMode then lets onConnectBle restart
            // flashing after a reconnect.
            if (DeviceFeatures.isSupportSinglePageOta() && !mStartNow){
                EventBus.getDefault().post(new StartConnectRightNow());
                OdmHandle.getInstance(this).executeReqCmd(new SimpleKeyReq((byte) 15), null);
                mDfuMode = true;
            }
            // The watchdog makes its first check after 30 s, while flashing is started 3 s from
            // now.
            mHandler.postDelayed(watchdogRunnable, 30000);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startOta();
                }
            },3000);
        }else {
            // Download path: the presenter fetches the image and reports through onUpdate,
            // onDownloadFailure and onStartOTA; the back arrow stays visible because nothing is
            // flashing yet.
            mOtaPresenter = new DeviceOTAPresenter(this);
            mOtaPresenter.setDfuInfo(mDfuInfo);
            mOtaPresenter.startDownloadFile();
            mProgressBg.setVisibility(View.VISIBLE);
            mTitleBar.setLeftImageVisibility(View.VISIBLE);
            mUpdateTip.setText(R.string.firmware_download_downloading);

        }
    }

    private boolean mConnect = true;
    /**
     * Copy of the START_RIGHT extra; when true the DFU-mode command is never sent.
     */
    private boolean mStartNow = false;

    @Override
    public void onConnectBle() {
        mConnect = true;
        if (mDfuMode) {
            tryStartOta();
        }
    }

    private void tryStartOta() {
        Log.i(TAG, "tryStartOta.. mStartNow: " + mStartNow + ", mHasDownFile: " + mHasDownFile + ", mConnect: " + mConnect);
        if (mConnect) {
            if (mHasDownFile) {
                startOta();
            }
        }
    }

    private void startOta() {
        Log.i(TAG, "startOta.. mStartNow: " + mStartNow + ", mHasDownFile: " + mHasDownFile + ", mConnect: " + mConnect);

        // Set first, so back navigation is refused from here on; it is cleared only by
        // showResultDialog.
        mInOTA = true;

        // The image is read from a fixed file name under Constant.APP_OTA; when a check fails the
        // method returns without flashing and the watchdog later ends the page.
        File appBin = new File(Constant.APP_OTA, "T91_Application.bin");
        if (!appBin.exists()) {
            return;
        }

        if (appBin.getAbsolutePath().isEmpty()) {
            return;
        }

        if (!appBin.getAbsolutePath().contains("bin")) {
            return;
        }

        if (appBin.getAbsolutePath().equals("")) {
            return;
        }
        // checkFile must accept the path before start; the remaining steps are then driven by
        // dfuOpResult.
        if (dfuHandle.checkFile(appBin.getAbsolutePath())){
            dfuHandle.start(dfuOpResult);
        }


    }


    private void showResultDialog(boolean success) {
        Log.i(TAG, "showResultDialog.. success: " + success);
        // Flags and DeviceCache are reset before the finishing check, so they are reset even when
        // the dialog is skipped.
        mInOTA = false;
        mDfuMode = false;
        DeviceCache.getInstanse().clear();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_firmware_update_finished, null);
        mTvDfu = inflate.findViewById(R.id.tv_dfu_hint);
        mTvDfu.setText(success ? R.string.firmware_updated : R.string.dfu_failed_message);
        builder.setView(inflate);
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (null == dialog) {
            dialog = builder.create();
        }
        dialog.show();
        // The dialog and the page both close 3 s after the result is shown.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != dialog) dialog.cancel();
                finish();
            }
        }, 3000);
    }


    @Override
    protected void onDestroy() {
        if (mOtaPresenter != null) {
            mOtaPresenter.clear();
        }
        // Stops the watchdog so it cannot call finish after the page is destroyed.
        mHandler.removeCallbacks(watchdogRunnable);
        super.onDestroy();
        WeakUtils.sleepPower(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back closes the page only outside flashing; onBackPressed is empty, so this is the only
        // back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i(TAG, "OTA.. KEYCODE_BACK.. onKeyUp.. mInOTA: " + mInOTA);
            if (!mInOTA) {
                if (mOtaPresenter != null) {
                    mOtaPresenter.clear();
                }
                finish();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * Left empty so the default behaviour, which would finish the activity, never runs.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onDisconnectBle() {
        // Disconnects are ignored until flashing begins; during flashing the watchdog is stopped
        // and the page closes with an error toast.
        if (!mInOTA) {
            return;
        }
        mHandler.removeCallbacks(watchdogRunnable);
        showToast(R.string.ble_error);
        finish();
    }

    @Override
    public void onUpdate(int value) {
        Log.i(TAG, "OTA.. onUpdate.. value: " + value);
        // Download progress in percent, e.g. 42 shows "42%" and passes 42 to the background bar.
        mProgress.setText(new StringBuilder().append(value).append("%"));
        mProgressBg.setProgress(value);
    }

    @Override
    public void onDownloadFailure() {
        Log.i(TAG, "OTA.. onDownloadFailure.. ");
        // The presenter may report from another thread, so the dialog is built on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showFailureDialog();
            }
        });
    }

    private void showFailureDialog() {
        // The dialog layout is set in an instance initializer of an anonymous Builder; its OK
        // button and a 3 s timer both cancel the dialog and finish the page.
        AlertDialog.Builder builder = new AlertDialog.Builder(this) {{
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tip, null);
            inflate.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != dialog) dialog.cancel();
                    finish();
                }
            });
            setView(inflate);
        }};
        if (!isFinishing() && !isDestroyed()) {
            if (null == dialog) {
                dialog = builder.create();
            }
            dialog.show();
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != dialog) dialog.cancel();
                finish();
            }
        }, 3000);

    }

    @Override
    public void onStartOTA() {
        Log.i(TAG, "OTA.. onStartOTA.. ");
        // Switches to flashing: marks the file as downloaded, hides the back arrow, animates the
        // download bar away and repeats the DFU-mode and delayed-start steps of initData.
        mHasDownFile = true;
        mProgressBg.setProgress(100);
        mTitleBar.setLeftImageVisibility(View.GONE);
        mProgress.setText(R.string.dfu_prepare);
        mUpdateTip.setText(R.string.dfu_process);
        playAnimator();
        //进入DFU模式
        if (DeviceFeatures.isSupportSinglePageOta() && !mStartNow){
            EventBus.getDefault().post(new StartConnectRightNow());
            OdmHandle.getInstance(this).executeReqCmd(new SimpleKeyReq((byte) 15), null);
            mDfuMode = true;
        }
        // Restarts the watchdog so its first check comes 30 s after this point.
        mHandler.removeCallbacks(watchdogRunnable);
        mHandler.postDelayed(watchdogRunnable, 30000);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startOta();
            }
        },3000);
    }

    private void playAnimator() {
        // Runs the background bar from 100 down to 0 linearly over 800 ms, then hides it.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(100, 0);
        valueAnimator.setDuration(800);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mProgressBg.setVisibility(View.GONE);
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgressBg.setProgress((Integer) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }

    /**
     * True from startOta until a result dialog; while true the back key and title arrow are
     * ignored and a BLE disconnect ends the page.
     */
    private boolean mInOTA = false;
    /**
     * Set when the DFU-mode command was sent, cleared by showResultDialog; gates the restart in
     * onConnectBle.
     */
    private boolean mDfuMode = false;

    private DfuHandle.IOpResult dfuOpResult = new DfuHandle.IOpResult() {
        @Override
        public void onActionResult(int actionCode, final int result) {
            // result 0 means the step succeeded; each step triggers the next one
            if (result == 0) {
                switch (actionCode) {
                    case 1:
                        dfuHandle.init();
                        break;
                    case 2:
                        dfuHandle.sendPacket();
                        break;
                    case 3:
                        dfuHandle.check();
                        break;
                    // Step 4 ends the update: release the handle, show 100% and the success
                    // dialog, then disconnect BLE one second later.
                    case 4:
                        dfuHandle.endAndRelease();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgress.setText("100%");
                                mProgressCircle.setPercentage(100);
                                mProgressCircle.invalidate();
                                showResultDialog(true);
                            }
                        });
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                appDisconnect();
                            }
                        },1000);
                        break;

                    default:
                        break;

                }
            } else {
                // A nonzero result on any step fails the update: failure text and dialog, then an
                // immediate disconnect.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.setText(R.string.dfu_failed);
                        showResultDialog(false);
                        appDisconnect();
                    }
                });
            }

        }

        @Override
        public void onProgress(final int progress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgress.setText(progress +"%");
                    mProgressCircle.setPercentage(progress);
                    mProgressCircle.invalidate();
                }
            });

        }
    };

    private void appDisconnect() {
        // Disconnects only when a connection is up.
        if (BleOperateManager.getInstance(this).isConnected()) {
            BleOperateManager.getInstance(this).disconnect();
        }
    }

    /**
     * Progress text recorded by the watchdog at its last check.
     */
    private String dfuProgressPercent = "";

    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread and may touch
     * views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable watchdogRunnable = new Runnable() {
        @Override
        public void run() {
            // If the progress text equals the one recorded last time the update is abandoned,
            // otherwise it is recorded and checked again in 40 s; e.g. "35%" at one check and
            // still "35%" 40 s later ends the page.
            if (dfuProgressPercent.equals(mProgress.getText().toString().trim())) {
                mProgress.setText(R.string.dfu_failed);
                showToast(R.string.dfu_failed_message);
                finish();
            } else {
                dfuProgressPercent = mProgress.getText().toString().trim();
                mHandler.postDelayed(watchdogRunnable, 40000);
            }
        }
    };
}
