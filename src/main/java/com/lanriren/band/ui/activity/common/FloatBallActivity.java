/*
 * Settings screen for a floating-ball overlay; it plays an animation and shows a toggle that shows
 * or hides the overlay window and saves the choice in AppConfig. On every resume it needs a live
 * BLE connection, and without one it shows a toast and closes. When connected it reads the saved
 * state and applies it. Flipping the toggle saves the state and applies it, then on API 23 and
 * above asks for the draw-over-other-apps permission if it has not been granted.
 */
package com.lanriren.band.ui.activity.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.view.Fsgifview;
import com.lanriren.band.ui.view.SettingItemView;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.floatwindow.FloatWindowManager;
import com.lanriren.nble.base.BleOperateManager;

public class FloatBallActivity extends DeviceBaseActivity implements SettingItemView.CheckChangeListener {


    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.state)
    SettingItemView mSwitch;
    @BindView(R.id.gif)
    Fsgifview mGif;

    /**
     * Current switch state. It is loaded from AppConfig in onResume and replaced on each toggle
     * change before updateSwitch applies it.
     */
    private boolean mEnable;


    @Override
    public void initUI() {
        setContentView(R.layout.activity_common_float_ball);
        ButterKnife.bind(this);
        initTitleBar();
    }

    private void initTitleBar() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener(){
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        mGif.setImageResource(R.mipmap.device_common_float_ball_anim);

    }

    @Override
    public void initListener() {
        mSwitch.setOnCheckChangeListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (BleOperateManager.getInstance(this).isConnected()) {
            mEnable = AppConfig.getFloatBallSwitch();
            updateSwitch();
        } else {
            showToast(R.string.request_connect);
            finish();
        }
    }

    @Override
    protected void processClick(View v) {

    }


    /**
     * Applies mEnable to both the overlay window and the toggle, so the two stay in step.
     */
    private void updateSwitch() {
        if (mEnable) {
            FloatWindowManager.getInstance().show();
        } else {
            FloatWindowManager.getInstance().hide();
        }
        mSwitch.setToggleChecked(mEnable);

    }

    @Override
    public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mEnable = isChecked;
        AppConfig.setFloatBallSwitch(isChecked);
        updateSwitch();
        // The permission check runs after updateSwitch, so show() is already called before it is
        // known whether overlays are allowed.
        checkPermission();

    }

    private void checkPermission() {
        Log.i("Jxr35","========== checkPermission.. SDK: " + Build.VERSION.SDK_INT);
        // Settings.canDrawOverlays exists from API 23; below that, no runtime overlay check is
        // made.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean enable = Settings.canDrawOverlays(this);
            Log.i("Jxr35","========== enable: " + enable);
            if (!enable) {
                requestAlertWindowPermission();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestAlertWindowPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The package: URI opens the overlay settings page for this app instead of the list of all
        // apps.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 1);
    }

}
