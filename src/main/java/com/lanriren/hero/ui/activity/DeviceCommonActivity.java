/*
 * Shows the band's common settings. It loads two values from the band when DeviceCache lacks them:
 * the wrist-flip state (key 4) and the 12/24-hour time format (key 5). onResume finishes the
 * screen when no band is connected; otherwise tryLoadInfo reads each missing key and shows a
 * progress dialog. mGetReceiverCount counts the pending reads, and the dialog closes only after
 * each one reports success or failure. Successful reads are cached, and the labels are redrawn
 * from the cache. Clicks on the settings rows open sub-screens and, except anti-lost, require a
 * connection.
 */
package com.lanriren.hero.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.PalmScreenReq;
import com.lanriren.bandapi.req.TimeFormatReq;
import com.lanriren.bandapi.rsp.PalmScreenRsp;
import com.lanriren.bandapi.rsp.TimeFormatRsp;
import com.lanriren.hero.R;
import com.lanriren.hero.cache.DeviceCache;
import com.lanriren.hero.cache.FlipEntity;
import com.lanriren.hero.common.UIHelper;
import com.lanriren.hero.ui.activity.base.DeviceBaseActivity;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.nble.base.BleOperateManager;

public class DeviceCommonActivity extends DeviceBaseActivity {

    private TextView mFlipState, mTimeFormat;

    private OdmHandle mCmdHandle;

