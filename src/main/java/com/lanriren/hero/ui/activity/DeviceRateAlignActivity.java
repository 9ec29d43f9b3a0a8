/*
 * Guides the user through a two-step heart-rate alignment. The first tap on the action button
 * replaces the first instruction view with the second. The second tap sends a single-key command
 * to the band and shows a progress dialog. The screen then closes after a fixed three seconds on a
 * main-looper Handler, without waiting for any reply, and onDestroy removes that pending close.
 */
package com.lanriren.hero.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.SimpleKeyReq;
import com.lanriren.hero.R;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.nble.base.BleOperateManager;
import com.lanriren.nble.base.IBleManagerSrv;

public class DeviceRateAlignActivity extends HomeBaseActivity {

    /**
     * True while the first instruction is showing; it only ever changes from true to false, so the
     * steps run one way.
     */
    private boolean mStepFirst = true;

    private TextView mAlignAction;

    private ViewGroup mOneLayout;

    private TextView mTwoLayout;

    private IBleManagerSrv iBleManagerSrv;

    private OdmHandle odmHandle;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_rate_align);
        mPageName = this.getClass().getSimpleName();
        mAlignAction = (TextView)findViewById(R.id.align_action);
        mOneLayout = (ViewGroup)findViewById(R.id.one_layout);
        mTwoLayout = (TextView)findViewById(R.id.two_layout);
        // Called right after the views are found, so the first layout and the button text match
        // mStepFirst from the start.
        updateView();
    }

    @Override
    public void initData() {
        iBleManagerSrv = BleOperateManager.getInstance(this);
        odmHandle = OdmHandle.getInstance(this);
    }

    private void updateView(){
        if (mStepFirst){
            mOneLayout.setVisibility(View.VISIBLE);
            mTwoLayout.setVisibility(View.GONE);
            mAlignAction.setText(R.string.rate_align_continue);
        }else {
            mOneLayout.setVisibility(View.GONE);
            mTwoLayout.setVisibility(View.VISIBLE);
            mAlignAction.setText(R.string.rate_align_start);
        }
    }

    @Override
    public void initListener() {
        mAlignAction.setOnClickListener(this);
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.align_action:
                if (mStepFirst){
                    mStepFirst = false;
                    updateView();
                }else {
                    // Only taps made in the second step send the command.
                    startAlign();
                }
                break;
        }
    }

    private void startAlign(){
        showMyDialog();
        // The null callback means no reply is handled; the timer below is what ends the screen.
        odmHandle.executeReqCmd(new SimpleKeyReq((byte) 0x20),null);
        // Cancels any earlier pending close, so a repeated tap restarts the three-second wait
        // instead of queuing several finishes.
        mHandler.removeCallbacks(mFinishRunnable);
        mHandler.postDelayed(mFinishRunnable, 3000);
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable mFinishRunnable = new Runnable() {
        @Override
        public void run() {
            dismissMyDialog();
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending close so it does not run dismiss and finish on an activity that is
        // already destroyed.
        mHandler.removeCallbacks(mFinishRunnable);
    }
}
