/*
 * Screen with a single button that asks a connected band for a sport summary through
 * SportPlusHandle; the results are only logged. On each resume it checks the BLE link and closes
 * if there is none, and it also closes when the base class reports a disconnect. initUI builds the
 * handle, so it must run before the button can be used.
 */
package com.lanriren.band.ui.activity;

import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.cache.VersionEntity;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.bandapi.sport.SportPlusEntity;
import com.lanriren.bandapi.sport.SportPlusHandle;
import com.lanriren.nble.base.BleOperateManager;

import java.util.List;

public class SportPlusBleActivity extends DeviceBaseActivity {

    private SportPlusHandle mSportHandle;

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @Override
    public void initUI() {
        // The handle wraps the shared BleOperateManager instance that onResume also queries.
        mSportHandle = new SportPlusHandle(BleOperateManager.getInstance(this));

        setContentView(R.layout.activity_sport_plus_ble);
        // Binding needs the content view set just above. It fills titleBar and wires the button to
        // onViewClicked.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        String deviceName = AppConfig.getDeviceName();
        Log.i("Jxr35", "initData.. deviceName: " + deviceName);
        // An empty device name falls back to hwVersion of the VersionEntity cached under sVersion. If
        // nothing is cached there, the name stays empty.
        if ("".equals(deviceName)) {
            VersionEntity versionEntity = (VersionEntity) DeviceCache.getInstanse().get(DeviceCache.sVersion);
            if (versionEntity != null) {
                deviceName = versionEntity.hwVersion;
            }
            Log.e("Jxr35", "奇怪了，Device名称为空..但是，" + "versionEntity: " + versionEntity + ", deviceName: " + deviceName);
        }
    }

    @Override
    public void initListener() {
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }

            @Override
            public void onRightTextClick() {
                finish();
            }
        });
    }

    @Override
    protected void processClick(View view) {
    }


    @OnClick(R.id.button)
    public void onViewClicked() {
        // init registers psOpResult before cmdSummary(0) is sent, so the replies reach these
        // callbacks.
        mSportHandle.init(psOpResult);
        mSportHandle.cmdSummary(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("Jxr35", "onResume.. isConnect: " + BleOperateManager.getInstance(this).isConnected());
        // The connection is checked on every resume, not only the first. Without a link the user
        // is told to connect and the screen closes.
        if (!BleOperateManager.getInstance(this).isConnected()) {
            showToast(R.string.request_connect);
            finish();
        }
    }


    /**
     * Every callback only writes a log line; the lists and status values are not used.
     */
    private SportPlusHandle.IOpResult psOpResult = new SportPlusHandle.IOpResult() {
        @Override
        public void onSummary(List<SportPlusEntity> list) {
            Log.i("Jxr35", "onSummary..");
        }

        @Override
        public void onDetails(List<SportPlusEntity> list) {
            Log.i("Jxr35", "onDetails..");
        }

        @Override
        public void onActionResult(int cmd, int status) {
            Log.i("Jxr35", "onActionResult..");
        }
    };

    // Logs long text in chunks of 4000 characters
    private void printLog(String text) {
        int step = 4000;
        int length = text.length();
        int start = 0;
        int end = step;
        // Each pass logs one slice and moves the window 4000 characters on. With 9000 characters
        // the slices are 0-4000, 4000-8000 and 8000-9000. Text of 4000 or fewer characters is
        // logged whole, once, and empty text logs nothing.
        for (int i = 0; i < length; ) {
            String piece;
            if (length <= step) {
                piece = text;
            } else if (end > length) {
                piece = text.substring(start, length);
            } else {
                piece = text.substring(start, end);
            }
            i += step;
            start += step;
            end = end + step;
            Log.i("Jxr35", piece);
        }
    }

    @Override
    public void onDisconnectBle() {
        showToast(R.string.ble_connect_timeout);
        finish();
    }
}
