/*
 * Shows a band's connection state, battery level, do-not-disturb, blood-pressure and heart-rate
 * settings and firmware version, and sends taps to the matching settings screens. When the band
 * connects or the page resumes, tryLoadInfo sends reads through OdmHandle. Each reply is stored in
 * the shared DeviceCache, and the update...ByCache methods redraw the views from that cache.
 * mGetReceiverCount counts pending reads, and tryDismissDialog closes the loading dialog once the
 * count falls to zero. With version info cached, updateDevice fetches device features, uploads the
 * versions, then queries the latest firmware, which can open the OTA screen. Two Handlers run
 * timed work: one animates the connecting points, the other drops a link whose loading stalls.
 */
package com.lanriren.band.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jxr202.colorful_ui.ItemView;
import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.cache.DeviceFile;
import com.lanriren.band.cache.DisturbEntity;
import com.lanriren.band.cache.PressureEntity;
import com.lanriren.band.cache.VersionEntity;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.db.bean.DfuInfo;
import com.lanriren.band.dfu.DeviceInfoHelper;
import com.lanriren.band.event.ConnectStateEvent;
import com.lanriren.band.event.DeviceFeatureUpdate;
import com.lanriren.band.event.DeviceHeartRatePlusEvent;
import com.lanriren.band.event.DevicePressureLevel;
import com.lanriren.band.event.ShareInfoEvent;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.models.DeviceFeatures;
import com.lanriren.band.mvp.presenter.DeviceUpdateLitePresenter;
import com.lanriren.band.mvp.presenter.MainDevicePresenter;
import com.lanriren.band.mvp.presenter.UserInfoPresenter;
import com.lanriren.band.mvp.presenter.WeatherForecastPresenter;
import com.lanriren.band.ui.activity.DeviceBindActivity;
import com.lanriren.band.ui.activity.DeviceVersionActivity;
import com.lanriren.band.ui.activity.FirmwareOtaUpdateActivity;
import com.lanriren.band.ui.activity.base.HomeBaseFragment;
import com.lanriren.band.ui.activity.device.BandFileUpdateActivity;
import com.lanriren.band.ui.view.InnerDonutsView;
import com.lanriren.band.utils.NetworkUtil;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.BindAncsReq;
import com.lanriren.bandapi.req.BpSettingReq;
import com.lanriren.bandapi.req.DndReq;
import com.lanriren.bandapi.req.HeartRateSettingReq;
import com.lanriren.bandapi.req.SetTimeReq;
import com.lanriren.bandapi.req.SimpleKeyReq;
import com.lanriren.bandapi.rsp.BatteryRsp;
import com.lanriren.bandapi.rsp.BpSettingRsp;
import com.lanriren.bandapi.rsp.DndRsp;
import com.lanriren.bandapi.rsp.HeartRateSettingRsp;
import com.lanriren.floatwindow.FloatUtils;
import com.lanriren.floatwindow.FloatWindowManager;
import com.lanriren.floatwindow.LocationUtils;
import com.lanriren.nble.base.BleOperateManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view for four presenters: MainDevicePresenter reports band info through
 * readBandInfoSuccess, WeatherForecastPresenter calls the two weather callbacks,
 * DeviceUpdateLitePresenter reports downloaded files, and UserInfoPresenter is started in initData
 * and asked to write user info on connect.
 */
