/*
 * Lets the user find a band over Bluetooth LE and connect to it, or unbind the band stored in
 * AppConfig. onResume shows the stored device when a link is up, and otherwise starts a scan whose
 * name-filtered results collect in mDevices and feed the DeviceAdapter. Tapping a row stops the
 * scan, saves the name and address, and connects. On success the connection listener clears three
 * alarm names, sends a key command to the band, and reconciles the server's device list by
 * deleting every listed id before adding this device. The connection listener is registered in
 * onResume and removed in onPause.
 */
package com.lanriren.hero.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.SimpleKeyReq;
import com.lanriren.hero.R;
import com.lanriren.hero.cache.DeviceEntity;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.common.Constants;
import com.lanriren.hero.common.UIHelper;
import com.lanriren.hero.event.StopConnectEvent;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.service.MyConnModel;
import com.lanriren.hero.ui.activity.base.DeviceBaseActivity;
import com.lanriren.hero.ui.adapter.DeviceAdapter;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.utils.LogUtil;
import com.lanriren.nble.base.BleOperateManager;
import com.lanriren.nble.base.BleScannerHelper;
import com.lanriren.nble.base.SimpleConnectionChangeListener;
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

/**
 * 设备绑定
 */
public class DeviceBindActivity extends DeviceBaseActivity {


  /**
   * Rotation shown on the searching logo while a scan runs, kept so stopScan can cancel it; it is
   * null until the first startScan.
   */
  private Animation mRotateAnimation;

  private ImageView mSearchingLogo;

  /**
   * Header sections swapped by onResume and unbindDevice: the bound-device row when connected with
   * a stored device, the search row otherwise.
   */
  private LinearLayout mBindDeviceLayout, mSearchDeviceLayout;

  /**
   * 已绑定设备
   */
  private TextView mBindDeviceName, mUnBindDevice;

  /**
   * 搜索失败时的重新搜索
   */
  private TextView mRetrySearch;

  private ListView mDevicesList;

  private DeviceAdapter mDeviceAdapter;

  /**
   * Devices found in the current scan; cleared by each startScan and rebuilt from scan batches.
   */
  private ArrayList<DeviceEntity> mDevices = new ArrayList<>();

  private TitleBar mTitleBar;

  /**
   * Intent extra key written by showDeviceBindActivity and read in initUI.
   */
  private static final String SHOW_SKIP = "show_skip_title";

  /**
   * When true, the title bar shows the skip text instead of the back image, and a successful
   * connect opens the introduction instead of MainActivity.
   */
  private boolean mShowSkip = false;

  /**
   * Main-thread handler used only to delay finish after the introduction has been started.
   */
  private final Handler mHandler = new Handler(Looper.getMainLooper());


  public static void showDeviceBindActivity(Context context, boolean showSkip) {
    Intent start = new Intent(context, DeviceBindActivity.class);
    start.putExtra(SHOW_SKIP, showSkip);
    context.startActivity(start);
  }

  /**
   * Accepts a scanned name only if it is non-empty and starts with one of
   * Constants.sFILTER_PREFIX, so null or empty names are always rejected.
   */
  private boolean filterResult(String name) {
    if (!TextUtils.isEmpty(name)) {
      for (String pre : Constants.sFILTER_PREFIX) {
        if (name.startsWith(pre)) {
          return true;
        }
      }
    }
    return false;
  }

  private final ScanCallback mScanCallback = new ScanCallback() {
    @Override
    public void onBatchScanResults(List<ScanResult> results) {
      for (ScanResult result : results) {
        String name = result.getDevice().getName();

        String mac = result.getDevice().getAddress();

        int rssi = result.getRssi();

        if (filterResult(name)) {
          DeviceEntity deviceEntity = new DeviceEntity(name, mac, rssi);
          // contains relies on DeviceEntity equality, so a device reported again in a later batch
          // is not listed twice.
          if (!mDevices.contains(deviceEntity)) {
            mDevices.add(deviceEntity);
          }
        }
      }
      // The adapter is refreshed once per batch, even when nothing new matched.
      mDeviceAdapter.setData(mDevices);
    }

    @Override
    public void onScanFailed(int errorCode) {
      // Error code 0 is handled as the scan finishing: a completion toast, then stopScan, which
      // re-enables the retry label.
      if(errorCode == 0) {
        showToast(R.string.scan_device_complete);
        stopScan();
      }
      mDeviceAdapter.setData(mDevices);
    }
  };

