/*
 * Shows the connected band's state on a device page: battery, do-not-disturb, pressure and
 * heart-rate monitor switches, firmware version, and entries to the device settings pages. Values
 * read from the band over BLE are kept in the shared DeviceCache under integer keys: 0 disturb, 1
 * pressure, 2 version, 3 battery and 22 heart rate. The updateXByCache methods redraw the rows
 * from that cache. tryLoadInfo starts the reads and a loading dialog, and a countdown in
 * mGetReceiverCount closes the dialog as replies arrive or reads are skipped. Once the hardware
 * and firmware versions are known, updateDevice posts feature events, reads the remaining settings
 * and reports to the server. The server's reply can refresh the update badge or open the firmware
 * update screen.
 */
package com.lanriren.hero.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.BpSettingReq;
import com.lanriren.bandapi.req.DndReq;
import com.lanriren.bandapi.req.HeartRateSettingReq;
import com.lanriren.bandapi.req.SetTimeReq;
import com.lanriren.bandapi.req.SimpleKeyReq;
import com.lanriren.bandapi.rsp.BatteryRsp;
import com.lanriren.bandapi.rsp.BpSettingRsp;
import com.lanriren.bandapi.rsp.DndRsp;
import com.lanriren.bandapi.rsp.HeartRateSettingRsp;
import com.lanriren.hero.R;
import com.lanriren.hero.cache.DeviceCache;
import com.lanriren.hero.cache.DisturbEntity;
import com.lanriren.hero.cache.PressureEntity;
import com.lanriren.hero.cache.VersionEntity;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.common.Constants;
import com.lanriren.hero.common.UIHelper;
import com.lanriren.hero.db.bean.DfuInfo;
import com.lanriren.hero.dfu.DeviceInfoHelper;
import com.lanriren.hero.event.DeviceHeartRatePlusEvent;
import com.lanriren.hero.event.DeviceLessEvent;
import com.lanriren.hero.event.DeviceSportEvent;
import com.lanriren.hero.event.ShareInfoEvent;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.ui.activity.DeviceVersionActivity;
import com.lanriren.hero.ui.activity.FirmwareOtaUpdateActivity;
import com.lanriren.hero.ui.activity.base.HomeBaseFragment;
import com.lanriren.hero.utils.BandUtils;
import com.lanriren.hero.utils.LogUtil;
import com.lanriren.hero.utils.NetworkUtil;
import com.lanriren.nble.base.BleOperateManager;
import com.lanriren.nble.ble_base_srv.DeviceInfoHandle;
import com.lanriren.nble.ble_base_srv.IOpResponse;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * showMyDialog, dismissMyDialog, showToast and mPageName are inherited through HomeBaseFragment,
 * as are the BLE connect and disconnect hooks overridden below.
 */
public class MainDeviceFragment extends HomeBaseFragment {

    /**
     * Log tag for the feature-support and personalization traces written with android.util.Log;
     * the other traces go through LogUtil.
     */
    private static final String TAG = "jxr";
    private TextView mVersionInfo;
    private TextView mPowerLevel;
    private TextView mDisturbState;
    private TextView mPressureState;
    private TextView mHeartRateState;
    private TextView mStateText;
    private ImageView mStateLogo;
    private ImageView mUpdateToast;
    private Context mContext;
    /**
     * Request code for the system location settings screen. onActivityResult tests the same value
     * as the literal 20, so the two must change together.
     */
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 20;
    private ViewGroup mPressureGroup;
    private ViewGroup mHeartRateGroup;
    private ViewGroup mPersonalizationGroup;
    /**
     * Cleared when a band-manager tap first has to send the user to location settings;
     * onActivityResult sets it again once a location provider is on.
     */
    private boolean isCanScan = true;

