/*
 * Shows a connected band's general settings and opens a sub-screen or dialog for each one. On
 * every resume the screen checks the Bluetooth link. It then takes each setting from DeviceCache
 * if it is stored there, or sends a read request through OdmHandle if it is not. Each request sent
 * raises mGetReceiverCount, and a progress dialog stays up while that count is positive. Each
 * success or failure callback lowers the count through tryDismissDialog. A success first writes
 * the value into DeviceCache and then redraws its label from the cache, so cached and freshly read
 * values are shown by the same update method. Flags from DeviceFeatures hide the unsupported rows
 * and skip their reads.
 */
package com.lanriren.band.ui.activity;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jxr202.colorful_ui.ItemView;
import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.cache.DeviceDegree;
import com.lanriren.band.cache.FlipEntity;
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.models.DeviceFeatures;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.AgpsReq;
import com.lanriren.bandapi.req.DegreeSwitchReq;
import com.lanriren.bandapi.req.DisplayTimeReq;
import com.lanriren.bandapi.req.MusicSwitchReq;
import com.lanriren.bandapi.req.PalmScreenReq;
import com.lanriren.bandapi.req.TimeFormatReq;
import com.lanriren.bandapi.rsp.AgpsRsp;
import com.lanriren.bandapi.rsp.DegreeSwitchRsp;
import com.lanriren.bandapi.rsp.DisplayTimeRsp;
import com.lanriren.bandapi.rsp.MusicSwitchRsp;
import com.lanriren.bandapi.rsp.PalmScreenRsp;
import com.lanriren.bandapi.rsp.TimeFormatRsp;
import com.lanriren.nble.base.BleOperateManager;

/**
 * 设备的通用设置
 */