  /**
   * Registered only between onResume and onPause, so connect results that arrive while the screen
   * is paused are not handled here.
   */
  private final SimpleConnectionChangeListener mConnectCallback = new SimpleConnectionChangeListener() {

    @Override
    public void onConnected() {
      showToast(R.string.connect_succeed);
      // Clears the alarm names for slots 0, 1 and 2 because a band has just been bound.
      AppConfig.setAlarmName(0, "");
      AppConfig.setAlarmName(1, "");
      AppConfig.setAlarmName(2, "");
      dismissMyDialog();
      syncRemoteDevice();
      notifyBand();
      // With skip shown, the introduction starts and this screen finishes one second later;
      // otherwise MainActivity opens with argument 3 and this screen finishes at once.
      if (mShowSkip) {
        AppConfig.setInitGuideHelp(true);
        UIHelper.showIntroduction(DeviceBindActivity.this, 0);
        mHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            finish();
          }
        }, 1000);
      } else {
        MainActivity.showMainActivity(DeviceBindActivity.this, 3);
        finish();
      }
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnectedFailed(int errCode) {
      // Forgets the name and address saved when the row was tapped, so onResume will not show them
      // as bound.
      AppConfig.setDeviceName("");
      AppConfig.setDeviceMacAddress("");
      dismissMyDialog();
    }

    @Override
    public void onConnecting() {
    }
  };

  private void notifyBand() {
    // Sends SimpleKeyReq with key byte 0x10 and passes no response callback.
    OdmHandle.getInstance(this).executeReqCmd(new SimpleKeyReq((byte) 0x10), null);
  }

  /**
   * Requests the server's device list. An empty list leads straight to addMyDevice; otherwise
   * every listed id is deleted first. A network failure or a non-200 code only logs.
   */
  private void syncRemoteDevice() {
    OkHttpUtils.listDevice(new Callback() {
      @Override
      public void onFailure(Request request, IOException e) {
        LogUtil.log("获取远程设备列表失败");

      }

      @Override
      public void onResponse(Response response) throws IOException {
        int code = response.code();
        // The body is read in full before the status check, so it is consumed on both branches.
        String result = response.body().string();
        if (code != 200) {
          LogUtil.log("获取远程设备列表失败 code = " + code);
        } else {
          List<String> deviceIds = getDeviceList(result);
          if (deviceIds.size() == 0) {
            addMyDevice();
          } else {
            clearDevices(deviceIds);
          }
        }
      }
    });
  }

  private void addMyDevice() {
    // Registers the stored device name and MAC address under the type "Hero_BAND" with an empty
    // fourth argument; failures only log.
    OkHttpUtils.addDevice("Hero_BAND",AppConfig.getDeviceName(), AppConfig.getDeviceMacAddress(), "", new Callback() {
      @Override
      public void onFailure(Request request, IOException e) {
        LogUtil.log("添加远程设备失败");
      }

      @Override
      public void onResponse(Response response) throws IOException {
        int code = response.code();
        if (code != 200) {
          LogUtil.log("添加远程设备失败 code = " + code);
        }
        // The body is never read, so it is closed here.
        response.body().close();
      }
    });
  }

  /**
   * The counter is set to the number of ids before any delete is sent. Every delete callback,
   * success or failure, calls tryAddMyDevice, so with 3 ids the count goes 3, 2, 1, 0 and only the
   * third completion adds the device.
   */
  private void clearDevices(List<String> deviceIds) {
    mInteger.getAndSet(deviceIds.size());
    for(String deviceId : deviceIds){
      OkHttpUtils.deleteDevice("Hero_BAND",deviceId, new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
          LogUtil.log("删除远程设备失败");
          tryAddMyDevice();
        }

        @Override
        public void onResponse(Response response) throws IOException {
          int code = response.code();
          if (code != 200) {
            LogUtil.log("删除远程设备失败 code = " + code);
          }
          response.body().close();
          tryAddMyDevice();
        }
      });
    }
  }

  /**
   * Pending delete count shared by OkHttp callbacks; atomic, so each concurrent decrement sees its
   * own value.
   */
  private AtomicInteger mInteger = new AtomicInteger(0);
  private void tryAddMyDevice(){
    // The completion that brings the count to 0 or below starts the add.
    if(mInteger.decrementAndGet() <= 0){
      addMyDevice();
    }
  }



  /**
   * Collects the "device-id" string of each object in a JSON array. On a JSONException it returns
   * the ids gathered so far, so an unparsable body yields an empty list and syncRemoteDevice adds
   * the device without deleting anything.
   */
  private List<String> getDeviceList(String result) {
    List<String> arr = new ArrayList<>();
    try {
      JSONArray array = new JSONArray(result);
      for (int i = 0; i < array.length(); i++) {
        arr.add(array.getJSONObject(i).getString("device-id"));
      }
    } catch (JSONException e) {
    }
    return arr;
  }

  @Override
  public void initUI() {
    mPageName = getClass().getSimpleName();
    setContentView(R.layout.activity_binding_device);
    mDevicesList = (ListView) findViewById(R.id.found_devices_list);
    View header = LayoutInflater.from(this).inflate(R.layout.header_device_list, null);
    // The header is added as non-selectable with null data. At its position the list's adapter
    // returns null, which the item click handler skips through its instanceof check.
    mDevicesList.addHeaderView(header, null, false);
    mSearchingLogo = (ImageView) header.findViewById(R.id.search_device_logo);
    mBindDeviceLayout = (LinearLayout) header.findViewById(R.id.bind_device_layout);
    mBindDeviceName = (TextView) header.findViewById(R.id.device_name);
    mUnBindDevice = (TextView) header.findViewById(R.id.unbind_device);
    mSearchDeviceLayout = (LinearLayout) header.findViewById(R.id.search_device_layout);
    mRetrySearch = (TextView) header.findViewById(R.id.retry_search);
    mTitleBar = (TitleBar) findViewById(R.id.title_bar);
    if (getIntent() != null) {
      mShowSkip = getIntent().getBooleanExtra(SHOW_SKIP, false);
    }
    // The skip text and the back image are shown as opposites.
    mTitleBar.setRightTextVisibility(mShowSkip ? View.VISIBLE : View.INVISIBLE);
    mTitleBar.setLeftImageVisibility(!mShowSkip ? View.VISIBLE : View.INVISIBLE);

  }

  @Override
  public void initData() {
    mDeviceAdapter = new DeviceAdapter(this);
    mDevicesList.setAdapter(mDeviceAdapter);
  }


  @Override
  protected void onResume() {
    super.onResume();
    // Posts StopConnectEvent(true) while this screen is in front; onPause posts false.
    EventBus.getDefault().post(new StopConnectEvent(true));
    String deviceName = AppConfig.getDeviceName();
    String macAddress = AppConfig.getDeviceMacAddress();
    // Not connected: scan. Connected with both name and MAC stored: show the bound device.
    // Connected with either one empty: the layouts are left as they were.
    if (!BleOperateManager.getInstance(this).isConnected()) {
      mBindDeviceLayout.setVisibility(View.GONE);
      mSearchDeviceLayout.setVisibility(View.VISIBLE);
      startScan();
    } else {
      if (!TextUtils.isEmpty(macAddress)
          && !TextUtils.isEmpty(deviceName)) {
        mBindDeviceLayout.setVisibility(View.VISIBLE);
        mSearchDeviceLayout.setVisibility(View.GONE);
        mBindDeviceName.setVisibility(View.VISIBLE);
        mBindDeviceName.setText(deviceName);
      }
    }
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
    // Stops any scan still running when the screen is destroyed.
    BleScannerHelper.getScannerInstance().stopScan();
    super.onDestroy();

  }

  private void startScan() {
    // The animation is reloaded on every start and replaces the previous instance.
    mRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.tip_scan_bluetooth);
    mRotateAnimation.setInterpolator(new LinearInterpolator());
    mSearchingLogo.startAnimation(mRotateAnimation);
    BleScannerHelper.getScannerInstance().scanDevice(null, mScanCallback);
    // Old results are cleared right after the scan is requested, so the list starts empty.
    mDevices.clear();
    mDeviceAdapter.setData(mDevices);
    mRetrySearch.setText(R.string.search_band);
    // The retry label does nothing while a scan runs; stopScan attaches the click listener again.
    mRetrySearch.setOnClickListener(null);
  }

  private void showUnbindDialog() {
    View bindView = LayoutInflater.from(this).inflate(R.layout.dialog_unbind_device, null);
    final Dialog unbindDialog = new Dialog(this, R.style.TransparenceTheme);
    unbindDialog.setContentView(bindView);
    bindView.findViewById(R.id.confirm_ok).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        unbindDialog.dismiss();
        unbindDevice();
      }
    });
    bindView.findViewById(R.id.confirm_cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        unbindDialog.dismiss();
      }
    });
    // The dialog closes only through its two buttons: outside touches are ignored and the back key
    // is consumed.
    unbindDialog.setCanceledOnTouchOutside(false);
    unbindDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          return true;
        }
        return false;
      }
    });
    unbindDialog.show();
  }

  private void stopScan() {
    // mRotateAnimation is null if stopScan runs before any startScan.
    if (mRotateAnimation != null) {
      mRotateAnimation.cancel();
      mSearchingLogo.clearAnimation();
    }
    mRetrySearch.setText(R.string.retry_search);
    mRetrySearch.setOnClickListener(DeviceBindActivity.this);
  }

  /**
   * Disconnects if needed, forgets the stored device, switches to the search layout and scans
   * again.
   */
  private void unbindDevice() {
    if (BleOperateManager.getInstance(this).isConnected()) {
      BleOperateManager.getInstance(this).disconnect();
    }
    AppConfig.setDeviceName("");
    AppConfig.setDeviceMacAddress("");
    mBindDeviceLayout.setVisibility(View.GONE);
    mSearchDeviceLayout.setVisibility(View.VISIBLE);
    startScan();
  }

  @Override
  protected void processClick(View v) {
    switch (v.getId()) {
      case R.id.unbind_device:
        showUnbindDialog();
        break;
      case R.id.retry_search:
        // Scans again only when Bluetooth is enabled; otherwise UIHelper prompts the user to
        // enable it.
        if (BleOperateManager.getInstance(this).isBleEnable()) {
          startScan();
        } else {
          UIHelper.enableByTip(this);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void initListener() {
    mUnBindDevice.setOnClickListener(this);
    mRetrySearch.setOnClickListener(this);
    mDevicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        Object oo = adapter.getItem(position);
        if (oo != null && oo instanceof DeviceEntity) {
          DeviceEntity entity = (DeviceEntity) oo;
          BleScannerHelper.getScannerInstance().stopScan();
          // The connection model is set before connectDirectly is called.
          BleOperateManager.getInstance(DeviceBindActivity.this).setConnModel(new MyConnModel(null, null, false));
          BleOperateManager.getInstance(DeviceBindActivity.this).connectDirectly(entity.address);
          // Name and address are saved before the connection completes; onConnectedFailed clears
          // them again.
          AppConfig.setDeviceName(entity.name);
          AppConfig.setDeviceMacAddress(entity.address);
          stopScan();
          // The progress dialog is dismissed by either onConnected or onConnectedFailed.
          showMyDialog();
        }
      }
    });
    mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
      @Override
      public void onLeftImageClick() {
        finish();
      }

      @Override
      public void onRightTextClick() {
        // Skipping sets the guide flag, opens the introduction and finishes without binding.
        AppConfig.setInitGuideHelp(true);
        UIHelper.showIntroduction(DeviceBindActivity.this, 0);
        finish();
      }
    });
  }
}