    /**
     * Inflates the layout without a parent, sets mPageName to the simple class name and binds the
     * widgets before the view is returned.
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_device, null);
        mPageName = this.getClass().getSimpleName();
        initUIView(view);
        return view;
    }

    /**
     * Keeps the rows whose text or visibility changes with band state, then sends taps on nine
     * rows to this fragment; processClick switches on the same ids.
     */
    private void initUIView(View view) {
        mStateLogo = (ImageView) view.findViewById(R.id.state_logo);
        mStateText = (TextView) view.findViewById(R.id.state_description);
        mPowerLevel = (TextView) view.findViewById(R.id.power_count);
        mDisturbState = (TextView) view.findViewById(R.id.disturb_state);
        mPressureState = (TextView) view.findViewById(R.id.pressure_state);
        mHeartRateState = (TextView) view.findViewById(R.id.heart_rate_state);
        mVersionInfo = (TextView) view.findViewById(R.id.version_info);
        mUpdateToast = (ImageView) view.findViewById(R.id.update_toast);
        mPressureGroup = (ViewGroup) view.findViewById(R.id.pressure_monitor);
        mHeartRateGroup = (ViewGroup) view.findViewById(R.id.heart_rate_monitor);
        mPersonalizationGroup = (ViewGroup) view.findViewById(R.id.personalization_settings);

        view.findViewById(R.id.band_manager).setOnClickListener(this);
        view.findViewById(R.id.reminder_settings).setOnClickListener(this);
        view.findViewById(R.id.disturb_mode).setOnClickListener(this);
        view.findViewById(R.id.personalization_settings).setOnClickListener(this);
        view.findViewById(R.id.pressure_monitor).setOnClickListener(this);
        view.findViewById(R.id.heart_rate_monitor).setOnClickListener(this);
        view.findViewById(R.id.common_settings).setOnClickListener(this);
        view.findViewById(R.id.firmware_version).setOnClickListener(this);
        view.findViewById(R.id.display_settings).setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    /**
     * mContext is used by the click handlers, dialogs and activity results, and it stays null
     * until initData runs.
     */
    @Override
    public void initData() {
        mContext = getContext();
    }

    /**
     * Skipped while paused, because onResume then does the same refresh. Starts the band reads,
     * then redraws the rows from whatever the cache already holds, so earlier values show until
     * the replies arrive.
     */
    @Override
    public void onConnectBle() {
        super.onConnectBle();
        if (!mIsPause) {
            tryLoadInfo();
            updatePowerByCache();
            updateVersionByCache();
            updateDisturbByCache();
            updatePressureByCache();
            updateHeartRateByCache();
            updatePersonalizationSetting();
        }
    }

    /**
     * Hides the rows that depend on band data and switches to the disconnected image. This is
     * skipped while paused, because onResume redraws from the connection state.
     */
    @Override
    public void onDisconnectBle() {
        super.onDisconnectBle();
        if (!mIsPause) {
            mStateLogo.setImageResource(R.drawable.device_img1_dis);
            mStateText.setText(R.string.device_connect_false);
            mPowerLevel.setVisibility(View.GONE);
            mDisturbState.setVisibility(View.GONE);
            mVersionInfo.setVisibility(View.GONE);
            mPressureState.setVisibility(View.GONE);
            mHeartRateState.setVisibility(View.GONE);
            mHeartRateGroup.setVisibility(View.GONE);
            mPersonalizationGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Issues three BLE reads: firmware, hardware and software info. Each reply fills the shared
     * mVersionEntity and counts once toward closing the loading dialog.
     */
    private void obtainVersion() {
        BleOperateManager.getInstance(getActivity()).execute(DeviceInfoHandle.getReadFwRequest(), fwStringIOpResponse);
        BleOperateManager.getInstance(getActivity()).execute(DeviceInfoHandle.getReadHwRequest(), hwStringIOpResponse);
        BleOperateManager.getInstance(getActivity()).execute(DeviceInfoHandle.getReadSoftRequest(), softIOpResponse);
    }

    private void obtainPower() {
        SetTimeReq req = new SetTimeReq();
        // Sends the time-setting request first with no reply handler. Its language byte is 0 for a
        // Chinese locale and 1 otherwise. Then asks for the battery, and only a battery data reply
        // counts toward the dialog, since action results are ignored.
        req.setLanguage((byte) (isChineseLanguage(getContext()) == true ? 0 : 1));
        OdmHandle.getInstance(getContext()).executeReqCmd(req, null);
        OdmHandle.getInstance(getContext()).executeReqCmd(new SimpleKeyReq((byte) 0x03), new IOdmOpResponse<BatteryRsp>() {
            @Override
            public void onDataResponse(BatteryRsp resultEntity) {
                if (resultEntity.getStatus() == 0) {
                    // The battery percentage goes to cache key 3, which updatePowerByCache and
                    // showForceUpdate read.
                    DeviceCache.getInstanse().put(3, resultEntity.getBatteryValue());
                    updatePowerByCache();
                }
                // Counted whatever the status, so a rejected reply still lets the dialog close.
                tryDismissDialog();
            }

            @Override
            public void onActionResult(int actionCode) {
            }
        });
    }

    private boolean isChineseLanguage(Context context) {
        // Tests the locale's language code, not its country. "zh" gives true and a language byte
        // of 0; "en" gives false and 1.
        String country = context.getResources().getConfiguration().locale.getLanguage();
        return country.endsWith("zh");
    }

    /**
     * Reads the band's do-not-disturb settings into cache key 0 as a DisturbEntity. A data reply
     * counts once toward the dialog, and a nonzero action code counts too, so a failed request
     * does not hold the dialog open.
     */
    private void obtainDisturb() {
        OdmHandle.getInstance(getContext()).executeReqCmd(DndReq.getReadInstance(), new IOdmOpResponse<DndRsp>() {
            @Override
            public void onDataResponse(DndRsp resultEntity) {
                if (resultEntity.getStatus() == 0) {
                    DisturbEntity obj = new DisturbEntity(resultEntity);
                    tryDismissDialog();
                    DeviceCache.getInstanse().put(0, obj);
                    updateDisturbByCache();
                } else {
                    tryDismissDialog();
                }
            }

            @Override
            public void onActionResult(int actionCode) {
                if (actionCode != 0) {
                    tryDismissDialog();
                }
            }
        });
    }

    /**
     * Same pattern as obtainDisturb for the pressure setting, cached under key 1 as a
     * PressureEntity. updateDevice calls it only for bands without the sDISPLAY_LESS_PREFIX
     * feature and only when nothing is cached yet.
     */
    private void obtainPressure() {
        OdmHandle.getInstance(getContext()).executeReqCmd(BpSettingReq.getReadInstance(), new IOdmOpResponse<BpSettingRsp>() {
            @Override
            public void onDataResponse(BpSettingRsp resultEntity) {
                if (resultEntity.getStatus() == 0) {
                    PressureEntity obj = new PressureEntity(resultEntity);
                    tryDismissDialog();
                    DeviceCache.getInstanse().put(1, obj);
                    updatePressureByCache();
                } else {
                    tryDismissDialog();
                }
            }

            @Override
            public void onActionResult(int actionCode) {
                if (actionCode != 0) {
                    tryDismissDialog();
                }
            }
        });
    }

    /**
     * Same pattern for the heart-rate setting. The enable flag is cached under key 22 as a
     * boolean, which updateHeartRateByCache casts back.
     */
    private void obtainHeartRate() {
        OdmHandle.getInstance(getContext()).executeReqCmd(HeartRateSettingReq.getReadInstance(), new IOdmOpResponse<HeartRateSettingRsp>() {
            @Override
            public void onDataResponse(HeartRateSettingRsp resultEntity) {
                if (resultEntity.getStatus() == 0) {
                    tryDismissDialog();
                    DeviceCache.getInstanse().put(22, resultEntity.isEnable());
                    updateHeartRateByCache();
                } else {
                    tryDismissDialog();
                }
            }

            @Override
            public void onActionResult(int actionCode) {
                if (actionCode != 0) {
                    tryDismissDialog();
                }
            }
        });
    }

    /**
     * One instance shared by the three version callbacks and placed in cache key 2, so later
     * fields are written into the cached object itself. A partly filled entity can sit in the
     * cache while reads are still pending.
     */
    private VersionEntity mVersionEntity = new VersionEntity();

    /**
     * Looks up the newest firmware for the cached hardware version. The server is always asked; a
     * latest version stored for that hardware string is copied in first, so it can be shown while
     * the request runs.
     */
    private void queryLatestVersion() {
        Object obj = DeviceCache.getInstanse().get(2);
        if (obj != null && obj instanceof VersionEntity) {
            String hVersion = ((VersionEntity) obj).hwVersion;
            String rVersion = ((VersionEntity) obj).fwVersion;
            if (!TextUtils.isEmpty(hVersion) && !TextUtils.isEmpty(rVersion)) {
                // Once mGetLatestVersion stores a result under this hardware version, later loads
                // take this branch and show it until the reply, which decides DFU and forced update.
                if (TextUtils.isEmpty(AppConfig.getLastVersion(hVersion))) {
                    OkHttpUtils.getRecentVersion(mGetLatestVersion, hVersion, rVersion);
                } else {
                    ((VersionEntity) obj).latestVersion = AppConfig.getLastVersion(hVersion);
                    OkHttpUtils.getRecentVersion(mGetLatestVersion, hVersion, rVersion);
                }
            }
        }
    }

    /**
     * Countdown of outstanding loads for the loading dialog, reset to RECEIVER_COUNT by
     * tryLoadInfo. Replies decrement it through tryDismissDialog and skipped reads decrement it
     * directly. It can go below zero, which tryDismissDialog treats as done.
     */
    private int mGetReceiverCount = RECEIVER_COUNT;

    /**
     * Firmware version reply. It is also stored in AppConfig as the current ROM version, which the
     * limit trace in mGetLatestVersion prints.
     */
    private IOpResponse<DeviceInfoHandle, String> fwStringIOpResponse = new IOpResponse<DeviceInfoHandle, String>() {
        @Override
        public void onReceivedData(String s) {
            mVersionEntity.fwVersion = s;
            LogUtil.log("fwVersion = " + s);
            AppConfig.setCurrentRomVersion(s);
            // Putting the entity under key 2 makes tryLoadInfo treat the version as loaded on
            // later runs. updateDevice is called on each version reply because it does nothing
            // until both the hardware and firmware strings are present.
            DeviceCache.getInstanse().put(2, mVersionEntity);
            updateDevice();
            tryDismissDialog();
        }

        @Override
        public void onOpResult(int code) {
            if (code != 0) {
                tryDismissDialog();
            }
        }
    };

    private IOpResponse<DeviceInfoHandle, String> hwStringIOpResponse = new IOpResponse<DeviceInfoHandle, String>() {
        @Override
        public void onReceivedData(String s) {
            mVersionEntity.hwVersion = s;
            LogUtil.log("hwVersion = " + s);
            // The hardware version saved here is what updateHeartRateByCache and
            // updatePersonalizationSetting test, so both rows are evaluated again right after it
            // is stored.
            AppConfig.setCurrentHVersion(s);
            DeviceCache.getInstanse().put(2, mVersionEntity);
            updateDevice();
            tryDismissDialog();
            updateHeartRateByCache();
            updatePersonalizationSetting();
        }

        @Override
        public void onOpResult(int code) {
            if (code != 0) {
                tryDismissDialog();
            }
        }
    };

    private IOpResponse<DeviceInfoHandle, String> softIOpResponse = new IOpResponse<DeviceInfoHandle, String>() {
        @Override
        public void onReceivedData(String s) {
            mVersionEntity.softInfo = s;
            LogUtil.log("softInfo = " + s);
            // A software info of "APP", in any case, clears mDUF. "DFU" is checked later in
            // updateDevice, which sets the flag when the band supports DFU mode.
            if ("APP".equalsIgnoreCase(mVersionEntity.softInfo)) {
                mDUF = false;
            }
            DeviceCache.getInstanse().put(2, mVersionEntity);
            updateDevice();
            tryDismissDialog();
        }

        @Override
        public void onOpResult(int code) {
            if (code != 0) {
                tryDismissDialog();
            }
        }
    };

    /**
     * When false, the next onResume skips its refresh once and resets this to true. It is set from
     * ShareInfoEvent.
     */
    private boolean mReloadView = true;
    /**
     * Set by updateDevice when the band is in DFU mode. While it is set, a missing network shows
     * showErrorNetDialog and a successful version reply opens the update screen at once. It is
     * cleared on resume, on an "APP" reply and when the update screen is started.
     */
    private boolean mDUF = false;

    /**
     * EventBus delivers this on the main thread by method-name convention; it only records the
     * reload flag.
     */
    public void onEventMainThread(ShareInfoEvent event) {
        mReloadView = event.reload;
    }

    /**
     * Set in onPause and cleared in onResume; the BLE connect and disconnect hooks leave the views
     * alone while it is true.
     */
    private boolean mIsPause = false;

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before the reload so that updateDevice decides the DFU state again from the
        // current version data.
        mDUF = false;
        mIsPause = false;
        if (!mReloadView) {
            mReloadView = true;
            return;
        }
        // When connected, the state text shows loading and the battery row stays hidden until
        // updatePowerByCache finds a value. When not connected, the band rows are hidden.
        if (BleOperateManager.getInstance(getActivity()).isConnected()) {
            tryLoadInfo();
            mStateText.setText(R.string.loading);
            mPowerLevel.setVisibility(View.GONE);
        } else {
            mStateLogo.setImageResource(R.drawable.device_img1_dis);
            mStateText.setText(R.string.device_connect_false);
            mPowerLevel.setVisibility(View.GONE);
            mDisturbState.setVisibility(View.GONE);
            mVersionInfo.setVisibility(View.GONE);
            mPressureState.setVisibility(View.GONE);
            mHeartRateState.setVisibility(View.GONE);
        }
        // Runs in both branches. The heart-rate and personalization rows check the connection
        // themselves, so here they are hidden when disconnected.
        updatePowerByCache();
        updateVersionByCache();
        updateDisturbByCache();
        updatePressureByCache();
        updateHeartRateByCache();
        updatePersonalizationSetting();
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsPause = true;
    }

    /**
     * A battery value in key 3 also acts as the connected signal, switching the logo and state
     * text to the connected look. For example, a cached 85 shows "85%". Without a value only the
     * battery row is hidden, so the loading text set by onResume remains.
     */
    private void updatePowerByCache() {
        Object objectPower = DeviceCache.getInstanse().get(3);
        if (objectPower != null && objectPower instanceof Integer) {
            String power = String.valueOf(((int) objectPower)) + "%";
            mStateLogo.setImageResource(R.drawable.device_img1);
            mPowerLevel.setVisibility(View.VISIBLE);
            mPowerLevel.setText(power);
            mStateText.setText(R.string.device_connect_count);
        } else {
            mPowerLevel.setVisibility(View.GONE);
        }
    }

    /**
     * Starts from RECEIVER_COUNT and decrements at once for reads whose results are already
     * cached. With disturb and version cached, it goes from 4 to 3 to 2. updateDevice with cached
     * pressure and heart rate then brings it to 0, so no dialog is shown, and the later battery
     * reply takes it to -1.
     */
    private void tryLoadInfo() {
        mGetReceiverCount = RECEIVER_COUNT;
        obtainPower();
        if (DeviceCache.getInstanse().get(0) == null) {
            obtainDisturb();
        } else {
            mGetReceiverCount--;
        }
        if (DeviceCache.getInstanse().get(2) == null) {
            obtainVersion();
        } else {
            mGetReceiverCount--;
            updateDevice();
        }
        // Checked after updateDevice has made its synchronous decrements, so a band whose data is
        // fully cached shows no dialog.
        if (mGetReceiverCount > 0) {
            showMyDialog();
        }
    }

    /**
     * Acts only once the hardware and firmware strings in key 2 are both nonempty, and may run
     * again as later version replies arrive. It posts the sport, heart-rate-plus and less feature
     * events from BandUtils.support. It then reads the pressure and heart-rate settings if they
     * are not cached, and finally reports the versions to the server.
     */
    private void updateDevice() {
        Object obj = DeviceCache.getInstanse().get(2);
        if (obj != null && obj instanceof VersionEntity) {
            String hVersion = ((VersionEntity) obj).hwVersion;
            String rVersion = ((VersionEntity) obj).fwVersion;
            String softInfo = ((VersionEntity) obj).softInfo;
            if (!TextUtils.isEmpty(hVersion) && !TextUtils.isEmpty(rVersion)) {
                Log.i(TAG, "support sport : " + BandUtils.support(Constants.sDISPLAY_SPORT_PREFIX));
                Log.i(TAG, "support heart rate : " + BandUtils.support(Constants.sDISPLAY_HEART_RATE_PREFIX));
                if (BandUtils.support(Constants.sDISPLAY_SPORT_PREFIX)) {
                    EventBus.getDefault().post(new DeviceSportEvent(true));
                } else {
                    EventBus.getDefault().post(new DeviceSportEvent(false));
                }
                if (BandUtils.support(Constants.sDISPLAY_HEART_RATE_PREFIX)) {
                    EventBus.getDefault().post(new DeviceHeartRatePlusEvent(true));
                } else {
                    EventBus.getDefault().post(new DeviceHeartRatePlusEvent(false));
                }
                // Bands with the sDISPLAY_LESS_PREFIX feature hide the pressure row and skip its
                // read, counting it as done.
                if (BandUtils.support(Constants.sDISPLAY_LESS_PREFIX)) {
                    EventBus.getDefault().post(new DeviceLessEvent(true));
                    mPressureGroup.setVisibility(View.GONE);
                    mGetReceiverCount--;
                } else {
                    EventBus.getDefault().post(new DeviceLessEvent(false));
                    mPressureGroup.setVisibility(View.VISIBLE);
                    if (DeviceCache.getInstanse().get(1) == null) {
                        obtainPressure();
                    } else {
                        mGetReceiverCount--;
                    }
                }
                if (DeviceCache.getInstanse().get(22) == null) {
                    obtainHeartRate();
                } else {
                    mGetReceiverCount--;
                }
                // A band that supports DFU mode and reports "DFU" as its software info sets mDUF
                // and zeroes the counter. The next counted reply then closes the loading dialog.
                if (BandUtils.support(Constants.sDFU_MODE_SUPPORT) && "DFU".equalsIgnoreCase(softInfo)) {
                    mDUF = true;
                    mGetReceiverCount = 0;
                }
                // In DFU mode with no network, no server call is made and an error dialog is shown
                // instead. Otherwise the version report is sent, and the latest-version query
                // follows whether it succeeds or fails.
                if ((!NetworkUtil.isNetworkConnected(getContext())) && mDUF) {
                    showErrorNetDialog();
                } else {
                    OkHttpUtils.updateDevice(hVersion, rVersion, new Callback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            queryLatestVersion();
                        }

                        @Override
                        public void onResponse(Response response) throws IOException {
                            queryLatestVersion();
                        }
                    });
                }
            }
        }
    }

