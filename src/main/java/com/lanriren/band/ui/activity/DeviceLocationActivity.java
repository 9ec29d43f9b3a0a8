/*
 * Shows whether the band is connected and polls the link's signal strength once a second while the
 * page is visible. It also sends a find-device request on tap and holds a toggle for intelligent
 * reminders. The RSSI poll is a self-reposting Runnable that onResume starts and onPause removes,
 * and each reading updates the connection text. The reminder toggle writes four AppConfig flags
 * and the band together, and flips them all back if the band rejects the write.
 * AppConfig.sIsAntiLost is raised while a connected page is shown and cleared on destroy.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.FindDeviceReq;
import com.lanriren.bandapi.req.IntellReq;
import com.lanriren.bandapi.rsp.IntellRsp;
import com.lanriren.bandapi.rsp.SimpleStatusRsp;
import com.lanriren.nble.base.BleOperateManager;
import com.lanriren.nble.base.IBleManagerSrv;
import com.lanriren.nble.base.request.ReadRssiRequest;
import com.lanriren.nble.ble_base_srv.IOpResponse;
import com.lanriren.nble.ble_base_srv.SimpleIntegerDataParser;

public class DeviceLocationActivity extends DeviceBaseActivity implements CompoundButton.OnCheckedChangeListener {

    private RelativeLayout mLayoutFindRingTip;
    private RelativeLayout mLayoutFindRing;
    private RelativeLayout mLayoutRadar;
    private IBleManagerSrv iBleManagerSrv;
    private TextView mConnectState;
    private ToggleButton mToggle;
    private OdmHandle odmHandle;
    private Context mContext;
    /**
     * Created in initData; the RSSI poll and the delay that hides the find tip both post on it.
     */
    private Handler mHandler;
    private ImageView mImage2;
    private ImageView mImage3;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_antilost);
        mPageName = this.getClass().getSimpleName();
        mLayoutFindRingTip = (RelativeLayout) findViewById(R.id.rel_find_ring_tip);
        mLayoutFindRingTip.setVisibility(View.INVISIBLE);
        mLayoutFindRing = (RelativeLayout) findViewById(R.id.rel_find_ring);
        mLayoutRadar = (RelativeLayout) findViewById(R.id.rel_leida);
        mConnectState = (TextView) findViewById(R.id.tv_connect_state);
        mImage2 = (ImageView) findViewById(R.id.lost_img2);
        mImage3 = (ImageView) findViewById(R.id.iv_lost_img3);
        mToggle = (ToggleButton) findViewById(R.id.intelligent_toggle);
        iBleManagerSrv = BleOperateManager.getInstance(this);
        odmHandle = OdmHandle.getInstance(this);
    }

    @Override
    public void initListener() {
        // The toggle is set from AppConfig before the listener is attached, so restoring the
        // stored state does not send a write.
        mToggle.setChecked(AppConfig.isIntelligent());
        mToggle.setOnCheckedChangeListener(this);
        mLayoutFindRing.setOnClickListener(this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == mToggle) {
            AppConfig.setIsIntelligent(isChecked);
            AppConfig.setIsIntelligentBell(isChecked);
            AppConfig.setIsIntelligentNotif(isChecked);
            AppConfig.setIsIntelligentVibration(isChecked);
            odmHandle.executeReqCmd(IntellReq.getWriteInstance(isChecked, (byte) 5), new IOdmOpResponse<IntellRsp>() {
                @Override
                public void onDataResponse(IntellRsp intellRsp) {

                    if (intellRsp.getStatus() == 0) {
                        // On success only action 2 closes the dialog here; onActionResult closes
                        // it in the other cases.
                        if (intellRsp.getAction() == 2) {
                            dismissMyDialog();
                        }
                    } else {
                        // Revert all settings to the previous value
                        boolean previous = !AppConfig.isIntelligent();
                        AppConfig.setIsIntelligent(previous);
                        AppConfig.setIsIntelligentBell(previous);
                        AppConfig.setIsIntelligentNotif(previous);
                        AppConfig.setIsIntelligentVibration(previous);
                        // The listener is removed around setChecked so the revert does not fire
                        // onCheckedChanged and send another write.
                        mToggle.setOnCheckedChangeListener(null);
                        mToggle.setChecked(previous);
                        mToggle.setOnCheckedChangeListener(DeviceLocationActivity.this);
                    }
                }

                @Override
                public void onActionResult(int i) {
                    // Closes the dialog for any result, zero or not.
                    dismissMyDialog();
                }
            });
            showMyDialog();
        }
    }

    public void startAnim() {
        // Plays R.anim.tip on mImage2 with a linear interpolator; clearAnim stops it.
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.tip);
        animation.setInterpolator(new LinearInterpolator());
        mImage2.startAnimation(animation);
    }

    public void clearAnim() {
        mImage2.clearAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is cleared even if onResume never raised it.
        AppConfig.sIsAntiLost = false;
        clearAnim();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no stored device name, the page shows the disconnected look without checking the
        // link.
        if (!TextUtils.isEmpty(AppConfig.getDeviceName())) {
            if (iBleManagerSrv.isConnected()) {
                mImage3.setVisibility(View.VISIBLE);
                mLayoutRadar.setBackgroundResource(R.drawable.lost_img1);
                // The number appended here starts at 0; each RSSI reading replaces it with rssi +
                // 100.
                mConnectState.setText(getString(R.string.device_connect_true) + "0");
                AppConfig.sIsAntiLost = true;
                // run() is called directly, so the first read happens at once, and the Runnable
                // then reposts itself every second.
                readRssiRunnable.run();
                startAnim();
            } else {
                mImage3.setVisibility(View.INVISIBLE);
                mLayoutRadar.setBackgroundResource(R.drawable.lost_img1_dis);
                mConnectState.setText(R.string.device_connect_false);
                clearAnim();
            }
        } else {
            mImage3.setVisibility(View.INVISIBLE);
            mLayoutRadar.setBackgroundResource(R.drawable.lost_img1_dis);
            mConnectState.setText(R.string.device_connect_false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the poll; without this call the Runnable would keep posting itself while the page
        // is hidden.
        mHandler.removeCallbacks(readRssiRunnable);
    }

    @Override
    public void initData() {
        mContext = this;
        mHandler = new Handler();
    }

    @Override
    protected void processClick(View view) {
        final int id = view.getId();
        if (id == R.id.rel_find_ring) {
            // Returns early when CommonUtils.isFastDoubleClick reports a repeat tap. If the band
            // is not connected, the user gets a toast and no request is sent.
            if (CommonUtils.isFastDoubleClick()) return;
            if (!iBleManagerSrv.isConnected()) {
                showToast(getString(R.string.request_connect));
                return;
            }
            odmHandle.executeReqCmd(new FindDeviceReq(),
                    new IOdmOpResponse<SimpleStatusRsp>() {
                        @Override
                        public void onDataResponse(SimpleStatusRsp simpleStatusRsp) {
                            if (simpleStatusRsp.getStatus() == 0)
                                DeviceLocationActivity.this.onAntiLostSuccess();
                        }

                        @Override
                        public void onActionResult(int i) {

                        }
                    });

        }
    }

    /**
     * Each run sends one RSSI read and schedules itself 1000 ms later, whether or not the read has
     * answered, so reads continue once a second until removeCallbacks.
     */
    private Runnable readRssiRunnable = new Runnable() {
        @Override
        public void run() {
            iBleManagerSrv.execute(ReadRssiRequest.getInstance(), new IOpResponse<SimpleIntegerDataParser, Integer>() {
                @Override
                public void onReceivedData(Integer rssi) {
                    DeviceLocationActivity.this.onBleRssi(rssi);
                }

                @Override
                public void onOpResult(int i) {

                }
            });
            mHandler.postDelayed(this, 1000l);
        }
    };

    /**
     * The value shown is rssi + 100: a reading of -60 displays 40, and -100 displays 0. If the
     * link has dropped by the time a reading arrives, the page shows the disconnected look and
     * stops the animation.
     */
    public void onBleRssi(int rssi) {
        if (!iBleManagerSrv.isConnected()) {
            showToast(mContext.getString(R.string.ble_connect_timeout));
            mLayoutRadar.setBackgroundResource(R.drawable.lost_img1_dis);
            mConnectState.setText(R.string.device_connect_false);
            clearAnim();
        } else {
            mConnectState.setText(getString(R.string.device_connect_true) + (rssi + 100));
        }
    }

    public void onAntiLostSuccess() {
        // The find tip stays visible for 3 seconds after the band acknowledges the find request
        // with status 0.
        mLayoutFindRingTip.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLayoutFindRingTip.setVisibility(View.INVISIBLE);
            }
        }, 3000l);
    }

    @Override
    public void onDisconnectBle() {
        finish();
    }

}
