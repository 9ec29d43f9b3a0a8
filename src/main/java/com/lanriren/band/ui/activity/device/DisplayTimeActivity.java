/*
 * Lets the user pick a display time for the connected band and writes the choice through
 * DisplayTimePresenter. initData fills the picker with whole numbers from AppConfig's range.
 * onResume either restores the value from DeviceCache or starts the presenter while a progress
 * dialog shows. Results come back through the DisplayTimeView callbacks, and each one dismisses
 * the dialog. A successful write also stores the value in DeviceCache, so a later onResume can
 * skip the read.
 */
package com.lanriren.band.ui.activity.device;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.mvp.presenter.DisplayTimePresenter;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.view.PickerView;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.nble.base.BleOperateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DisplayTimeActivity extends DeviceBaseActivity implements DisplayTimePresenter.DisplayTimeView {
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.pick_view)
    PickerView mPickView;
    @BindView(R.id.settings)
    Button mSettings;
    private DisplayTimePresenter mPresenter;
    /**
     * Holds the value last selected in the picker, read back or taken from the cache.
     * writeDisplayTime sends it and writeDisplayTimeSuccess caches it.
     */
    private int mDisplayTime;

    private List<String> mItems = new ArrayList<>();


    @Override
    public void initUI() {
        setContentView(R.layout.activity_display_time);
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
        int min = AppConfig.getDisplayTimeMin();
        int max = AppConfig.getDisplayTimeMax();
        Log.i("Jxr35", "==========initData.. displayTimeMin: " + min + ", displayTimeMax: " +  max);
        // Clamps the range: a min below 3 becomes 3, and a max below 3 becomes 5. With min 0 and
        // max 0 the picker shows "3", "4" and "5". If min ends up above max, say 6 and 4, the loop
        // adds nothing.
        if(min < 3) {
            min = 3;
        }
        if(max < 3) {
            max = 5;
        }
        for(int i = min; i <= max; i ++) {
            // Locale.US keeps the digits in ASCII, so Integer.valueOf in onSelect can parse every
            // item.
            mItems.add(String.format(Locale.US, "%d", i));
        }
        mPickView.setData(mItems);
        mPresenter = new DisplayTimePresenter(this);
    }

    @Override
    public void initListener() {
        mPickView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mDisplayTime = Integer.valueOf(text);
                Log.i("Jxr35", "onSelect.. text: " + text + "mDisplayTime: " + mDisplayTime);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(BleOperateManager.getInstance(this).isConnected()) {
            // A cached Integer is used as is, and the band is not queried.
            Object cached = DeviceCache.getInstanse().get(DeviceCache.sDisplayTime);
            Log.i("Jxr35", "DisplayTimeActivity.. cached: " + cached);
            if(cached != null && cached instanceof Integer) {
                mDisplayTime = (int) cached;
                mPickView.setSelected(String.valueOf(mDisplayTime));
            }else {
                // With no cached value, the presenter is started and the progress dialog stays up
                // until one of the callbacks below dismisses it.
                mPresenter.start();
                showMyDialog();
            }
        }else {
            // Leaves right away when the band is not connected, because neither the read nor the
            // write can go through.
            showToast(R.string.request_connect);
            finish();
        }

    }


    @OnClick(R.id.settings)
    public void onViewClicked() {
        // The dialog shows while the write is pending. writeDisplayTimeSuccess or
        // onExecuteCmdFailure closes it.
        showMyDialog();
        mPresenter.writeDisplayTime(mDisplayTime);
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public Context getContext() {
        // Hands the presenter the application context rather than the activity.
        return getApplicationContext();
    }

    @Override
    public void readDisplayTimeSuccess(int displayTime) {
        Log.i("Jxr35", "DisplayTimeActivity .. readDisplayTimeSuccess.. displayTime: " + displayTime);
        dismissMyDialog();
        mDisplayTime = displayTime;
        mPickView.setSelected(String.valueOf(mDisplayTime));
    }

    @Override
    public void writeDisplayTimeSuccess() {
        Log.i("Jxr35", "DisplayTimeActivity .. writeDisplayTimeSuccess.. ");
        dismissMyDialog();
        // Caching happens only here, after the write is acknowledged. The next onResume then shows
        // this value without a read.
        DeviceCache.getInstanse().put(DeviceCache.sDisplayTime, mDisplayTime);
    }

    @Override
    public void onExecuteCmdFailure(int rtCmd) {
        Log.i("Jxr35", "DisplayTimeActivity .. onExecuteCmdFailure.. code: " + rtCmd);
        // On failure the dialog closes, but mDisplayTime and the picker keep the unconfirmed
        // choice and nothing is cached.
        dismissMyDialog();
    }
}
