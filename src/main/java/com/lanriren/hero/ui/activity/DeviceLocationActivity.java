/*
 * Shows the anti-lost screen for the paired band. On resume it picks connected or disconnected
 * artwork. While connected it also starts a radar animation and a self-reposting runnable that
 * reads RSSI and passes each value to onBleRiss for the status text. Tapping the ring item sends a
 * find-device command and shows a ring indicator for three seconds on success. Tapping the
 * warnings item opens the intelligent-alert settings. The Handler created in initData carries both
 * the RSSI loop and the indicator timeout, so it must exist before onResume or onPause runs.
 */
package com.lanriren.hero.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.FindDeviceReq;
import com.lanriren.bandapi.rsp.SimpleStatusRsp;
import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.common.UIHelper;
import com.lanriren.hero.ui.activity.base.DeviceBaseActivity;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.utils.CommonUtils;
import com.lanriren.nble.base.BleOperateManager;
import com.lanriren.nble.base.IBleManagerSrv;
import com.lanriren.nble.base.request.ReadRssiRequest;
import com.lanriren.nble.ble_base_srv.IOpResponse;
import com.lanriren.nble.ble_base_srv.SimpleIntegerDataParser;

public class DeviceLocationActivity extends DeviceBaseActivity{

    private final String TAG = DeviceLocationActivity.class.getSimpleName();

    private Handler mHandler;

    private Context mContext;

    private OdmHandle odmHandle;

    private RelativeLayout rel_antilost_ring, rel_antilost_warnings,rel_find_ring;

    private RelativeLayout rel_leida;
    private TextView tv_connect_state,antilost_warnings,gender_tv;
    private ImageView lost_img;

    private IBleManagerSrv iBleManagerSrv;