    /**
     * Number of reads still pending. tryLoadInfo resets it to 2, and it is decremented once for
     * each cached value and once for each finished read.
     */
    private int mGetReceiverCount = 2;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_device_common);
        mPageName = getClass().getSimpleName();
        mFlipState = (TextView) findViewById(R.id.flip_state);
        mTimeFormat = (TextView) findViewById(R.id.time_format);
    }

    @Override
    public void initData() {
        mCmdHandle = OdmHandle.getInstance(this);
    }

    @Override
    public void initListener() {
        findViewById(R.id.flip_settings).setOnClickListener(this);
        findViewById(R.id.lost_settings).setOnClickListener(this);
        findViewById(R.id.time_settings).setOnClickListener(this);
        findViewById(R.id.reset_settings).setOnClickListener(this);
        findViewById(R.id.restore_settings).setOnClickListener(this);
        findViewById(R.id.rate_settings).setOnClickListener(this);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    /**
     * Reads the palm-screen setting. Status 0 caches it; a nonzero status or a nonzero action
     * result counts as a failure. An action result of 0 leaves completion to onDataResponse.
     */
    private void obtainFlip() {
        //获取翻腕
        mCmdHandle.executeReqCmd(PalmScreenReq.getReadInstance(), new IOdmOpResponse<PalmScreenRsp>() {
            @Override
            public void onDataResponse(PalmScreenRsp resultEntity) {
                if (resultEntity.getStatus() == 0) {
                    onGetFlipSuccess(resultEntity);
                } else {
                    onGetFlipFailed();
                }
            }

            @Override
            public void onActionResult(int actionResult) {
                if (actionResult != 0) {
                    onGetFlipFailed();
                }
            }
        });
    }

    private void obtainTimeFormat() {
        mCmdHandle.executeReqCmd(TimeFormatReq.getReadInstance(), new IOdmOpResponse<TimeFormatRsp>() {
            @Override
            public void onDataResponse(TimeFormatRsp resultEntity) {
                if (resultEntity.getStatus() == 0) {
                    // The cache stores true for 12-hour, so is24 is inverted here.
                    onGetTimeFormatSuccess(!resultEntity.is24());
                } else {
                    onGetTimeFormatFailed();
                }
            }

            @Override
            public void onActionResult(int actionResult) {
                if (actionResult != 0) {
                    onGetTimeFormatFailed();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finish() does not return from this method, so return explicitly.
        if (!BleOperateManager.getInstance(this).isConnected()) {
            showToast(R.string.request_connect);
            finish();
            return;
        }
        // Reads start before the labels are drawn. The labels show cached values now, and the
        // success handlers redraw them when fresh values arrive.
        tryLoadInfo();
        updateFlipViewByCache();
        updateTimeFormatByCache();
    }

    private void tryLoadInfo() {
        mGetReceiverCount = 2;
        // Example: with key 4 cached and key 5 missing, the count goes from 2 to 1, only the time
        // format is read and the dialog is shown; that read's completion brings the count to 0 and
        // dismisses it.
        if (DeviceCache.getInstanse().get(4) == null) {
            obtainFlip();
        } else {
            mGetReceiverCount--;
        }
        if (DeviceCache.getInstanse().get(5) == null) {
            obtainTimeFormat();
        } else {
            mGetReceiverCount--;
        }
        // If both keys are cached the count is 0 and no dialog appears.
        if (mGetReceiverCount > 0) {
            showMyDialog();
        }
    }


    private void updateFlipViewByCache() {
        Object o = DeviceCache.getInstanse().get(4);
        // The label changes only when the cached value is a FlipEntity; otherwise the layout's
        // text stays.
        if (o != null && o instanceof FlipEntity) {
            FlipEntity entity = (FlipEntity) o;
            if (entity.enable) {
                mFlipState.setText(getString(R.string.find_on));
            } else {
                mFlipState.setText(getString(R.string.find_off));
            }
        }
    }

    private void updateTimeFormatByCache() {
        Object o = DeviceCache.getInstanse().get(5);
        if (o != null && o instanceof Boolean) {
            Boolean result = (Boolean) o;
            // True means 12-hour, matching the inversion in obtainTimeFormat.
            if (result) {
                mTimeFormat.setText(getString(R.string._12));
            } else {
                mTimeFormat.setText(getString(R.string._24));
            }
        }
    }

    @Override
    protected void processClick(View v) {
        // The connection is checked once per click. Lost settings opens without a connection;
        // every other row shows a toast instead when disconnected.
        boolean connected = BleOperateManager.getInstance(this).isConnected();
        switch (v.getId()) {
            case R.id.flip_settings:
                if (!connected) {
                    showToast(R.string.request_connect);
                } else {
                    UIHelper.showFanWan(this);
                }
                break;
            case R.id.lost_settings:
                UIHelper.showAntiLost(this);
                break;
            case R.id.time_settings:
                if (!connected) {
                    showToast(R.string.request_connect);
                } else {
                    UIHelper.showTimeSetting(this);
                }
                break;
            case R.id.rate_settings:
                if (!connected) {
                    showToast(R.string.request_connect);
                } else {
                    showRateDialog();
                }
                break;
            case R.id.reset_settings:
                if (!connected) {
                    showToast(R.string.request_connect);
                } else {
                    UIHelper.showReboot(this);
                }
                break;
            case R.id.restore_settings:
                if (!connected) {
                    showToast(R.string.request_connect);
                } else {
                    UIHelper.showRestore(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation before opening rate alignment; cancel only dismisses.
     */
    private void showRateDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.rate_align_toast)
                .setPositiveButton(R.string.setting_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        UIHelper.showRateAlignSetting(DeviceCommonActivity.this);
                    }
                })
                .setNegativeButton(R.string.setting_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    private void onGetTimeFormatSuccess(boolean b) {
        // Counts this read as finished, then caches the value and redraws the label.
        tryDismissDialog();
        DeviceCache.getInstanse().put(5, b);
        updateTimeFormatByCache();
    }

    private void onGetTimeFormatFailed() {
        tryDismissDialog();
    }


    private void onGetFlipSuccess(PalmScreenRsp palmScreenRsp) {
        tryDismissDialog();
        FlipEntity flipEntity = new FlipEntity(palmScreenRsp);
        // Cached under key 4 so that later visits skip the read and updateFlipViewByCache can draw
        // it.
        DeviceCache.getInstanse().put(4, flipEntity);
        updateFlipViewByCache();
    }

    /**
     * Dismisses the progress dialog once the count reaches 0 or less.
     */
    private void tryDismissDialog() {
        mGetReceiverCount--;
        if (mGetReceiverCount <= 0) {
            dismissMyDialog();
        }
    }

    public void onGetFlipFailed() {
        tryDismissDialog();
    }

    /**
     * Closes the screen on a Bluetooth disconnect, because every setting here except anti-lost
     * needs a connection.
     */
    @Override
    public void onDisconnectBle() {
        finish();
    }
}
