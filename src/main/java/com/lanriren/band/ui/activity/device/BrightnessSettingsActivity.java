/*
 * Lets the user set the band's screen brightness in steps with a seek bar. On resume it needs a
 * BLE connection. It shows the level cached in DeviceCache if there is one; otherwise it asks
 * BrightnessSettingsPresenter to read the level from the band and shows a dialog until
 * onReadBrightnessSuccess arrives. Releasing the seek bar writes the level through the presenter,
 * and a successful write stores it back in the cache.
 */
package com.lanriren.band.ui.activity.device;

import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.mvp.presenter.BrightnessSettingsPresenter;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.nble.base.BleOperateManager;

public class BrightnessSettingsActivity extends DeviceBaseActivity implements SeekBar.OnSeekBarChangeListener{

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.seekBar)
    SeekBar mSeekBar;
    @BindView(R.id.brightness)
    TextView mBrightness;

    /**
     * The level is one-based while seek bar progress is zero-based, and level n is shown as n
     * times 10 percent.
     */
    private int mCurrentLevel = 1;

    private BrightnessSettingsPresenter mPresenter;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_brightness_settings);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        mPresenter = new BrightnessSettingsPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (BleOperateManager.getInstance(this).isConnected()) {
            Object cacheLevel = DeviceCache.getInstanse().get(DeviceCache.sBrightness);
            // Only an Integer cached value is used; anything else starts a read from the device.
            if (cacheLevel != null && (cacheLevel instanceof Integer)){
                mCurrentLevel = (int) cacheLevel;
                updateBrightnessLevel();
            } else {
                mPresenter.start();
                showMyDialog();
            }
        } else {
            showToast(R.string.request_connect);
            finish();
        }
    }

    @Override
    protected void processClick(View v) {

    }

    private void updateBrightnessLevel() {
        mSeekBar.setProgress(mCurrentLevel - 1);
        mBrightness.setText(mCurrentLevel * 10 + "%");
    }

    @Override
    public void initListener() {
        mSeekBar.setOnSeekBarChangeListener(this);
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener(){
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    public void onDisconnectBle() {
        finish();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.i("Jxr35","onProgressChanged.. progress: " + progress);
        // Progress 4 becomes level 5, shown as 50%. This also runs when updateBrightnessLevel sets
        // the progress, which gives back the same level.
        mCurrentLevel = progress + 1;
        mBrightness.setText(mCurrentLevel * 10 +"%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The write happens only when the user lets go, not on every progress step, so one drag
        // sends one command.
        mPresenter.writeBrightness(mCurrentLevel);
        showMyDialog();
    }

    public void onReadBrightnessSuccess(int brightnessLevel){
        dismissMyDialog();
        mCurrentLevel = brightnessLevel;
        updateBrightnessLevel();
    }

    public void onWriteBrightnessSuccess(){
        dismissMyDialog();
        // The cache is updated only after the band confirms the write, so the next resume shows
        // the level that was written.
        DeviceCache.getInstanse().put(DeviceCache.sBrightness, mCurrentLevel);
    }

    public void onExecuteCmdFailure(int code){
        Log.i("Jxr35","BrightnessSettingsActivity .. onExecuteCmdFailure.. actionCode: "+code);
        // On failure only the dialog is dismissed; the seek bar keeps the chosen level and the
        // cache stays unchanged.
        dismissMyDialog();
    }
}