    private ImageView iv_lost_img3;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_antilost);
        mPageName = this.getClass().getSimpleName();
        rel_antilost_ring = (RelativeLayout) findViewById(R.id.rel_antilost_ring);
        rel_antilost_warnings = (RelativeLayout) findViewById(R.id.rel_antilost_warnings);
        rel_leida = (RelativeLayout) findViewById(R.id.rel_leida);
        tv_connect_state = (TextView) findViewById(R.id.tv_connect_state);
        antilost_warnings = (TextView) findViewById(R.id.antilost_warnings);
        gender_tv = (TextView) findViewById(R.id.gender_tv);
        lost_img = (ImageView) findViewById(R.id.lost_img2);
        rel_find_ring = (RelativeLayout) findViewById(R.id.rel_find_ring);
        iv_lost_img3 = (ImageView) findViewById(R.id.iv_lost_img3);
        // The find-ring indicator starts hidden and becomes visible only in onAntiLostSuccess,
        // after a find-device reply with status 0.
        rel_find_ring.setVisibility(View.INVISIBLE);
        // The BLE manager answers the connection checks and runs the RSSI reads; the ODM handle
        // sends the find-device command.
        iBleManagerSrv = BleOperateManager.getInstance(this);
        odmHandle = OdmHandle.getInstance(this);
    }
    @Override
    public void initListener() {
        rel_antilost_ring.setOnClickListener(this);
        rel_antilost_warnings.setOnClickListener(this);
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    /**
     * Applies the tip animation to lost_img as the radar effect; the linear interpolator keeps its
     * speed constant through each cycle.
     */
    public void startAnim(){
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            lost_img.startAnimation(operatingAnim);
        }
    }

    /**
     * Stops the radar effect; used when the link is found down on resume or during polling, and on
     * destroy.
     */
    public void clearAnim(){
        lost_img.clearAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the global anti-lost flag that onResume raised while connected, so the flag does
        // not stay set after this screen is gone.
        AppConfig.sIsAntiLost = false;
        clearAnim();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty stored device name means no band is bound, so only the disconnected look is
        // set: no polling, no animation and no alert text.
        if (!TextUtils.isEmpty(AppConfig.getDeviceName())){
            if (iBleManagerSrv.isConnected()){
                iv_lost_img3.setVisibility(View.VISIBLE);
                rel_leida.setBackgroundResource(R.drawable.lost_img1);
                // The appended number starts at 0 and is replaced by 100 plus the RSSI once the
                // first reading arrives.
                tv_connect_state.setText(getString(R.string.device_connect_true) + 0);
                AppConfig.sIsAntiLost = true;
                // Runs the first RSSI read at once on the main thread; the runnable then reposts
                // itself every second until onPause removes it.
                readRssiRunnable.run();
                startAnim();
            }else {
                iv_lost_img3.setVisibility(View.INVISIBLE);
                rel_leida.setBackgroundResource(R.drawable.lost_img1_dis);
                tv_connect_state.setText(R.string.device_connect_false);
                clearAnim();
            }
            // The alert text follows the intelligent-alert setting, which the warnings item lets
            // the user change, so it is refreshed on every resume.
            if (AppConfig.isIntelligent()){
                antilost_warnings.setText(getString(R.string.find_on));
            }else {
                antilost_warnings.setText(getString(R.string.find_off));
            }
        }else {
            iv_lost_img3.setVisibility(View.INVISIBLE);
            rel_leida.setBackgroundResource(R.drawable.lost_img1_dis);
            tv_connect_state.setText(R.string.device_connect_false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the pending RSSI read so polling stops while the screen is hidden; onResume
        // restarts it only if the band is still connected.
        mHandler.removeCallbacks(readRssiRunnable);
    }

    // Polls the signal strength once per second while connected
    private Runnable readRssiRunnable = new Runnable() {
        @Override
        public void run() {
            // Readings arrive through onReceivedData; the result code is ignored, so a failed read
            // leaves the last value on screen.
            iBleManagerSrv.execute(ReadRssiRequest.getInstance(), new IOpResponse<SimpleIntegerDataParser, Integer>() {

                @Override
                public void onReceivedData(Integer data) {
                    onBleRiss(data);
                }

                @Override
                public void onOpResult(int code) {

                }
            });
            // The repost happens as soon as the request is issued, not when its reply comes, so
            // reads are paced at one second however long replies take.
            mHandler.postDelayed(this, 1 * 1000);
        }
    };

    @Override
    public void initData() {
        // mContext is this activity; it is later used for string lookups and to open the settings
        // screen.
        mContext = this;
        mHandler = new Handler();
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.rel_antilost_ring: //防丢器测试
                // Drops a tap that follows the previous one too quickly, so rapid taps do not send
                // several find commands.
                if (CommonUtils.isFastDoubleClick()){
                    break;
                }
                if (!iBleManagerSrv.isConnected()) {
                    showToast(getString(R.string.request_connect));
                    break;
                }
                odmHandle.executeReqCmd(new FindDeviceReq(), new IOdmOpResponse<SimpleStatusRsp>() {
                    @Override
                    public void onDataResponse(SimpleStatusRsp resultEntity) {
                        // Only status 0 counts as success; other statuses and every action result
                        // give no feedback.
                        if (resultEntity.getStatus() == 0){
                            onAntiLostSuccess();
                        }
                    }

                    @Override
                    public void onActionResult(int actionCode) {
                    }
                });
                break;
            case R.id.rel_antilost_warnings: //防丢器设置
                if (!iBleManagerSrv.isConnected()){
                    showToast(getString(R.string.request_connect));
                    break;
                }
                // Opens the intelligent-alert settings; the new state appears here on the next
                // onResume.
                UIHelper.showIntelligent(mContext);
                break;
        }
    }

    /**
     * Turns an RSSI reading into the status line, or switches to the disconnected look if the link
     * dropped before the reply was handled. For example, a reading of -60 shows 100 + (-60) = 40
     * after the connected label.
     */
    public void onBleRiss(int riss){
        if (!iBleManagerSrv.isConnected()){
            showToast(mContext.getString(R.string.ble_connect_timeout));
            rel_leida.setBackgroundResource(R.drawable.lost_img1_dis);
            tv_connect_state.setText(R.string.device_connect_false);
            clearAnim();
        }else {
            tv_connect_state.setText(getString(R.string.device_connect_true) + (100+riss));
        }
    }

    /**
     * Each success posts its own hide runnable, so after two quick successes the indicator
     * disappears three seconds after the first one.
     */
    public void onAntiLostSuccess(){
        rel_find_ring.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rel_find_ring.setVisibility(View.INVISIBLE);
            }
        }, 3000);
    }

    @Override
    public void onDisconnectBle() {
        // Closes the screen as soon as the BLE link is reported lost.
        finish();
    }
}
