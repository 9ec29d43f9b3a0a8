/*
 * Lets the user find and bind a Bluetooth band, or unbind the saved one, and syncs the remote
 * device list once a connection succeeds. onResume picks the view: a saved name and address show
 * the info layout, otherwise a BLE scan fills the adapter with filtered results. Tapping a result
 * connects directly and saves the device in AppConfig, and mConnectCallback then finishes the
 * flow. On connect, syncRemoteDevice fetches the remote list, deletes every entry it finds, and
 * adds this device once all deletes have answered. The skip flag from the launching intent decides
 * whether the screen ends in the introduction or in MainActivity.
 */
package com.lanriren.band.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceEntity;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.AppManager;
import com.lanriren.band.common.DeviceConfig;
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.event.StopConnectEvent;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.service.MyConnModel;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.activity.device.DeviceBindTipsActivity;
import com.lanriren.band.ui.adapter.DeviceAdapter;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.LogUtil;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.SimpleKeyReq;
import com.lanriren.nble.base.BleOperateManager;
import com.lanriren.nble.base.BleScannerHelper;
import com.lanriren.nble.base.SimpleConnectionChangeListener;
import com.lanriren.system.SystemTools;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceBindActivity extends DeviceBaseActivity{
    /**
     * Intent extra key read in initUI; when true the title bar offers skip instead of back and
     * help, and a successful connection leads to the introduction rather than MainActivity.
     */
    private static final String SHOW_SKIP = "show_skip_title";
    private TitleBar mTitleBar;
    private ListView mDeviceList;
    private ImageView mDeviceTip;
    private ImageView mSearchLogo;
    private TextView mDeviceName,mDeviceUnbind;
    private TextView mDeviceSearch;
    /**
     * Scan results shown in the list; cleared at each startScan and only added to, never
     * reordered.
     */
    private ArrayList<DeviceEntity> mDevices = new ArrayList<>();
    private DeviceAdapter mDeviceAdapter;
    private Animation mRotateAnimation;
    /**
     * Device being connected or bound: set from saved values in onResume or from a tapped list
     * item, then read by onConnected to update the view and AppConfig.
     */
    private DeviceEntity mCurrentDevice;
    private ViewGroup mLayoutInfo,mLayoutSearch;
    private boolean mShowSkip = false;
    /**
     * Bound to the main looper so the delayed finish after a skip-mode connection runs on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Number of remote delete calls still awaiting a reply; when it reaches zero the local device
     * is added.
     */
    private AtomicInteger mPendingDeletes = new AtomicInteger(0);
    /**
     * Launches this screen; the boolean becomes the skip flag above.
     */
    public static void showDeviceBindActivity(Context context, boolean show){
        Intent intent = new Intent(context, DeviceBindActivity.class);
        intent.putExtra(SHOW_SKIP, show);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_binding_device);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mDeviceTip = (ImageView) findViewById(R.id.device_tip);
        mDeviceList = (ListView) findViewById(R.id.device_list);
        // The header holds no data and is not selectable, so taps on it never reach the item
        // listener and getItem returns no DeviceEntity for it.
        View header = LayoutInflater.from(this).inflate(R.layout.header_device_list, mDeviceList, false);
        mDeviceList.addHeaderView(header, null, false);
        mSearchLogo = (ImageView) findViewById(R.id.search_logo);
        mLayoutInfo = (ViewGroup) findViewById(R.id.layout_info);
        mDeviceName = (TextView) findViewById(R.id.device_name);
        mDeviceUnbind = (TextView) findViewById(R.id.device_unbind);
        mLayoutSearch = (ViewGroup) findViewById(R.id.layout_search);
        mDeviceSearch = (TextView) findViewById(R.id.device_search);

        if(getIntent() != null){
            mShowSkip = getIntent().getBooleanExtra(SHOW_SKIP, false);
        }

        // Skip mode shows only the right text action and hides both title bar images; normal mode
        // shows back and help and hides the skip text.
        mTitleBar.setRightTextVisibility(mShowSkip ? View.VISIBLE: View.GONE);
        mTitleBar.setRightImageVisibility(mShowSkip ? View.GONE : View.VISIBLE);
        mTitleBar.setLeftImageVisibility(mShowSkip ? View.GONE : View.VISIBLE);
    }

    @Override
    public void initData() {
        mDeviceAdapter = new DeviceAdapter(this);
        mDeviceList.setAdapter(mDeviceAdapter);
        // Marks this screen as on top; onDestroy clears the flag.
        AppConfig.setDeviceBindInTop(true);
        showTipsAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts true on resume and false in onPause, so the two events bracket the time this
        // screen is visible.
        EventBus.getDefault().post(new StopConnectEvent(true));
        String deviceName = AppConfig.getDeviceName();
        String deviceAddress = AppConfig.getDeviceMacAddress();
        Log.i("DevTag", "name: " + deviceName + ", address: " + deviceAddress);
        // Both saved values must be non-empty to count as bound; an unbind clears both, so the
        // next resume falls through to the connection check.
        if(!TextUtils.isEmpty(deviceAddress) && !TextUtils.isEmpty(deviceName)){
            Log.i("DevTag", "address not empty");
            mLayoutInfo.setVisibility(View.VISIBLE);
            mLayoutSearch.setVisibility(View.GONE);
            mDeviceName.setVisibility(View.VISIBLE);
            mDeviceName.setText(deviceName);
            mCurrentDevice = new DeviceEntity(deviceName, deviceAddress, 0);
        }else if(!BleOperateManager.getInstance(this).isConnected()){
            Log.i("DevTag", "not connect");
            mLayoutInfo.setVisibility(View.GONE);
            mLayoutSearch.setVisibility(View.VISIBLE);
            // Scanning starts only with Bluetooth on; otherwise UIHelper prompts the user, and the
            // search button in processClick retries later.
            if(BleOperateManager.getInstance(this).isBleEnable()){
                startScan();
            }else {
                UIHelper.enableByTip(this);
            }
        }
        // Registered on every resume and removed in onPause, so connection callbacks only reach
        // this screen while it is visible.
        BleOperateManager.getInstance(this).addOnConnectionChangeListener(mConnectCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().post(new StopConnectEvent(false));
        BleOperateManager.getInstance(this).removeOnConnectionChangeListener(mConnectCallback);
    }

    @Override
    protected void onDestroy() {
        // Stops the infinite fade started in showTipsAnimation.
        mDeviceTip.clearAnimation();
        BleScannerHelper.getScannerInstance().stopScan();
        AppConfig.setDeviceBindInTop(false);
        super.onDestroy();
    }

    /**
     * Handles connection results for taps made on this screen; disconnect and connecting events
     * are ignored.
     */
    private final SimpleConnectionChangeListener mConnectCallback = new SimpleConnectionChangeListener() {

        @Override
        public void onConnected() {
            showToast(R.string.connect_succeed);
            // Clears the names of alarm slots 0 to 2 so a newly bound band starts with empty alarm
            // labels.
            AppConfig.setAlarmName(0, "");
            AppConfig.setAlarmName(1, "");
            AppConfig.setAlarmName(2, "");
            dismissMyDialog();
            // Runs asynchronously; its add request reads the name and address from AppConfig when
            // it is sent, and the item click has already saved them.
            syncRemoteDevice();
            notifyBand();
            if(mCurrentDevice != null){
               mLayoutSearch.setVisibility(View.GONE);
               mLayoutInfo.setVisibility(View.VISIBLE);
               mDeviceName.setVisibility(View.VISIBLE);
               mDeviceName.setText(mCurrentDevice.name);
                AppConfig.setDeviceName(mCurrentDevice.name);
                AppConfig.setDeviceMacAddress(mCurrentDevice.address);
            }
            // Skip mode opens the introduction and finishes one second later on mHandler; normal
            // mode opens MainActivity with argument 3 and finishes at once.
            if(mShowSkip){
                AppConfig.setInitGuideHelp(true);
                UIHelper.showIntroduction(DeviceBindActivity.this, 0);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }else {
                MainActivity.showMainActivity(DeviceBindActivity.this, 3);
                finish();
            }
        }

        @Override
        public void onDisconnected() {

        }

        @Override
        public void onConnecting() {

        }

        @Override
        public void onConnectedFailed(int reason) {
            // A failed connection only closes the progress dialog; the scan list stays so the user
            // can tap again or retry the search.
            dismissMyDialog(true);
        }
    };

    /**
     * Makes the remote list hold only this device: an empty list leads straight to addMyDevice,
     * otherwise clearDevices deletes each entry and then adds. Failures and non-200 codes are only
     * logged, so nothing is retried.
     */
    private void syncRemoteDevice(){
        OkHttpUtils.listDevice(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.log("获取远程设备列表失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int status = response.code();
                // The body is read fully before the status check, which also consumes and releases
                // it on error codes.
                String info = response.body().string();
                if(status != 200){
                    LogUtil.log("获取远程设备列表失败 code = " + status);
                }else {
                    List<String> deviceList = getDeviceList(info);
                    if(deviceList.size() == 0){
                        addMyDevice();
                    }else {
                        clearDevices(deviceList);
                    }
                }
            }
        });

    }

    /**
     * Reads the "device-id" string of each object in a JSON array. A parse error ends the loop and
     * returns what was collected so far: for an array of two objects where only the first has
     * "device-id", the result holds one id. Invalid JSON yields an empty list, which leads
     * syncRemoteDevice to add without deleting.
     */
    private List<String> getDeviceList(String json){
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for(int i = 0; i < array.length(); i++){
                JSONObject object = array.getJSONObject(i);
                String deviceId = object.getString("device-id");
                list.add(deviceId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private void addMyDevice(){
        // Registers the band under the saved name and MAC address; the first and fourth arguments
        // are fixed values.
        OkHttpUtils.addDevice("Hero_BAND",
                AppConfig.getDeviceName(),
                AppConfig.getDeviceMacAddress(),
                "",
                new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        LogUtil.log("添加远程设备失败");
                    }

                    @Override
                    public void onResponse(Response response){
                        int status = response.code();
                        try {
                            // The body is closed unread to release the response; only the status
                            // code matters here.
                            response.body().close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if(status != 200){
                            LogUtil.log("添加远程设备失败 code = " + status);
                        }
                    }
                });
    }

    /**
     * Sets the pending count before sending any request, so each callback, success or failure,
     * decrements it once. With three remote ids the counter starts at 3 and the third reply brings
     * it to 0, which triggers a single addMyDevice.
     */
    private void clearDevices(List<String> deviceList){
        mPendingDeletes.getAndSet(deviceList.size());
        for(String device : deviceList){
            OkHttpUtils.deleteDevice("Hero_BAND",
                    device,
                    new Callback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            LogUtil.log("删除远程设备失败");
                            tryAddMyDevice();
                        }

                        @Override
                        public void onResponse(Response response) {
                            int status = response.code();
                            try {
                                response.body().close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if(status != 200){
                                LogUtil.log("删除远程设备失败 code = " + status);
                            }
                            tryAddMyDevice();
                        }
                    });
        }
    }

    /**
     * Any result at or below zero triggers the add, so the add runs even if every delete failed.
     */
    private void tryAddMyDevice(){
        if(mPendingDeletes.decrementAndGet() <= 0){
            addMyDevice();
        }
    }

    /**
     * Sends a SimpleKeyReq with key 0x10 to the connected band and passes no response handler.
     */
    private void notifyBand(){
        OdmHandle.getInstance(this)
                .executeReqCmd(new SimpleKeyReq((byte) 0x10), null);
    }

    /**
     * The location dialog appears when the GPS provider is off or coarse location is not granted,
     * but scanning still starts behind it. Any exception is printed and the screen is left as far
     * as it got.
     */
    private void startScan() {
        try {
            if(!isGPSEnable() || !isGPSPermissionOpen())
                showGpsDialog();
            mRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.tip_scan_bluetooth);
            mRotateAnimation.setInterpolator(new LinearInterpolator());
            mSearchLogo.startAnimation(mRotateAnimation);
            BleScannerHelper.getScannerInstance().scanDevice(null, mScanCallback);
            mDevices.clear();
            mDeviceAdapter.setData(mDevices);
            mDeviceSearch.setText(R.string.search_band);
            // Removing the listener blocks repeated scans while one runs; stopScan puts it back
            // with the retry text.
            mDeviceSearch.setOnClickListener(null);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanFailed(int errorCode) {
            // code 0 signals that the scan has finished
            if(errorCode == 0){
                showToast(R.string.scan_device_complete);
            }
            // Both normal completion and a real failure end here, restoring the retry button and
            // refreshing the list.
            stopScan();
            mDeviceAdapter.setData(mDevices);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Each result is kept only when filterResult accepts its name; a type 2 name loses its
            // first two characters, so "O_Band" is listed as "Band".
            for(ScanResult r : results){
                String name = r.getDevice().getName();
                String address = r.getDevice().getAddress();
                int rssi = r.getRssi();
                Log.i("DevTag", "----> address: " + address + ", " +
                        "name: " + name + ", rssi: " + rssi);
                int type = filterResult(name);
                if(type > 0){
                    String trimName = name;
                    if(type == 2){
                        trimName = name.substring(2);
                    }
                    DeviceEntity entity = new DeviceEntity(trimName, address, rssi);
                    // Duplicates are judged by DeviceEntity equality, so a device reported in
                    // several batches is listed once with its first RSSI.
                    if(!mDevices.contains(entity))
                        mDevices.add(entity);
                }
            }
            mDeviceAdapter.setData(mDevices);
        }
    };

    // -1: not a supported device, 1: matches a known prefix, 2: has an "O_" prefix to strip
    private int filterResult(String device) {
        if (TextUtils.isEmpty(device)) {
            return -1;
        }
        // This check comes before the prefix list, so a name starting with "O_" or "o_" is always
        // type 2 even if it also matches a filter prefix.
        if (device.startsWith("O_") ||
                device.startsWith("o_")) {
            return 2;
        }
        for(String filters : DeviceConfig.sFILTER_PREFIX){
            if(device.startsWith(filters)){
                return 1;
            }
        }
        return -1;
    }

    private void stopScan(){
        // The animation exists only once startScan has run; before that, only the button text and
        // listener are reset.
        if(mRotateAnimation != null) {
            mRotateAnimation.cancel();
            mSearchLogo.clearAnimation();
        }
        mDeviceSearch.setText(R.string.retry_search);
        // Passing the activity routes the next tap to processClick, which starts a new scan.
        mDeviceSearch.setOnClickListener(this);
    }

    public void showGpsDialog(){
        final Dialog dialog = new Dialog(this, R.style.TransparenceTheme);
        dialog.setContentView(R.layout.dialog_gps);
        dialog.show();
        // The confirm button opens the system location settings and then closes the dialog.
        dialog.findViewById(R.id.btn_loginout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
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

    private boolean isGPSEnable(){
        LocationManager locationManager = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private boolean isGPSPermissionOpen() {
        // Only coarse location is checked; any other result from checkSelfPermission counts as not
        // granted.
        int check = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION");
        return (check == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * The dialog closes only through its buttons: touches outside are ignored and the back key is
     * consumed.
     */
    private void showUnbindDialog(){
        final View view = LayoutInflater.from(this)
                .inflate(R.layout.dialog_unbind_device, mLayoutInfo, false);
        final Dialog unbindDialog = new Dialog(this, R.style.TransparenceTheme);
        unbindDialog.setContentView(view);
        view.findViewById(R.id.confirm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindDialog.dismiss();
                unbindDevice();
            }
        });
        view.findViewById(R.id.confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindDialog.dismiss();
            }
        });
        unbindDialog.setCanceledOnTouchOutside(false);
        unbindDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true for every back key event, both press and release, so the dialog
                // never sees it.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        unbindDialog.show();
    }

    /**
     * Clears both saved values so onResume no longer treats a device as bound, then shows the
     * search layout and scans again.
     */
    private void unbindDevice(){
        BleOperateManager.getInstance(this).disconnect();
        AppConfig.setDeviceName("");
        AppConfig.setDeviceMacAddress("");
        mLayoutInfo.setVisibility(View.GONE);
        mLayoutSearch.setVisibility(View.VISIBLE);
        startScan();
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()){
            case R.id.device_unbind:
                showUnbindDialog();
                break;
            case R.id.device_search:
                if(BleOperateManager.getInstance(DeviceBindActivity.this).isBleEnable()){
                    startScan();
                }else {
                    UIHelper.enableByTip(DeviceBindActivity.this);
                }
                break;
        }
    }

    @Override
    public void initListener() {
        mDeviceUnbind.setOnClickListener(this);
        mDeviceSearch.setOnClickListener(this);
        mDeviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter from parent wraps the header, so position maps straight to the item,
                // and the header or a null gives no DeviceEntity.
                Object object = parent.getAdapter().getItem(position);
                if(object != null && object instanceof DeviceEntity){
                    mCurrentDevice = (((DeviceEntity) object));

                    // Scanning stops before connecting directly to the chosen address; the name
                    // and address are saved now, before any connection result, and onConnected
                    // saves them again.
                    BleScannerHelper.getScannerInstance().stopScan();
                    BleOperateManager.getInstance(DeviceBindActivity.this)
                            .setConnModel(new MyConnModel(null, null, false));
                    BleOperateManager.getInstance(DeviceBindActivity.this)
                            .connectDirectly(mCurrentDevice.address);

                    AppConfig.setDeviceName(mCurrentDevice.name);
                    AppConfig.setDeviceMacAddress(mCurrentDevice.address);
                    stopScan();
                    showMyDialog();
                }
            }
        });
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener(){

            @Override
            public void onLeftImageClick() {
                finish();
            }

            @Override
            public void onRightTextClick() {
                // Skip leaves without binding, marking the guide and opening the introduction as a
                // successful skip-mode connection does.
                AppConfig.setInitGuideHelp(true);
                UIHelper.showIntroduction(DeviceBindActivity.this, 0);
                finish();
            }

            @Override
            public void onRightImageClick() {
                startActivity(new Intent(DeviceBindActivity.this, DeviceBindTipsActivity.class));
            }
        });
    }

    @Override
    protected void dismissFirstTime() {
        Log.i("DevTag", "DeviceBindActivity.. dismissFirstTime");
    }

    private void showTipsAnimation() {
        // Fades the tip image from fully visible to invisible over one second and repeats until
        // onDestroy clears it.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0){
            {
                setDuration(1000);
                setRepeatCount(Animation.INFINITE);
            }
        };
        mDeviceTip.startAnimation(alphaAnimation);
    }

    @Override
    protected void dismissManyTimes() {
        Log.i("DevTag", "DeviceBindActivity.. dismissManyTimes");
        showRestartDialog();
    }

    private void showRestartDialog(){
        final Dialog dialog = new Dialog(this, R.style.TransparenceTheme);
        dialog.setContentView(R.layout.dialog_common);
        TextView tips = (TextView) dialog.findViewById(R.id.title_text);
        tips.setText(R.string.bluetooth_error);
        dialog.show();
        dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Schedules a restart with a 3000 delay argument and then finishes every activity
                // tracked by AppManager.
                SystemTools.restartApp(DeviceBindActivity.this, 3000);
                AppManager.getAppManager().finishAllActivity();
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