public class DeviceCommonActivity extends DeviceBaseActivity {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.flip_state)
    TextView mFlipState;
    @BindView(R.id.time_format)
    TextView mTimeFormat;
    @BindView(R.id.weather_state)
    TextView mWeatherState;
    @BindView(R.id.music_state)
    TextView mMusicState;
    @BindView(R.id.music_command)
    ItemView mMusicCommand;
    @BindView(R.id.weather_forecast)
    ItemView mWeatherForecast;
    @BindView(R.id.display_state)
    TextView mDisplayState;
    @BindView(R.id.display_time)
    ItemView mDisplayTime;
    @BindView(R.id.time_view)
    ItemView mTimeView;
    @BindView(R.id.a_g_p_s_state)
    TextView mAGPSState;
    @BindView(R.id.agps)
    ItemView mAGPS;
    /**
     * These five flags are set once in initData from DeviceFeatures. They set the visibility of
     * the matching rows, and tryLoadInfo reads them to skip the cache lookup and request for
     * unsupported features. Flip and time format have no flag and are always loaded.
     */
    private boolean mIsShowMusic;
    private boolean mIsShowWeather;
    private boolean mIsShowDisplayTime;
    private boolean mIsShowTimeUI;
    private boolean mIsShowAGPS;

    /**
     * Set in initData. Every obtain method sends its read request through this handle, and the
     * response comes back through the anonymous IOdmOpResponse.
     */
    private OdmHandle mCmdHandle;

    /**
     * Counts the read requests of the current load that have not yet reached a success or failure
     * handler. tryLoadInfo resets it and raises it, and tryDismissDialog lowers it and hides the
     * dialog when it reaches zero.
     */
    private int mGetReceiverCount;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_device_common);
        mPageName = getClass().getSimpleName();
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        mCmdHandle = OdmHandle.getInstance(this);
        mIsShowWeather = DeviceFeatures.isSupportWeatherForecast();
        mIsShowMusic = DeviceFeatures.isSupportMusicCommand();
        mIsShowDisplayTime = DeviceFeatures.isSupportDisplayTime();
        mIsShowTimeUI = DeviceFeatures.isSupportTimeUI();
        mIsShowAGPS = DeviceFeatures.isSupportAGPS();
        Log.i("Jxr35", "========【天气预报】mIsShowWeather: " + mIsShowWeather);
        Log.i("Jxr35", "========【音乐控制】mIsShowMusic: " + mIsShowMusic);
        Log.i("Jxr35", "========【显示时长】mIsShowDisplayTime: " + mIsShowDisplayTime);
        Log.i("Jxr35", "========【时间界面】mIsShowTimeUI: " + mIsShowTimeUI);
        Log.i("Jxr35", "========【AGPS定位】mIsShowAGPS: " + mIsShowAGPS);
        // GONE removes the row from the layout, so the screen shows only supported features, and
        // the matching state labels are never filled.
        mWeatherForecast.setVisibility(mIsShowWeather ? View.VISIBLE : View.GONE);
        mMusicCommand.setVisibility(mIsShowMusic ? View.VISIBLE : View.GONE);
        mDisplayTime.setVisibility(mIsShowDisplayTime ? View.VISIBLE : View.GONE);
        mTimeView.setVisibility(mIsShowTimeUI ? View.VISIBLE : View.GONE);
        mAGPS.setVisibility(mIsShowAGPS ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initListener() {
        // Only the left image is handled, and it closes the screen.
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    private void obtainFlip() {
        // A nonzero status in the response and a nonzero action code both go to the failure
        // handler. Either way nothing is cached, so the next tryLoadInfo asks the device again. An
        // action code of 0 calls nothing, which leaves onDataResponse to settle a successful
        // request.
        mCmdHandle.executeReqCmd(PalmScreenReq.getReadInstance(), new IOdmOpResponse<PalmScreenRsp>() {
            @Override
            public void onDataResponse(PalmScreenRsp palmScreenRsp) {
                if (palmScreenRsp.getStatus() == 0) {
                    onGetFlipSuccess(palmScreenRsp);
                } else {
                    onGetFlipFailed();
                }
            }

            @Override
            public void onActionResult(int code) {
                if (code != 0) {
                    onGetFlipFailed();
                }
            }
        });
    }

    private void obtainTimeFormat() {
        mCmdHandle.executeReqCmd(TimeFormatReq.getReadInstance(), new IOdmOpResponse<TimeFormatRsp>() {
            @Override
            public void onDataResponse(TimeFormatRsp timeFormatRsp) {
                if (timeFormatRsp.getStatus() == 0) {
                    // The device reports whether it is in 24-hour mode, but sTimeformat stores the
                    // opposite, with true meaning 12-hour. updateTimeFormatByCache expects that.
                    onGetTimeFormatSuccess(!timeFormatRsp.is24());
                } else {
                    onGetTimeFormatFailed();
                }
            }

            @Override
            public void onActionResult(int code) {
                if (code != 0) {
                    onGetTimeFormatFailed();
                }
            }
        });
    }

    private void obtainWeather() {
        // Like obtainFlip. The success handler caches both the enable and the Celsius flags from
        // this response, although this screen shows only enable.
        mCmdHandle.executeReqCmd(DegreeSwitchReq.getReadInstance(), new IOdmOpResponse<DegreeSwitchRsp>() {
            @Override
            public void onDataResponse(DegreeSwitchRsp degreeSwitchRsp) {
                if (degreeSwitchRsp.getStatus() == 0) {
                    onGetWeatherSuccess(degreeSwitchRsp);
                } else {
                    onGetWeatherFailed();
                }
            }

            @Override
            public void onActionResult(int code) {
                if (code != 0) {
                    onGetWeatherFailed();
                }
            }
        });
    }

    private void obtainMusicSwitch() {
        // Like obtainFlip. The device's music switch is cached as a Boolean that
        // updateMusicStateByCache reads.
        mCmdHandle.executeReqCmd(MusicSwitchReq.getReadInstance(), new IOdmOpResponse<MusicSwitchRsp>() {
            @Override
            public void onDataResponse(MusicSwitchRsp musicSwitchRsp) {
                if (musicSwitchRsp.getStatus() == 0) {
                    onGetMusicSwitchSuccess(musicSwitchRsp);
                } else {
                    onGetMusicSwitchFailed();
                }
            }

            @Override
            public void onActionResult(int code) {
                if (code != 0) {
                    onGetMusicSwitchFailed();
                }
            }
        });
    }

    private void obtainDisplayTime() {
        // Like obtainFlip. The display time from the response is cached unchanged and then shown
        // with an "s" suffix.
        mCmdHandle.executeReqCmd(DisplayTimeReq.getReadInstance(), new IOdmOpResponse<DisplayTimeRsp>() {
            @Override
            public void onDataResponse(DisplayTimeRsp displayTimeRsp) {
                if (displayTimeRsp.getStatus() == 0) {
                    onGetDisplayTimeSuccess(displayTimeRsp);
                } else {
                    onGetDisplayTimeFailed();
                }
            }

            @Override
            public void onActionResult(int code) {
                if (code != 0) {
                    onGetDisplayTimeFailed();
                }
            }
        });
    }

    private void obtainAGPS() {
        // Like obtainFlip. The AGPS enable flag is cached as a Boolean for updateAGPSByCache.
        mCmdHandle.executeReqCmd(AgpsReq.getReadInstance(), new IOdmOpResponse<AgpsRsp>() {
            @Override
            public void onDataResponse(AgpsRsp agpsRsp) {
                if (agpsRsp.getStatus() == 0) {
                    onGetAGPSSuccess(agpsRsp);
                } else {
                    onGetAGPSFailed();
                }
            }

            @Override
            public void onActionResult(int code) {
                if (code != 0) {
                    onGetAGPSFailed();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finish() only schedules the close, so this call returns before tryLoadInfo below.
        if (!BleOperateManager.getInstance(this).isConnected()) {
            showToast(R.string.request_connect);
            finish();
            return;
        }
        // Loading on resume rather than in initData means each return to this screen redraws from
        // the cache. It also requests only the entries that are still missing, such as those whose
        // earlier read failed.
        tryLoadInfo();
    }

    private void tryLoadInfo() {
        // Reset before counting so that a count left over from an earlier load cannot keep the
        // dialog open. For example, if flip, time format and weather are uncached and the rest are
        // cached or unsupported, the count ends at 3 and the dialog closes after the third
        // callback.
        mGetReceiverCount = 0;
        // A null entry means the value is not in the cache, so a request is sent and counted.
        // Otherwise the label is drawn at once and nothing is counted.
        Object objFlip = DeviceCache.getInstanse().get(DeviceCache.sFlip);
        if (objFlip == null) {
            obtainFlip();
            mGetReceiverCount++;
        } else {
            updateFlipViewByCache();
        }

        Object objTimeFormat = DeviceCache.getInstanse().get(DeviceCache.sTimeformat);
        if (objTimeFormat == null) {
            obtainTimeFormat();
            mGetReceiverCount++;
        } else {
            updateTimeFormatByCache();
        }

        if (mIsShowWeather) {
            Object objWeather = DeviceCache.getInstanse().get(DeviceCache.sDegree);
            if (objWeather == null) {
                obtainWeather();
                mGetReceiverCount++;
            } else {
                updateWeatherStateByCache();
            }
        }

        if (mIsShowMusic) {
            Object objMusicSwitch = DeviceCache.getInstanse().get(DeviceCache.sMusicCommand);
            if (objMusicSwitch == null) {
                obtainMusicSwitch();
                mGetReceiverCount++;
            } else {
                updateMusicStateByCache();
            }
        }

        if (mIsShowDisplayTime) {
            Object objDisplayTime = DeviceCache.getInstanse().get(DeviceCache.sDisplayTime);
            if (objDisplayTime == null) {
                obtainDisplayTime();
                mGetReceiverCount++;
            } else {
                updateDisplayStateByCache();
            }
        }

        if (mIsShowAGPS) {
            Object objAGPS = DeviceCache.getInstanse().get(DeviceCache.sAgps);
            if (objAGPS == null) {
                obtainAGPS();
                mGetReceiverCount++;
            } else {
                updateAGPSByCache();
            }
        }

        // The dialog appears only when at least one request went out. If every shown value was
        // cached, no dialog is opened and tryDismissDialog is not called for this load.
        if (mGetReceiverCount > 0) {
            showMyDialog();
        }
    }

    /**
     * sFlip holds a FlipEntity. A missing entry or another type leaves the text unchanged.
     */
    private void updateFlipViewByCache() {
        Object obj = DeviceCache.getInstanse().get(DeviceCache.sFlip);
        if (obj != null && obj instanceof FlipEntity) {
            FlipEntity entity = (FlipEntity) obj;
            if (entity.enable) {
                mFlipState.setText(getString(R.string.find_on));
            } else {
                mFlipState.setText(getString(R.string.find_off));
            }
        }
    }

    private void updateTimeFormatByCache() {
        Object obj = DeviceCache.getInstanse().get(DeviceCache.sTimeformat);
        // sTimeformat holds a Boolean, where true is 12-hour and false is 24-hour.
        if (obj != null && obj instanceof Boolean) {
            if ((boolean)obj) {
                mTimeFormat.setText(getString(R.string._12));
            } else {
                mTimeFormat.setText(getString(R.string._24));
            }
        }
    }

    private void updateWeatherStateByCache() {
        // sDegree holds a DeviceDegree, and only its enable flag is shown here.
        Object obj = DeviceCache.getInstanse().get(DeviceCache.sDegree);
        if (obj != null && obj instanceof DeviceDegree) {
            DeviceDegree degree = (DeviceDegree) obj;
            if (degree.mEnable) {
                mWeatherState.setText(getString(R.string.find_on));
            } else {
                mWeatherState.setText(getString(R.string.find_off));
            }
        }
    }

    private void updateMusicStateByCache() {
        Object obj = DeviceCache.getInstanse().get(DeviceCache.sMusicCommand);
        // sMusicCommand holds the music control switch as a Boolean.
        if (obj != null && obj instanceof Boolean) {
            if ((boolean)obj) {
                mMusicState.setText(getString(R.string.find_on));
            } else {
                mMusicState.setText(getString(R.string.find_off));
            }
        }
    }

    private void updateDisplayStateByCache() {
        Object obj = DeviceCache.getInstanse().get(DeviceCache.sDisplayTime);
        // sDisplayTime holds the display time as an Integer shown with an "s" suffix, so 5 becomes
        // "5s". Other types are ignored.
        if (obj != null && obj instanceof Integer) {
            mDisplayState.setText(obj + "s");
        }
    }

    private void updateAGPSByCache() {
        Object obj = DeviceCache.getInstanse().get(DeviceCache.sAgps);
        // sAgps holds the AGPS switch as a Boolean.
        if (obj != null && obj instanceof Boolean) {
            if ((boolean)obj) {
                mAGPSState.setText(getString(R.string.find_on));
            } else {
                mAGPSState.setText(getString(R.string.find_off));
            }
        }
    }

    /**
     * All fourteen clickable rows share one handler. The connection check comes before the switch,
     * so no sub-screen or the rate dialog opens while the band is disconnected. The user only sees
     * a toast, and the screen stays open.
     */
    @OnClick({R.id.flip_settings, R.id.lost_settings, R.id.time_settings, R.id.rate_settings,
        R.id.we_chat_sport, R.id.weather_forecast, R.id.music_command, R.id.brightness_settings,
        R.id.reset_settings, R.id.restore_settings, R.id.time_view, R.id.agps, R.id.display_time, R.id.float_ball})
    public void onViewClicked(View view) {
        if (!BleOperateManager.getInstance(this).isConnected()) {
            showToast(R.string.request_connect);
            return;
        }
        switch (view.getId()) {
            case R.id.flip_settings:
                UIHelper.showFanWan(this);
                break;
            case R.id.lost_settings:
                UIHelper.showAntiLost(this);
                break;
            case R.id.time_settings:
                UIHelper.showTimeSetting(this);
                break;
            case R.id.rate_settings:
                // Rate settings go through a confirmation dialog first. The other cases hand off
                // directly to a UIHelper screen.
                showRateDialog();
                break;
            case R.id.reset_settings:
                UIHelper.showReboot(this);
                break;
            case R.id.restore_settings:
                UIHelper.showRestore(this);
                break;
            case R.id.we_chat_sport:
                UIHelper.showWeChatSport(this);
                break;
            case R.id.weather_forecast:
                UIHelper.showWeatherForecast(this);
                break;
            case R.id.music_command:
                UIHelper.showMusicCommand(this);
                break;
            case R.id.display_time:
                UIHelper.showDisplayTime(this);
                break;
            case R.id.brightness_settings:
                UIHelper.showBrightnessSettings(this);
                break;
            case R.id.time_view:
                UIHelper.showCommonTimeView(this);
                break;
            case R.id.agps:
                UIHelper.showAGPS(this);
                break;
            case R.id.float_ball:
                UIHelper.showFloatBall(this);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a confirmation dialog from a custom layout. Cancel only closes it. OK closes it and
     * then opens the rate alignment screen. The dialog is captured as final so that both listeners
     * can dismiss the same instance.
     */
    private void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = View.inflate(this, R.layout.dialog_device_common_rate_setting, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        view.findViewById(R.id.confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.confirm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UIHelper.showRateAlignSetting(DeviceCommonActivity.this);
            }
        });
        dialog.show();
    }

    @Override
    protected void processClick(View view) {

    }

    /**
     * 获取时间格式成功
     */
    private void onGetTimeFormatSuccess(boolean is12Hour) {
        // Each success handler lowers the pending count first, then caches the value and redraws
        // from the cache. The dialog therefore closes even if the redraw finds an unexpected type
        // and changes nothing.
        tryDismissDialog();
        // The primitive is boxed to a Boolean, which is the type updateTimeFormatByCache checks
        // before drawing.
        DeviceCache.getInstanse().put(DeviceCache.sTimeformat, is12Hour);
        updateTimeFormatByCache();
    }

    /**
     * 获取时间格式异常
     */
    private void onGetTimeFormatFailed() {
        tryDismissDialog();
    }

    /**
     * 获取 Flip 成功
     */
    private void onGetFlipSuccess(PalmScreenRsp rsp) {
        tryDismissDialog();
        // The whole response is wrapped in a FlipEntity, and updateFlipViewByCache reads only its
        // enable field.
        DeviceCache.getInstanse().put(DeviceCache.sFlip, new FlipEntity(rsp));
        updateFlipViewByCache();
    }

    /**
     * Failures only lower the count. The label keeps its layout text and the cache stays empty, so
     * the next resume tries the read again.
     */
    public void onGetFlipFailed() {
        tryDismissDialog();
    }

    private void onGetWeatherSuccess(DegreeSwitchRsp rsp) {
        tryDismissDialog();
        // The Celsius flag is kept next to enable in the shared cache, although the label here
        // shows only enable.
        DeviceCache.getInstanse().put(DeviceCache.sDegree, new DeviceDegree(
            rsp.isEnable(), rsp.isCelsius()));
        updateWeatherStateByCache();
    }

    /**
     * 获取天气开关失败
     */
    public void onGetWeatherFailed() {
        tryDismissDialog();
    }

    private void onGetMusicSwitchSuccess(MusicSwitchRsp rsp) {
        tryDismissDialog();
        // Stored as a Boolean, which is the only type updateMusicStateByCache shows.
        DeviceCache.getInstanse().put(DeviceCache.sMusicCommand, rsp.isEnable());
        updateMusicStateByCache();
    }

    /**
     * 获取音乐控制开关失败
     */
    public void onGetMusicSwitchFailed() {
        tryDismissDialog();
    }

    private void onGetDisplayTimeSuccess(DisplayTimeRsp rsp) {
        tryDismissDialog();
        // The value goes into the cache unchanged. updateDisplayStateByCache draws it only if it
        // is stored as an Integer, for example 10 shown as "10s".
        DeviceCache.getInstanse().put(DeviceCache.sDisplayTime, rsp.getDisplayTime());
        updateDisplayStateByCache();
    }

    /**
     * 获取显示设置 Display Time 失败
     */
    public void onGetDisplayTimeFailed() {
        tryDismissDialog();
    }

    private void onGetAGPSSuccess(AgpsRsp rsp) {
        tryDismissDialog();
        // Stored as a Boolean, which is the only type updateAGPSByCache shows.
        DeviceCache.getInstanse().put(DeviceCache.sAgps, rsp.isEnable());
        updateAGPSByCache();
    }

    /**
     * 获取 AGPS 开关失败
     */
    public void onGetAGPSFailed() {
        tryDismissDialog();
    }

    /**
     * Called by every success and failure handler. The test is "<= 0" rather than "== 0", so a
     * count pushed below zero still closes the dialog. For example, a second failure callback for
     * the same request takes 0 to -1 and calls dismissMyDialog again.
     */
    private void tryDismissDialog() {
        mGetReceiverCount--;
        if (mGetReceiverCount <= 0) {
            dismissMyDialog();
        }
    }

    @Override
    public void onDisconnectBle() {
        // Closes the screen when the link drops, just as onResume refuses to show it without a
        // connection. Pending requests are not counted down after this.
        finish();
    }
}