public class MainDeviceFragment extends HomeBaseFragment implements MainDevicePresenter.MainDeviceView,
        WeatherForecastPresenter.WeatherForecastLite, DeviceUpdateLitePresenter.DeviceUpdateLite,
        UserInfoPresenter.UserInfoView {

    /**
     * Starting value of the pending-read counter. tryLoadInfo resets the counter to 0 before
     * counting, so this value only matters if tryDismissDialog runs before the first tryLoadInfo.
     */
    private static final int RECEIVER_COUNT = 4;

    private int mGetReceiverCount = RECEIVER_COUNT;
    /**
     * Uses -2 for disconnected, 0 for connecting and 1 for connected, as set in onConnectBle,
     * onDisconnectBle, onResume and the ConnectStateEvent handler. A state of -1 is stored as -2
     * there. Tapping the power circle starts a connection only while this is -2.
     */
    private int mConnectState = -2;

    @BindView(R.id.power_circle)
    InnerDonutsView mPowerCircle;
    @BindView(R.id.power_level)
    TextView mPowerLevel;
    @BindView(R.id.state_text)
    TextView mStateText;
    @BindView(R.id.state_logo)
    ImageView mStateLogo;
    @BindView(R.id.point_1)
    ImageView mPoint1;
    @BindView(R.id.point_2)
    ImageView mPoint2;
    @BindView(R.id.point_3)
    ImageView mPoint3;
    @BindView(R.id.disturb_state)
    TextView mDisturbState;
    @BindView(R.id.version_info)
    TextView mVersionInfo;
    @BindView(R.id.pressure_state)
    TextView mPressureState;
    @BindView(R.id.heart_rate_state)
    TextView mHeartRateState;
    @BindView(R.id.pressure_monitor)
    ItemView mPressureGroup;
    @BindView(R.id.heart_rate_monitor)
    ItemView mHeartRateGroup;
    @BindView(R.id.display_settings)
    ItemView mDisplaySettings;
    @BindView(R.id.personalization_settings)
    ItemView mPersonalizationGroup;
    @BindView(R.id.update_toast)
    ImageView mUpdateToast;

    private Context mContext;
    /**
     * Set in updateDevice when the band supports single-page OTA and reports softInfo "DFU". While
     * it is set, a successful latest-version reply opens the OTA screen at once. onResume clears
     * it, as do readBandInfoSuccess with softInfo "APP" and every OTA launch.
     */
    private boolean mDUF = false;
    /**
     * Set in onResume when the band is connected. Cleared when a battery value is drawn by
     * updatePowerByCache or when OTA starts. The mDisconnect handler disconnects only while it is
     * still true.
     */
    private boolean mIsLoading = false;
    /**
     * Holds the ButterKnife binding made in initView. onDestroyView releases it after both
     * handlers are cleared.
     */
    Unbinder mBinder;
    private MainDevicePresenter mDevicePresenter;
    /**
     * Cleared before each readBandInfo call and replaced by the entity passed to
     * readBandInfoSuccess. The display methods read version data from DeviceCache.sVersion
     * instead.
     */
    private VersionEntity mVersionEntity = new VersionEntity();
    private WeatherForecastPresenter mWeatherPresenter;
    private DeviceUpdateLitePresenter mUpdatePresenter;
    private UserInfoPresenter mUserPresenter;

    // Drops the connection if the device info is still loading when this fires.
    private Handler mDisconnect = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The message is delayed, so the fragment may have lost its context by the time it
            // fires.
            if (getContext() != null) {
                boolean isConnected = BleOperateManager.getInstance(getContext()).isConnected();
                Log.i("Jxr35", "======================【准备断开蓝牙】" + "isConnected: " + isConnected
                        + ", mIsLoading: " + mIsLoading);
                // Disconnects only if the link is still up and nothing has cleared mIsLoading
                // since onResume set it, meaning neither a battery value nor an OTA launch has
                // arrived.
                if (getContext() != null && isConnected && mIsLoading) {
                    BleOperateManager.getInstance(getContext()).disconnect();
                }
            }
            return false;
        }
    });
    private boolean mReloadView = true;
    private boolean mIsPause = false;
    private ImageView[] mPoints;

    /**
     * Receives the reply to the latest-firmware query sent by queryLatestVersion. It runs on an
     * OkHttp worker thread, which is why view work is posted through runOnUiThread.
     */
    private final Callback mGetLatestVersion = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Log.i("Jxr35", "获取最新版本失敗");
        }

        @Override
        public void onResponse(Response response) throws IOException {
            int code = response.code();
            // The body is read once into a string, because reading it consumes it. Both branches
            // parse this same string.
            String responseStr = response.body().string();
            // On a non-200 code the body is parsed as JSON and its "message" value is shown as a
            // toast. A body that is not JSON is only printed.
            if (code != 200) {
                Log.i("Jxr35", "获取最新版本失敗 code = " + code);
                try {
                    final JSONObject json = new JSONObject(responseStr);
                    Activity activity = getActivity();
                    // The activity is null once the fragment is detached, and then no toast is
                    // shown.
                    if (activity != null) activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(json.optString("message"));
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONObject json = new JSONObject(responseStr);
                    // A 200 reply carries version, limit, download-url, date and desc.
                    // populateDfuInfo copies the fields the OTA screen needs.
                    final DfuInfo dfuInfo = populateDfuInfo(json);
                    final String latestVersion = json.optString("version");
                    final String limit = json.optString("limit");
                    // The cached VersionEntity is changed in place, so any later read of sVersion
                    // sees the new latestVersion.
                    Object device = DeviceCache.getInstanse().get(DeviceCache.sVersion);
                    if (device != null && device instanceof VersionEntity) {
                        VersionEntity entity = (VersionEntity) device;
                        entity.latestVersion = latestVersion;
                    }
                    // Stored against the current hardware version. queryLatestVersion reads it
                    // back with getLastVersion(hwVersion) on the next query.
                    AppConfig.setLastVersion(AppConfig.getCurrentHVersion(), latestVersion);
                    Log.i("Jxr35", "获取最新版本成功.. latestVersion: " + latestVersion + ", mDUF: " + mDUF);
                    // The band is in DFU mode, so OTA starts at once with the third argument true.
                    // The pending disconnect is cancelled so the link stays up for the update.
                    if (mDUF) {
                        mDUF = false;
                        mIsLoading = false;
                        mDisconnect.removeMessages(0);
                        FirmwareOtaUpdateActivity.start(getContext(), dfuInfo, true);
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateVersionByCache();
                                // An empty limit means no forced update is checked. Otherwise
                                // showForceUpdate decides whether OTA must start.
                                if (!TextUtils.isEmpty(limit)) {
                                    Log.i("Jxr35", "limit = " + limit);
                                    Log.i("Jxr35", "current = " + AppConfig.getCurrentRomVersion());
                                    Log.i("Jxr35", "latestVersion = " + latestVersion);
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

    // Animates the three connecting points in turn.
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Any exception while setting images, such as a view field that is null after
            // unbinding, is printed. The next tick is still scheduled below.
            try {
                // Message 0 lights the first point, 1 lights the second, and any other value
                // lights the third. Only the lit point gets the point_2 image.
                if (msg.what == 0) {
                    mPoint1.setImageResource(R.mipmap.device_manager_connecting_point_2);
                    mPoint2.setImageResource(R.mipmap.device_manager_connecting_point_1);
                    mPoint3.setImageResource(R.mipmap.device_manager_connecting_point_1);
                } else if (msg.what == 1) {
                    mPoint1.setImageResource(R.mipmap.device_manager_connecting_point_1);
                    mPoint2.setImageResource(R.mipmap.device_manager_connecting_point_2);
                    mPoint3.setImageResource(R.mipmap.device_manager_connecting_point_1);
                } else {
                    mPoint1.setImageResource(R.mipmap.device_manager_connecting_point_1);
                    mPoint2.setImageResource(R.mipmap.device_manager_connecting_point_1);
                    mPoint3.setImageResource(R.mipmap.device_manager_connecting_point_2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Messages run 0, 1, 2, 3 and back to 0, each 200 ms apart. Message 2 and message 3
            // both fall into the else branch above, so the third point stays lit for two ticks
            // (400 ms). The loop runs until removeCallbacksAndMessages(null) clears the queue.
            if (msg.what > 2) {
                mHandler.sendEmptyMessageDelayed(0, 200);
            } else {
                mHandler.sendEmptyMessageDelayed(msg.what + 1, 200);
            }
            return false;
        }
    });

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_device, container, false);
        // Fills the @BindView fields and wires onViewClicked. This must run before initData, which
        // builds mPoints from the bound point views.
        mBinder = ButterKnife.bind(this, rootView);
        mPageName = this.getClass().getSimpleName();
        return rootView;
    }

    @Override
    public void initData() {
        mContext = getContext();
        mUserPresenter = new UserInfoPresenter(this);
        // Only the user-info presenter is started here. The other presenters are created and then
        // driven later by connect and feature events.
        mUserPresenter.start();
        mDevicePresenter = new MainDevicePresenter(this);
        mWeatherPresenter = new WeatherForecastPresenter(this);
        mUpdatePresenter = new DeviceUpdateLitePresenter(this);
        // The array is filled from the bound fields, so showPoints and hidePoints work only after
        // initData.
        mPoints = new ImageView[]{mPoint1, mPoint2, mPoint3};
    }

    @Override
    public void initListener() {

    }

    @OnClick({R.id.power_circle, R.id.stability, R.id.band_manager, R.id.schedule_remind, R.id.reminder_settings, R.id.personalization_settings,
            R.id.disturb_mode, R.id.pressure_monitor, R.id.heart_rate_monitor, R.id.display_settings, R.id.common_settings, R.id.firmware_version})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Acts only while disconnected. It checks GPS, then location permission, then
            // Bluetooth and BLE. With no saved MAC address it opens the bind screen; otherwise
            // FloatUtils.connect reconnects to the saved band.
            case R.id.power_circle:
                Log.i("Jxr35", "==========mConnectState: " + mConnectState);
                if (mConnectState == -2) {
                    boolean isGpsEnable = LocationUtils.isGPSEnable(getContext());
                    boolean isPermissionEnable = LocationUtils.isPermissionEnable(getContext());
                    boolean isBluetoothEnable = FloatUtils.isBluetoothEnable();
                    boolean isBleEnable = BleOperateManager.getInstance(getContext()).isBleEnable();
                    Log.i("Jxr35", "isGpsEnable: " + isGpsEnable + ", isPermissionEnable: " + isPermissionEnable
                            + ", isBluetoothEnable: " + isBluetoothEnable + ", isBleEnable: " + isBleEnable);
                    if (!isGpsEnable) {
                        showLocationDialog(true);
                    } else if (!isPermissionEnable) {
                        showLocationDialog(false);
                    } else if (isBluetoothEnable && isBleEnable) {
                        if (TextUtils.isEmpty(AppConfig.getDeviceMacAddress())) {
                            // An anonymous Intent subclass whose instance initializer adds the
                            // "flag" extra (0) and the task flags. The flags let the screen start
                            // from this fragment's context.
                            getContext().startActivity(new Intent(getContext(), DeviceBindActivity.class) {{
                                putExtra("flag", 0);
                                setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            }});
                        } else {
                            FloatUtils.connect(getContext());
                        }
                    } else {
                        showBleDialog();
                    }
                }
                break;
            case R.id.stability:
                UIHelper.showStabilitySettings(mContext);
                break;
            case R.id.band_manager:
                // Runs the same checks as the power circle but looks only at BLE, not the
                // Bluetooth flag. When all pass it opens the device list in mode 0.
                boolean isGpsEnable = LocationUtils.isGPSEnable(getContext());
                boolean isPermissionEnable = LocationUtils.isPermissionEnable(getContext());
                boolean isBluetoothEnable = FloatUtils.isBluetoothEnable();
                boolean isBleEnable = BleOperateManager.getInstance(getContext()).isBleEnable();
                Log.i("Jxr35", "isGpsEnable: " + isGpsEnable + ", isPermissionEnable: " + isPermissionEnable
                        + ", isBluetoothEnable: " + isBluetoothEnable + ", isBleEnable: " + isBleEnable);
                if (!isGpsEnable) {
                    showLocationDialog(true);
                } else if (!isPermissionEnable) {
                    showLocationDialog(false);
                } else if (!isBleEnable) {
                    showBleDialog();
                } else {
                    UIHelper.showDeviceList(mContext, 0);
                }
                break;
            case R.id.schedule_remind:
                UIHelper.showScheduleRemind(mContext);
                break;
            case R.id.reminder_settings:
                UIHelper.showAlarmClock(mContext);
                break;
            case R.id.personalization_settings:
                // Personalization, do-not-disturb and firmware version need a connected band.
                // Without one, only a toast is shown.
                if (!BleOperateManager.getInstance(getActivity()).isConnected()) {
                    showToast(R.string.request_connect);
                } else {
                    UIHelper.showPersonalizationPage(mContext);
                }
                break;
            case R.id.disturb_mode:
                if (!BleOperateManager.getInstance(getActivity()).isConnected()) {
                    showToast(R.string.request_connect);
                } else {
                    UIHelper.showMute(mContext);
                }
                break;
            // These two screens open without a connection check. Their items are hidden while
            // disconnected by updatePressureMonitorItem and updateHeartRateMonitorItem.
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
                if (!BleOperateManager.getInstance(getActivity()).isConnected()) {
                    showToast(R.string.request_connect);
                } else {
                    startActivity(new Intent(mContext, DeviceVersionActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * With isGps true, confirming opens the system location settings; with false, it opens this
     * app's details page. Both use request code 99, which onActivityResult handles.
     */
    public void showLocationDialog(boolean isGps) {
        // Copied into a final local so the anonymous click listener can capture it.
        final boolean goToGps = isGps;
        final Dialog dialog = new Dialog(getContext(), R.style.TransparenceTheme);
        dialog.setContentView(R.layout.dialog_gps);
        dialog.show();
        dialog.findViewById(R.id.btn_loginout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goToGps) {
                    goToLocationService();
                } else {
                    goToApplicationSetting();
                }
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

    private void goToLocationService() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 99);
    }

    private void goToApplicationSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package name from this fragment's context selects this app's details page.
        Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 99);
    }

    /**
     * Uses mContext, which is set in initData, whereas showLocationDialog uses getContext().
     * Confirming asks the system to enable Bluetooth under request code 1.
     */
    private void showBleDialog() {
        final Dialog dialog = new Dialog(mContext, R.style.TransparenceTheme);
        dialog.setContentView(R.layout.dialog_ble);
        dialog.show();
        dialog.findViewById(R.id.btn_loginout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, 1);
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
    protected void processClick(View view) {

    }

    /**
     * Runs when BLE connects. User info and target settings are written even while paused. Loading
     * info and redrawing happen only while the page is visible, and onResume repeats them after a
     * pause.
     */
    @Override
    public void onConnectBle() {
        super.onConnectBle();
        mConnectState = 1;
        Log.i("Jxr35", "MainDeviceFragment.. onConnectBle.. mIsPause: " + mIsPause);
        mUserPresenter.writeUserInfo();
        mDevicePresenter.writeTargetSettings();
        // When paused, the views are left alone. onResume later sees the connection and runs the
        // full load.
        if (mIsPause) return;
        tryLoadInfo();
        updatePowerByCache();
        updateVersionByCache();
        updateDisturbByCache();
        updatePressureByCache();
        updateHeartRateByCache();
    }

    /**
     * Marks the band disconnected, stops the connecting animation and hides every status value and
     * feature item. While paused it only records the state, and onResume redraws later.
     */
    @Override
    public void onDisconnectBle() {
        super.onDisconnectBle();
        mConnectState = -2;
        if (mIsPause) return;
        mStateLogo.setImageResource(R.mipmap.device_manager_disconnect);
        mHandler.removeCallbacksAndMessages(null);
        hidePoints();
        mStateText.setVisibility(View.GONE);
        mPowerCircle.setProgress(0);
        mPowerLevel.setVisibility(View.GONE);
        mDisturbState.setVisibility(View.GONE);
        mVersionInfo.setVisibility(View.GONE);
        mPressureGroup.setVisibility(View.GONE);
        mPressureState.setVisibility(View.GONE);
        mHeartRateGroup.setVisibility(View.GONE);
        mHeartRateState.setVisibility(View.GONE);
        mDisplaySettings.setVisibility(View.GONE);
        mPersonalizationGroup.setVisibility(View.GONE);
    }

    private void obtainPower() {
        Log.i("Jxr35", "==========================[读取设备电量]");
        // An offset of 0 is sent when the band's time is automatic; otherwise the stored manual
        // offset is sent.
        int timeBias = AppConfig.getBandTimeAuto() ? 0 : AppConfig.getBandTimeOffset();
        SetTimeReq setTimeReq = new SetTimeReq(timeBias);
        // Language byte 0 is sent for Chinese locales and 1 for all others. For example, "zh"
        // gives 0 and "en" gives 1.
        byte lan = (byte) (isChineseLanguage(getContext()) ? 0 : 1);
        setTimeReq.setLanguage(lan);
        // The time and ANCS bind requests have no response handler. Only the battery read reports
        // back: it stores the value under sPower, then calls tryDismissDialog even when the status
        // is not 0.
        OdmHandle.getInstance(getContext()).executeReqCmd(setTimeReq, null);
        OdmHandle.getInstance(getContext()).executeReqCmd(new BindAncsReq(), null);
        // The reply is handled as a BatteryRsp. This read is not counted in tryLoadInfo, yet it
        // still lowers the counter. For example, with two counted reads pending (count 2), an
        // early battery reply lowers it to 1, so the dialog then waits for one more reply.
        OdmHandle.getInstance(getContext()).executeReqCmd(new SimpleKeyReq((byte) 3), new IOdmOpResponse<BatteryRsp>() {
            @Override
            public void onDataResponse(BatteryRsp rsp) {
                if (rsp.getStatus() == 0) {
                    Log.i("Jxr35", "==========================[设备电量] " + rsp.getBatteryValue());
                    DeviceCache.getInstanse().put(DeviceCache.sPower, rsp.getBatteryValue());
                    updatePowerByCache();
                }
                tryDismissDialog();
            }

            @Override
            public void onActionResult(int actionCode) {
                Log.i("Jxr35", "==========================[设备电量] actionCode: " + actionCode);
            }
        });
    }

    private boolean isChineseLanguage(Context context) {
        // Uses the language code of the resources' current locale and tests only its ending.
        String language = context.getResources().getConfiguration().locale.getLanguage();
        return language.endsWith("zh");
    }

    /**
     * Reads the band's do-not-disturb setting. Every data response lowers the pending count,
     * whatever its status, and so does an action result with a non-zero code.
     */
    private void obtainDisturb() {
        Log.i("Jxr35", "==========================[读取勿扰设置]");
        OdmHandle.getInstance(getContext()).executeReqCmd(DndReq.getReadInstance(), new IOdmOpResponse<DndRsp>() {
            @Override
            public void onDataResponse(DndRsp rsp) {
                Log.i("Jxr35", "==========================[勿扰设置] getStatus: " + rsp.getStatus());
                if (rsp.getStatus() == 0) {
                    // The entity is built from the reply and stored under sDisturb. Once cached,
                    // tryLoadInfo skips this read on later loads.
                    DisturbEntity entity = new DisturbEntity(rsp);
                    tryDismissDialog();
                    DeviceCache.getInstanse().put(DeviceCache.sDisturb, entity);
                    updateDisturbByCache();
                } else {
                    tryDismissDialog();
                }
            }

            @Override
            public void onActionResult(int actionCode) {
                Log.i("Jxr35", "==========================[勿扰设置] actionCode: " + actionCode);
                if (actionCode != 0) {
                    tryDismissDialog();
                }
            }
        });
    }

    /**
     * Called from updateDevice only when the band supports timed blood-pressure checks. A data
     * response lowers the count only when its status is 0; a failing status leaves the count
     * unchanged, while a non-zero action code lowers it.
     */
    private void obtainPressure() {
        if (getContext() == null) return;
        OdmHandle.getInstance(getContext()).executeReqCmd(BpSettingReq.getReadInstance(), new IOdmOpResponse<BpSettingRsp>() {
            @Override
            public void onDataResponse(BpSettingRsp rsp) {
                // A successful reply is cached under sPressure and redrawn. The cache keeps it for
                // the next resume.
                if (rsp.getStatus() == 0) {
                    PressureEntity entity = new PressureEntity(rsp);
                    tryDismissDialog();
                    DeviceCache.getInstanse().put(DeviceCache.sPressure, entity);
                    updatePressureByCache();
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
     * Called from updateDevice only when the band supports the heart-rate-plus feature.
     */
    private void obtainHeartRate() {
        if (getContext() == null) return;
        OdmHandle.getInstance(getContext()).executeReqCmd(HeartRateSettingReq.getReadInstance(), new IOdmOpResponse<HeartRateSettingRsp>() {
            @Override
            public void onDataResponse(HeartRateSettingRsp rsp) {
                // Same counting rule as obtainPressure. The enable flag is stored as a Boolean
                // under sHeartRateEnable.
                if (rsp.getStatus() == 0) {
                    tryDismissDialog();
                    DeviceCache.getInstanse().put(DeviceCache.sHeartRateEnable, rsp.isEnable());
                    updateHeartRateByCache();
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
     * Needs a cached VersionEntity with both a hardware and a firmware version; otherwise nothing
     * is sent. Both branches send the same request. When a version is already stored, it is first
     * copied into the entity so there is a value before the reply arrives.
     */
    private void queryLatestVersion() {
        Object device = DeviceCache.getInstanse().get(DeviceCache.sVersion);
        if (device != null && device instanceof VersionEntity) {
            VersionEntity entity = (VersionEntity) device;
            String hwVersion = entity.hwVersion;
            String fwVersion = entity.fwVersion;
            Log.i("Jxr35", "==========================【固件版本】: " + fwVersion + ", 【硬件版本】: " + hwVersion
                    + ", 【最新版本】: " + AppConfig.getLastVersion(hwVersion));
            if (TextUtils.isEmpty(hwVersion) || TextUtils.isEmpty(fwVersion)) return;
            if (TextUtils.isEmpty(AppConfig.getLastVersion(hwVersion))) {
                // The reply goes to mGetLatestVersion, which may store a new latest version or
                // start OTA.
                OkHttpUtils.getRecentVersion(mGetLatestVersion, hwVersion, fwVersion);
            } else {
                entity.latestVersion = AppConfig.getLastVersion(hwVersion);
                OkHttpUtils.getRecentVersion(mGetLatestVersion, hwVersion, fwVersion);
            }
        }
    }

    /**
     * Delivered by EventBus on the main thread. A reload value of false makes the next onResume
     * skip its reload once, after which the flag returns to true.
     */
    public void onEventMainThread(ShareInfoEvent event) {
        mReloadView = event.reload;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("Jxr35", "MainDeviceFragment.. onResume.. mReloadView: " + mReloadView);
        // Each resume clears DFU mode and the paused flag before deciding whether to reload.
        mDUF = false;
        mIsPause = false;
        if (!mReloadView) {
            mReloadView = true;
            return;
        }
        // Connected: shows the connected logo, starts tryLoadInfo and arms the 15000 ms disconnect
        // timer (30000 / 2). Battery text stays hidden until a reply is drawn.
        if (BleOperateManager.getInstance(getActivity()).isConnected()) {
            mStateLogo.setImageResource(R.mipmap.device_manager_connected);
            mHandler.removeCallbacksAndMessages(null);
            hidePoints();
            mConnectState = 1;
            // Replies come back asynchronously, so setting mIsLoading after this call still comes
            // before any battery value is drawn.
            tryLoadInfo();
            mIsLoading = true;
            // If a battery value is already cached, updatePowerByCache at the end of this method
            // cancels this timer and clears mIsLoading straight away.
            mDisconnect.sendEmptyMessageDelayed(0, 30000 / 2);
            mStateText.setVisibility(View.GONE);
            mPowerLevel.setVisibility(View.GONE);
            mPowerCircle.setProgress(0);
        } else {
            // Not connected, so the state comes from FloatWindowManager. A value of -2 or -1 shows
            // the disconnected logo, and 0 starts the point animation at tick 0. Any other value
            // keeps the current logo.
            mConnectState = FloatWindowManager.getInstance().mState;
            Log.i("Jxr35", "onResume.. mConnectState: " + mConnectState);
            if (mConnectState == -2
                    || mConnectState == -1) {
                mStateLogo.setImageResource(R.mipmap.device_manager_disconnect);
                mHandler.removeCallbacksAndMessages(null);
                hidePoints();
            } else if (mConnectState == 0) {
                mStateLogo.setImageResource(R.mipmap.device_manager_connecting_bg);
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessage(0);
                showPoints();
            }
            mStateText.setVisibility(View.GONE);
            mPowerCircle.setProgress(0);
            mPowerLevel.setVisibility(View.GONE);
            mDisturbState.setVisibility(View.GONE);
            mVersionInfo.setVisibility(View.GONE);
            mPressureState.setVisibility(View.GONE);
            mHeartRateState.setVisibility(View.GONE);
        }
        // Runs in both branches, so values cached from an earlier session are drawn even while
        // disconnected.
        updatePowerByCache();
        updateVersionByCache();
        updateDisturbByCache();
        updatePressureByCache();
        updateHeartRateByCache();
        updatePersonalizationSetting();
        updatePressureMonitorItem();
        updateHeartRateMonitorItem();
        updateDeviceDisplayItem();
        deviceFileUpdate();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Read by onConnectBle and onDisconnectBle, which skip view work while this is true.
        mIsPause = true;
    }

    private void updatePowerByCache() {
        try {
            Object object = DeviceCache.getInstanse().get(DeviceCache.sPower);
            if (object != null && object instanceof Integer) {
                // Draws only when an Integer is cached. For example, 85 gives the text "85%" and a
                // progress of 306 (85 × 3.6).
                String power = (int) object + "%";
                mStateLogo.setImageResource(R.mipmap.device_manager_connected);
                mHandler.removeCallbacksAndMessages(null);
                hidePoints();
                // Battery percentage mapped to degrees of the circle.
                mPowerCircle.setProgress((int) ((int) object * 3.6F));
                mPowerLevel.setVisibility(View.VISIBLE);
                mPowerLevel.setText(power);
                mStateText.setVisibility(View.VISIBLE);
                mStateText.setText(R.string.device_connect_count);
                // A drawn battery value counts as a finished load: the pending disconnect is
                // cancelled and mIsLoading is cleared.
                mDisconnect.removeMessages(0);
                mIsLoading = false;
            } else {
                // With no cached battery value, the circle is emptied and the percentage hidden.
                mPowerCircle.setProgress(0);
                mPowerLevel.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Battery is re-read on every call. Disturb settings (sDisturb) and version info (sVersion) are read
     * only when DeviceCache has no entry, and only those two reads add to mGetReceiverCount. The
     * dialog shows only when at least one counted read is pending. With version info cached,
     * updateDevice runs at once instead of waiting for readBandInfoSuccess.
     */
    private void tryLoadInfo() {
        mGetReceiverCount = 0;
        obtainPower();
        if (DeviceCache.getInstanse().get(DeviceCache.sDisturb) == null) {
            obtainDisturb();
            mGetReceiverCount++;
        }
        if (DeviceCache.getInstanse().get(DeviceCache.sVersion) == null) {
            // The reused entity is cleared before a new read so no stale fields stay in it.
            mVersionEntity.clear();
            mDevicePresenter.readBandInfo();
            mGetReceiverCount++;
        } else {
            // Version info is already cached, so feature fetching starts now instead of waiting
            // for readBandInfoSuccess.
            updateDevice();
        }
        if (mGetReceiverCount > 0) {
            showMyDialog();
        }
    }

    /**
     * Needs a cached VersionEntity with non-empty hardware and firmware versions. DeviceFeatures
     * is fetched for that pair, and its listener runs the rest of the work on the UI thread.
     */
    private void updateDevice() {
        if (getContext() == null) return;
        Object device = DeviceCache.getInstanse().get(DeviceCache.sVersion);
        if (device != null && device instanceof VersionEntity) {
            final VersionEntity entity = (VersionEntity) device;
            final String hVersion = entity.hwVersion;
            final String rVersion = entity.fwVersion;
            final String softInfo = entity.softInfo;
            Log.i("Jxr35", "updateDevice.. hVersion: " + hVersion + ", rVersion: " + rVersion + ", softInfo: " + softInfo);
            DeviceFeatures.DeviceFeaturesFechedListener listener = new DeviceFeatures.DeviceFeaturesFechedListener() {
                @Override
                public void onDeviceFeaturesFeched() {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(hVersion) && !TextUtils.isEmpty(rVersion)) {
                                    // Lets other screens refresh their feature-dependent state,
                                    // then refreshes this page's items, the weather and the
                                    // file-update check.
                                    EventBus.getDefault().post(new DeviceFeatureUpdate());
                                    EventBus.getDefault().post(new DeviceHeartRatePlusEvent(DeviceFeatures.isSupportHeartRatePlus()));
                                    EventBus.getDefault().post(new DevicePressureLevel(DeviceFeatures.getBloodLevel()));
                                    updatePersonalizationSetting();
                                    updatePressureMonitorItem();
                                    updateHeartRateMonitorItem();
                                    updateDeviceDisplayItem();
                                    loadWeatherForecast();
                                    deviceFileUpdate();
                                }
                                // The pressure and heart-rate reads are sent only when the band
                                // reports support for them.
                                if (DeviceFeatures.isSupportRegularlyBloodPressure()) {
                                    obtainPressure();
                                }
                                if (DeviceFeatures.isSupportHeartRatePlus()) {
                                    obtainHeartRate();
                                }
                                // The band supports single-page OTA and reports it is in DFU mode,
                                // so the counter is zeroed. The next reply lowers it to -1, which
                                // still closes the dialog.
                                if (DeviceFeatures.isSupportSinglePageOta() && "DFU".equalsIgnoreCase(softInfo)) {
                                    Log.i("Jxr35", "updateDevice.. mDUF = true");
                                    mDUF = true;
                                    mGetReceiverCount = 0;
                                }
                                if (getContext() == null) return;
                                // Offline in DFU mode, an error dialog is shown instead of the
                                // upload. Offline outside DFU mode, the upload is still tried, and
                                // its failure also leads to queryLatestVersion.
                                if (!NetworkUtil.isNetworkConnected(getContext()) && mDUF) {
                                    showErrorNetDialog();
                                } else {
                                    // The upload result is not inspected: success and failure both
                                    // go on to queryLatestVersion.
                                    OkHttpUtils.updateDevice(hVersion, rVersion, new Callback() {
                                        @Override
                                        public void onFailure(Request request, IOException e) {
                                            Log.i("Jxr35", "==========================[上传设备信息失败]");
                                            queryLatestVersion();
                                        }

                                        @Override
                                        public void onResponse(Response response) {
                                            Log.i("Jxr35", "==========================[上传设备信息成功]");
                                            try {
                                                // The body is closed without being read, which
                                                // releases the response.
                                                response.body().close();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            queryLatestVersion();
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            };
            // The listener is registered only when both versions are present, so an empty version
            // skips feature fetching entirely.
            if (!TextUtils.isEmpty(hVersion) && !TextUtils.isEmpty(rVersion)) {
                DeviceFeatures.updateDeviceFeatures(hVersion, rVersion, listener);
            }
        }
    }

    private void showErrorNetDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.dfu_net_error)
                .setPositiveButton(R.string.setting_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Shows on or off from the cached DisturbEntity and hides the text when nothing is cached. It
     * returns early without a context.
     */
    private void updateDisturbByCache() {
        if (getContext() == null) return;
        Object device = DeviceCache.getInstanse().get(DeviceCache.sDisturb);
        if (device != null && device instanceof DisturbEntity) {
            mDisturbState.setVisibility(View.VISIBLE);
            DisturbEntity entity = (DisturbEntity) device;
            if (entity.enable) {
                mDisturbState.setText(getString(R.string.find_on));
            } else {
                mDisturbState.setText(getString(R.string.find_off));
            }
        } else {
            mDisturbState.setVisibility(View.GONE);
        }
    }

    private void updateVersionByCache() {
        try {
            Object object = DeviceCache.getInstanse().get(DeviceCache.sVersion);
            if (object != null && object instanceof VersionEntity) {
                mVersionInfo.setVisibility(View.VISIBLE);
                VersionEntity entity = (VersionEntity) object;
                mVersionInfo.setText(entity.fwVersion);
                // INVISIBLE keeps the notice's space in the layout, while the version text uses
                // GONE when no version is cached.
                boolean isNeedShow = DeviceInfoHelper.isNoticeNeedShow();
                if (isNeedShow) {
                    mUpdateToast.setVisibility(View.VISIBLE);
                } else {
                    mUpdateToast.setVisibility(View.INVISIBLE);
                }
            } else {
                mUpdateToast.setVisibility(View.INVISIBLE);
                mVersionInfo.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updatePressureByCache() {
        // Uses isAdded rather than a context check, so a detached fragment never calls getString.
        if (!isAdded()) return;
        Object device = DeviceCache.getInstanse().get(DeviceCache.sPressure);
        if (device != null && device instanceof PressureEntity) {
            mPressureState.setVisibility(View.VISIBLE);
            PressureEntity entity = (PressureEntity) device;
            if (entity.enable) {
                mPressureState.setText(getString(R.string.find_on));
            } else {
                mPressureState.setText(getString(R.string.find_off));
            }
        } else {
            mPressureState.setVisibility(View.GONE);
        }
    }

    private void updateHeartRateByCache() {
        if (getContext() == null) return;
        Object object = DeviceCache.getInstanse().get(DeviceCache.sHeartRateEnable);
        if (object != null) {
            mHeartRateState.setVisibility(View.VISIBLE);
            // sHeartRateEnable is expected to hold the Boolean stored by obtainHeartRate; any other type
            // throws on this cast.
            boolean enable = (boolean) object;
            if (enable) {
                mHeartRateState.setText(getString(R.string.find_on));
            } else {
                mHeartRateState.setText(getString(R.string.find_off));
            }
        } else {
            mHeartRateState.setVisibility(View.GONE);
        }
    }

    /**
     * Shows personalization only when connected and the band supports custom pages. Unlike the
     * other items, its view field is null-checked.
     */
    private void updatePersonalizationSetting() {
        boolean isConnected = BleOperateManager.getInstance(getActivity()).isConnected();
        boolean isSupportCustom = DeviceFeatures.isSupportDiyPersonalizedPage();
        Log.i("Jxr35", "==========[个性化设置选项] isConnected:" + isConnected + ", isSupportCustom: " + isSupportCustom
                + ", device: " + AppConfig.getDeviceName() + ", version: " + AppConfig.getCurrentHVersion());
        if (isConnected && isSupportCustom) {
            if (mPersonalizationGroup != null) {
                mPersonalizationGroup.setVisibility(View.VISIBLE);
            }
        } else {
            if (mPersonalizationGroup != null) {
                mPersonalizationGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The timed blood-pressure item needs both a live connection and feature support.
     */
    private void updatePressureMonitorItem() {
        boolean isConnected = BleOperateManager.getInstance(getActivity()).isConnected();
        boolean isSupportRegularPressure = DeviceFeatures.isSupportRegularlyBloodPressure();
        Log.i("Jxr35", "==========[血压定时测量选项] isConnected: " + isConnected + ", isSupportRegularPressure: " + isSupportRegularPressure);
        if (isConnected && isSupportRegularPressure) {
            mPressureGroup.setVisibility(View.VISIBLE);
        } else {
            mPressureGroup.setVisibility(View.GONE);
        }
    }

    /**
     * The timed heart-rate item needs both a live connection and the heart-rate-plus feature.
     */
    private void updateHeartRateMonitorItem() {
        boolean isConnected = BleOperateManager.getInstance(getActivity()).isConnected();
        boolean isSupportRatePlus = DeviceFeatures.isSupportHeartRatePlus();
        Log.i("Jxr35", "==========[心率定时测量选项] isConnected: " + isConnected + ", isSupportRatePlus: " + isSupportRatePlus);
        if (isConnected && isSupportRatePlus) {
            mHeartRateGroup.setVisibility(View.VISIBLE);
        } else {
            mHeartRateGroup.setVisibility(View.GONE);
        }
    }

    /**
     * The band display item needs both a live connection and display support.
     */
    private void updateDeviceDisplayItem() {
        boolean isConnected = BleOperateManager.getInstance(getActivity()).isConnected();
        boolean isSupportDisplay = DeviceFeatures.isSupportDeviceDisplay();
        Log.i("Jxr35", "==========[手环显示选项] isConnected: " + isConnected + ", isSupportDisplayItem: " + isSupportDisplay);
        if (isConnected && isSupportDisplay) {
            mDisplaySettings.setVisibility(View.VISIBLE);
        } else {
            mDisplaySettings.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the presenter's weather load. Both its success and failure callbacks then call
     * sendWeatherForecast.
     */
    private void loadWeatherForecast() {
        boolean isConnected = BleOperateManager.getInstance(getActivity()).isConnected();
        boolean isSupportWeatherForecast = DeviceFeatures.isSupportWeatherForecast();
        Log.i("Jxr35", "==========拉取服务器天气数据.. isConnected: " + isConnected
                + ", isSupportWeatherForecast: " + isSupportWeatherForecast);
        if (isConnected && isSupportWeatherForecast) {
            mWeatherPresenter.loadWeatherForecastLite();
        }
    }

    /**
     * init runs before start on each call. Downloaded files arrive in onLoadDeviceFileComplete or
     * onLoadAGPSFileComplete.
     */
    private void deviceFileUpdate() {
        boolean isConnected = BleOperateManager.getInstance(getActivity()).isConnected();
        boolean isSupportDeviceUpdate = DeviceFeatures.isSupportDeviceUpdate();
        Log.i("Jxr35", "==========文件更新数据查询.. deviceFileUpdate.. "
                + "isConnected: " + isConnected + ", isSupportDeviceUpdate: " + isSupportDeviceUpdate);
        if (isConnected && isSupportDeviceUpdate) {
            mUpdatePresenter.init();
            mUpdatePresenter.start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 is the Bluetooth enable prompt. Any other result shows nothing.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The device list opens only when the user accepts. A cancel shows the off
                    // toast.
                    UIHelper.showDeviceList(mContext, 0);
                    showToast(getString(R.string.ble_show_on));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    showToast(getString(R.string.ble_show_off));
                }
                break;
            // Request code 99 is the return from location or app settings. Both GPS and permission
            // are checked again; if either is still off, nothing happens. Otherwise the device
            // list opens, or the Bluetooth dialog if BLE is off.
            case 99:
                boolean isGpsEnable = LocationUtils.isGPSEnable(getContext());
                boolean isPermissionEnable = LocationUtils.isPermissionEnable(getContext());
                if (isGpsEnable && isPermissionEnable) {
                    boolean isBleEnable = BleOperateManager.getInstance(getActivity()).isBleEnable();
                    if (isBleEnable) {
                        UIHelper.showDeviceList(mContext, 0);
                    } else {
                        showBleDialog();
                    }
                }
                break;
        }
    }

    /**
     * optString returns an empty string for a missing key, so none of these fields are null.
     */
    private DfuInfo populateDfuInfo(JSONObject json) {
        DfuInfo dfuInfo = new DfuInfo();
        String downloadUrl = json.optString("download-url");
        String date = json.optString("date");
        String desc = json.optString("desc");
        String version = json.optString("version");
        dfuInfo.setDownloadUrl(downloadUrl);
        dfuInfo.setDate(date);
        dfuInfo.setDesc(desc);
        dfuInfo.setVersion(version);
        return dfuInfo;
    }

    public void showForceUpdate(final String limit, final DfuInfo dfuInfo) {
        // Runs when compareVersion(current, limit) is true or the band is in DFU mode. The battery
        // must be above 30: 31 starts OTA with the third argument false, while 30 shows the
        // low-battery toast. With no cached battery value, nothing happens.
        if (DeviceInfoHelper.compareVersion(DeviceInfoHelper.getCurrentVersion(), limit) || mDUF) {
            Object object = DeviceCache.getInstanse().get(DeviceCache.sPower);
            if (object != null && object instanceof Integer) {
                if ((int) object > 30) {
                    mDUF = false;
                    mIsLoading = false;
                    mDisconnect.removeMessages(0);
                    FirmwareOtaUpdateActivity.start(getContext(), dfuInfo, false);
                } else {
                    showToast(getString(R.string.enough_electric));
                }
            }
        }
    }

    /**
     * Lowers the count and closes the dialog once it reaches zero or below. The count can go
     * negative, for example 0 to -1, and that still closes the dialog.
     */
    private void tryDismissDialog() {
        mGetReceiverCount--;
        if (mGetReceiverCount <= 0) {
            dismissMyDialog();
        }
    }

    /**
     * A softInfo of "APP" clears DFU mode. updateDevice then reads version data from DeviceCache,
     * not from this argument.
     */
    @Override
    public void readBandInfoSuccess(VersionEntity entity) {
        Log.i("Jxr35", "==========================[读取版本数据成功] entity: " + entity);
        if ("APP".equalsIgnoreCase(entity.softInfo)) {
            mDUF = false;
        }
        mVersionEntity = entity;
        updateDevice();
    }

    /**
     * The forecast is sent to the band after a failed sync as well as after a successful one.
     */
    @Override
    public void syncWeatherForecastFailure() {
        sendWeatherForecast();
    }

    @Override
    public void syncWeatherForecastSuccessful() {
        sendWeatherForecast();
    }

    /**
     * Sends only when the band is connected and supports weather forecasts.
     */
    private void sendWeatherForecast() {
        boolean isConnected = BleOperateManager.getInstance(getActivity()).isConnected();
        boolean isSupportWeatherForecast = DeviceFeatures.isSupportWeatherForecast();
        Log.i("Jxr35", "sendWeatherForecast.. isConnected: " + isConnected + ", isSupportWeatherForecast: "
                + isSupportWeatherForecast);
        if (isConnected && isSupportWeatherForecast) {
            mWeatherPresenter.sendWeatherForecast();
        }
    }

    @Override
    public void onDeviceNeedFile(boolean needFileUpdate) {

    }

    /**
     * Starts a file update only when connected, supported and not reading sport data, and only if
     * at least one file was downloaded.
     */
    @Override
    public void onLoadDeviceFileComplete(ArrayList<DeviceFile> deviceFiles) {
        Log.i("Jxr35", "==========下载文件完成.. deviceFiles: " + deviceFiles);
        boolean isConnected = BleOperateManager.getInstance(getActivity()).isConnected();
        boolean isSupportDeviceUpdate = DeviceFeatures.isSupportDeviceUpdate();
        boolean isReadSportData = AppConfig.getReadSportPlusData();
        boolean isFileNotEmpty = deviceFiles != null && deviceFiles.size() > 0;
        Log.i("Jxr35", "==========准备文件更新.. isConnected: " + isConnected + ", isSupportDeviceUpdate: " + isSupportDeviceUpdate
                + ", isReadSportData: " + isReadSportData + ", isFileNotEmpty: " + isFileNotEmpty);
        if (isConnected && isSupportDeviceUpdate && !isReadSportData && isFileNotEmpty) {
            BandFileUpdateActivity.start(getContext(), deviceFiles);
        }
    }

    @Override
    public void onLoadDeviceFileFailure() {

    }

    /**
     * Starts an AGPS file update when connected, supported, AGPS is on and sport data is not being
     * read. The file list is passed on without an emptiness check.
     */
    @Override
    public void onLoadAGPSFileComplete(ArrayList<DeviceFile> deviceFiles) {
        Log.i("Jxr35", "==========下载文件完成（AGPS）.. deviceFiles: " + deviceFiles);
        boolean isConnected = BleOperateManager.getInstance(getActivity()).isConnected();
        boolean isSupportAGPS = DeviceFeatures.isSupportAGPS();
        boolean isReadSportData = AppConfig.getReadSportPlusData();
        // sAgps must hold a Boolean. Anything else, or no entry, counts as false.
        Object entity = DeviceCache.getInstanse().get(DeviceCache.sAgps);
        boolean isOpenAGPS = false;
        if (entity != null && entity instanceof Boolean) {
            isOpenAGPS = (boolean) entity;
        }
        Log.i("Jxr35", "==========准备文件更新.. isConnected: " + isConnected
                + ", isSupportAGPS: " + isSupportAGPS + ", isOpenAGPS: " + isOpenAGPS
                + ", isReadSportData: " + isReadSportData);
        if (isConnected && isSupportAGPS && isOpenAGPS && !isReadSportData) {
            BandFileUpdateActivity.start(getContext(), deviceFiles, true);
        }
    }

    /**
     * Delivered by EventBus on the main thread. Only the logo and the point animation change here.
     * Loading info on connect happens in onConnectBle.
     */
    public void onEventMainThread(ConnectStateEvent event) {
        if (event.mConnectState == -2
                || event.mConnectState == -1) {
            // Stored as -2 so a power-circle tap can start a new connection.
            mConnectState = -2;
            mStateLogo.setImageResource(R.mipmap.device_manager_disconnect);
            mHandler.removeCallbacksAndMessages(null);
            hidePoints();
            Log.i("Jxr35", "==========[DISCONNECTED].. hidePoints...");
        } else if (event.mConnectState == 0) {
            mConnectState = 0;
            mStateLogo.setImageResource(R.mipmap.device_manager_connecting_bg);
            mHandler.removeCallbacksAndMessages(null);
            // Restarts the animation from the first point. The earlier clear keeps two loops from
            // running at once.
            mHandler.sendEmptyMessage(0);
            showPoints();
            Log.i("Jxr35", "==========[CONNECTING].. showPoints...");
        } else if (event.mConnectState == 1) {
            mConnectState = 1;
            mStateLogo.setImageResource(R.mipmap.device_manager_connected);
            mHandler.removeCallbacksAndMessages(null);
            hidePoints();
            Log.i("Jxr35", "==========[CONNECTED].. hidePoints...");
        }
    }

    /**
     * mPoints is built in initData, so this and hidePoints need initData to have run.
     */
    private void showPoints() {
        for (ImageView point : mPoints) {
            point.setVisibility(View.VISIBLE);
        }
    }

    private void hidePoints() {
        for (ImageView point : mPoints) {
            point.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both handlers are cleared before unbinding so no queued tick or delayed disconnect runs
        // against unbound views.
        mHandler.removeCallbacksAndMessages(null);
        mDisconnect.removeCallbacksAndMessages(null);
        mBinder.unbind();
    }
}