    /**
     * Plain message dialog whose single confirm button only dismisses it.
     */
    private void showErrorNetDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setMessage(R.string.dfu_net_error)
                .setPositiveButton(R.string.setting_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Shows on or off from the cached DisturbEntity enable flag, and hides the row when key 0
     * holds nothing of that type.
     */
    private void updateDisturbByCache() {
        Object objectDsiturb = DeviceCache.getInstanse().get(0);
        if (objectDsiturb != null && objectDsiturb instanceof DisturbEntity) {
            mDisturbState.setVisibility(View.VISIBLE);
            if (((DisturbEntity) objectDsiturb).enable) {
                mDisturbState.setText(getString(R.string.find_on));
            } else {
                mDisturbState.setText(getString(R.string.find_off));
            }
        } else {
            mDisturbState.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the cached firmware version. The update badge is visible only when
     * DeviceInfoHelper.isNoticeNeedShow returns true. It uses INVISIBLE rather than GONE, so it
     * keeps its space in the layout.
     */
    private void updateVersionByCache() {
        Object obj = DeviceCache.getInstanse().get(2);
        if (obj != null && obj instanceof VersionEntity) {
            mVersionInfo.setVisibility(View.VISIBLE);
            mVersionInfo.setText(((VersionEntity) obj).fwVersion);
            if (DeviceInfoHelper.isNoticeNeedShow()) {
                mUpdateToast.setVisibility(View.VISIBLE);
            } else {
                mUpdateToast.setVisibility(View.INVISIBLE);
            }
        } else {
            mUpdateToast.setVisibility(View.INVISIBLE);
            mVersionInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Same logic as updateDisturbByCache for the pressure setting in key 1.
     */
    private void updatePressureByCache() {
        Object objectPressure = DeviceCache.getInstanse().get(1);
        if (objectPressure != null && objectPressure instanceof PressureEntity) {
            mPressureState.setVisibility(View.VISIBLE);
            if (((PressureEntity) objectPressure).enable) {
                mPressureState.setText(getString(R.string.find_on));
            } else {
                mPressureState.setText(getString(R.string.find_off));
            }
        } else {
            mPressureState.setVisibility(View.GONE);
        }
    }

    private void updateHeartRateByCache() {
        boolean isConnected = BleOperateManager.getInstance(getActivity()).isConnected();
        String currentversion=AppConfig.getCurrentHVersion();
        // The heart-rate row appears only when connected and the stored hardware version equals
        // "T80_V1.0" exactly. Its state text then shows on or off from the boolean in key 22, or
        // stays hidden until that value is read.
        if (isConnected && currentversion.equals("T80_V1.0")) {
            mHeartRateGroup.setVisibility(View.VISIBLE);
            Object objectHeartRate = DeviceCache.getInstanse().get(22);
            if (objectHeartRate != null) {
                mHeartRateState.setVisibility(View.VISIBLE);
                if ((boolean) objectHeartRate) {
                    mHeartRateState.setText(getString(R.string.find_on));
                } else {
                    mHeartRateState.setText(getString(R.string.find_off));
                }
            } else {
                mHeartRateState.setVisibility(View.GONE);
            }
        } else {
            mHeartRateGroup.setVisibility(View.GONE);
        }
    }

    private void updatePersonalizationSetting(){
        boolean isConnected = BleOperateManager.getInstance(getActivity()).isConnected();
        String currentDeviceName=AppConfig.getDeviceName();
        String currentversion=AppConfig.getCurrentHVersion();
        Log.i(TAG,"updatePersonalizationSetting.. isConnected: "+isConnected+", device: "+currentDeviceName+", version: "+currentversion);
        // Shown while connected for hardware that is exactly "C60_V4.0" or that starts with
        // "C60_V4.1", "C67_V1.0" or "C80_V1.0". For example, "C60_V4.10" passes the prefix test,
        // while "C60_V4.0X" matches none and hides the row.
        if (isConnected && (currentversion.equals("C60_V4.0") || currentversion.startsWith("C60_V4.1") || currentversion.startsWith("C67_V1.0") || currentversion.startsWith("C80_V1.0"))) {
            mPersonalizationGroup.setVisibility(View.VISIBLE);
        } else {
            mPersonalizationGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the latest-firmware reply. OkHttp calls it off the main thread, so the view updates
     * are posted with runOnUiThread.
     */
    private final Callback mGetLatestVersion = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            LogUtil.log("獲取最新版本失敗");
        }

        @Override
        public void onResponse(Response response) throws IOException {
            int response_code = response.code();
            // The body is read once because both branches need it. A non-200 reply is parsed as
            // JSON and its message field is shown as a toast, but only while the fragment is still
            // attached to an activity.
            final String body = response.body().string();
            if (response_code != HttpURLConnection.HTTP_OK) {
                LogUtil.log("獲取最新版本失敗 code = " + response_code);
                try {
                    final JSONObject json = new JSONObject(body);
                    final Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(json.optString("message"));
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // A 200 reply supplies the download details for DfuInfo plus version and
                    // limit; optString turns missing keys into empty strings.
                    final DfuInfo dfuInfo = populateDfuInfo(jsonObject);
                    final String latestVersion = jsonObject.optString("version");
                    final String limit = jsonObject.optString("limit");

                    Object cache = DeviceCache.getInstanse().get(2);
                    if (cache != null && cache instanceof VersionEntity) {
                        ((VersionEntity) cache).latestVersion = latestVersion;
                    }
                    // Stored under the current hardware version so queryLatestVersion can show it
                    // while the next request runs.
                    AppConfig.setLastVersion(AppConfig.getCurrentHVersion(), latestVersion);
                    LogUtil.log("獲取最新版本成功");
                    // In DFU mode the update screen starts straight away with true as its last
                    // argument. Otherwise the version row is redrawn, and a nonempty limit goes to
                    // showForceUpdate.
                    if (mDUF) {
                        mDUF = false;
                        FirmwareOtaUpdateActivity.start(getContext(), dfuInfo,true);
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateVersionByCache();
                                if (!TextUtils.isEmpty(limit)) {
                                    LogUtil.log("limit = " + limit);
                                    LogUtil.log("current = " + AppConfig.getCurrentRomVersion());
                                    LogUtil.log("latestVersion = " + latestVersion);
                                    showForceUpdate(limit, dfuInfo);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * True when either the network or the GPS location provider is enabled. The band-manager tap
     * requires this on Android 6.0 and later before it lists devices.
     */
    private static boolean isLocationEnable(Context context)
    {
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return networkProvider || gpsProvider;
    }

    /**
     * Opens the system location settings; the result comes back to onActivityResult under
     * REQUEST_CODE_LOCATION_SETTINGS.
     */
    private void setLocationService()
    {
        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(locationIntent, REQUEST_CODE_LOCATION_SETTINGS);
    }

    @Override
    protected void processClick(View view) {
        // Personalization, disturb mode and firmware version first check the BLE connection and
        // otherwise show a request-to-connect toast; the other rows open their pages without a
        // check.
        switch (view.getId()) {
            case R.id.reminder_settings:
                UIHelper.showAlarmClock(mContext);
                break;
            case R.id.band_manager:
                // On Android 6.0 and later with no location provider on, the user is sent to
                // location settings and the flow continues in onActivityResult. If Bluetooth is
                // off, showBleDialog asks the user to enable it before the device list opens.
                isCanScan = true;
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && !isLocationEnable(mContext)){
                    showToast(getString(R.string.android6));
                    isCanScan = false;
                    setLocationService();
                }
                if(isCanScan){
                    if (BleOperateManager.getInstance(getActivity()).isBleEnable()) {
                        UIHelper.showDeviceList(mContext, 0);
                    } else {
                        showBleDialog();
                    }
                }
                break;
            case R.id.personalization_settings:
                if (BleOperateManager.getInstance(getActivity()).isConnected()) {
                    UIHelper.showPersonalizationPage(mContext);
                } else {
                    showToast(R.string.request_connect);
                }
                break;
            case R.id.disturb_mode:
                if (BleOperateManager.getInstance(getActivity()).isConnected()) {
                    UIHelper.showMute(mContext);
                } else {
                    showToast(R.string.request_connect);
                }
                break;
            case R.id.pressure_monitor:
                UIHelper.showBpTimingMonitor(mContext);
                break;
            case R.id.heart_rate_monitor:
                UIHelper.showHrTimingMonitor(mContext);
                break;
            case R.id.display_settings:
                UIHelper.showOrientation(mContext);
                break;
            case R.id.common_settings:
                UIHelper.showCommonSettings(mContext);
                break;
            case R.id.firmware_version:
                //检查固件升级
                if (BleOperateManager.getInstance(getActivity()).isConnected()) {
                    startActivity(new Intent(mContext, DeviceVersionActivity.class));
                } else {
                    showToast(R.string.request_connect);
                }
                break;
        }

    }

    /**
     * The confirm button requests Bluetooth enabling with request code 1, which onActivityResult
     * handles; cancel just dismisses the dialog.
     */
    public void showBleDialog() {
        final Dialog dialog = new Dialog(mContext, R.style.TransparenceTheme);
        dialog.setContentView(R.layout.dialog_ble);
        dialog.show();
        dialog.findViewById(R.id.btn_loginout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(mIntent, 1);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the Bluetooth request from showBleDialog: on success the device list opens
        // with a toast. Code 20 is the return from location settings: if a provider is now on, the
        // band-manager Bluetooth check is repeated; if not, isCanScan stays false.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                UIHelper.showDeviceList(mContext, 0);
                showToast(getString(R.string.ble_show_on));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                showToast(getString(R.string.ble_show_off));
            }
        }else if(requestCode == 20) {
            if (isLocationEnable(mContext)) {
                isCanScan = true;
                if (BleOperateManager.getInstance(getActivity()).isBleEnable()) {
                    UIHelper.showDeviceList(mContext, 0);
                } else {
                    showBleDialog();
                }
            } else {
                isCanScan = false;
            }
        }
    }

    /**
     * Maps the server fields download-url, date, desc and version into a new DfuInfo.
     */
    private DfuInfo populateDfuInfo(JSONObject jsonObject) {
        DfuInfo di = new DfuInfo();
        String url = jsonObject.optString("download-url");
        String date = jsonObject.optString("date");
        String desc = jsonObject.optString("desc");
        String version = jsonObject.optString("version");
        di.setDownloadUrl(url);
        di.setDate(date);
        di.setDesc(desc);
        di.setVersion(version);
        return di;
    }

    /**
     * Starts a forced update when DeviceInfoHelper.compareVersion reports that the current version
     * needs one for this limit, or when mDUF is set. The cached battery must be above 30: 31 opens
     * the update screen with false, 30 shows a low-battery toast, and no cached value does
     * nothing.
     */
    public void showForceUpdate(String limit, final DfuInfo dfuInfo) {
        boolean isNeedUpdated = DeviceInfoHelper.compareVersion(DeviceInfoHelper.getCurrentVersion(), limit);
        if (isNeedUpdated||mDUF) {
            Object objectPower = DeviceCache.getInstanse().get(3);
            if (objectPower != null && objectPower instanceof Integer) {
                if ((int) objectPower > 30) {
                    mDUF = false;
                    FirmwareOtaUpdateActivity.start(getContext(), dfuInfo,false);
                } else {
                    showToast(getString(R.string.enough_electric));
                }
            }
        }
    }

    /**
     * Starting value of mGetReceiverCount for each tryLoadInfo run.
     */
    private static final int RECEIVER_COUNT = 4;

    /**
     * Counts one finished load and calls dismissMyDialog once the countdown is zero or below,
     * including on calls after it has already passed zero.
     */
    private void tryDismissDialog() {
        mGetReceiverCount--;
        if (mGetReceiverCount <= 0) {
            dismissMyDialog();
        }
    }
}
