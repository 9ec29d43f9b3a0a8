/*
 * Shows one switch for the band's music command setting and keeps it in step with the device
 * through MusicCommandPresenter. onResume takes the state from DeviceCache when one is there.
 * Otherwise it starts the presenter and shows a progress dialog until a callback arrives. Toggling
 * sends a write at once: success records the value as confirmed and caches it, while failure puts
 * the switch back to the last confirmed state.
 */
package com.lanriren.band.ui.activity.device;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.mvp.presenter.MusicCommandPresenter;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.view.SettingItemView;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.nble.base.BleOperateManager;

public class MusicCommandActivity extends DeviceBaseActivity implements MusicCommandPresenter.MusicCommandView, SettingItemView.CheckChangeListener {
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.music_command_state)
    SettingItemView mCommandSwitch;
    private MusicCommandPresenter mPresenter;
    /**
     * mEnable is the state the switch shows and the last one sent. mConfirmedEnable is the last
     * state read from the band, taken from the cache or acknowledged by a write, and a failed
     * write falls back to it.
     */
    private boolean mEnable;
    private boolean mConfirmedEnable;


    @Override
    public void initUI() {
        setContentView(R.layout.activity_music_command);
        ButterKnife.bind(this);
        initTitleBar();
    }

    private void initTitleBar() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        mPresenter = new MusicCommandPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(BleOperateManager.getInstance(this).isConnected()) {
            Object cached = DeviceCache.getInstanse().get(DeviceCache.sMusicCommand);
            // A cached Boolean counts as confirmed, so both fields take its value and no read is
            // sent.
            if(cached != null && cached instanceof Boolean) {
                mEnable = (boolean) cached;
                mConfirmedEnable = mEnable;
                updateSwitch();
            }else {
                mPresenter.start();
                showMyDialog();
            }
        }else {
            showToast(R.string.request_connect);
            finish();
        }

    }

    private void updateSwitch() {
        mCommandSwitch.setToggleChecked(mEnable);
    }


    @Override
    public void initListener() {
        mCommandSwitch.setOnCheckChangeListener(this);
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mEnable = isChecked;
        updateSwitch();
        mPresenter.writeMusicSwitch(mEnable);
        showMyDialog();


    }

    @Override
    public Context getContext() {
        // Hands the presenter the application context rather than the activity.
        return getApplicationContext();
    }

    @Override
    public void readMusicCommandSuccess(boolean enable) {
        Log.i("Jxr35", "MusicCommandActivity .. readMusicCommandSuccess.. enable: " + enable);
        dismissMyDialog();
        mEnable = enable;
        mConfirmedEnable = enable;
        updateSwitch();
    }

    @Override
    public void writeMusicCommandSuccess() {
        Log.i("Jxr35", "MusicCommandActivity .. writeMusicCommandSuccess..");
        dismissMyDialog();
        // The write was acknowledged, so the shown state becomes the fallback and is cached for
        // the next onResume.
        mConfirmedEnable = mEnable;
        DeviceCache.getInstanse().put(DeviceCache.sMusicCommand, mEnable);
    }

    @Override
    public void onExecuteCmdFailure(int rtCmd) {
        Log.i("Jxr35", "MusicCommandActivity .. onExecuteCmdFailure.. code: " + rtCmd);
        // The dialog closes and mEnable and the switch return to the last confirmed value.
        dismissMyDialog();
        mEnable = mConfirmedEnable;
        // The listener is detached around updateSwitch in case setToggleChecked reports the change
        // to it. Otherwise the revert would be sent to the band as another write.
        mCommandSwitch.setOnCheckChangeListener(null);
        updateSwitch();
        mCommandSwitch.setOnCheckChangeListener(this);


    }
}
