/*
 * Runs a two-step screen before sending one command to the band. The first press of the action
 * button replaces the instruction layout with the second view. The next press sends the command,
 * shows the progress dialog and schedules the screen to close after three seconds. No reply is
 * awaited, so only the timer ends the screen, and a pending close is dropped if the activity is
 * destroyed first.
 */
package com.lanriren.band.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.SimpleKeyReq;
import com.lanriren.nble.base.BleOperateManager;
import com.lanriren.nble.base.IBleManagerSrv;

public class DeviceRateAlignActivity extends HomeBaseActivity {


    private ImageView mAlignAction;
    private ViewGroup mOneLayout;
    private TextView mTwoLayout;

    /**
     * True until the first button press. It decides which of the two layouts updateView shows and
     * what processClick does.
     */
    private boolean mStepFirst = true;

    private IBleManagerSrv iBleManagerSrv;
    private OdmHandle odmHandle;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_rate_align);
        mPageName = getClass().getSimpleName();

        mAlignAction = (ImageView) findViewById(R.id.align_action);
        mOneLayout = (ViewGroup) findViewById(R.id.one_layout);
        mTwoLayout = (TextView) findViewById(R.id.two_layout);

        updateView();
    }

    @Override
    public void initData() {

        iBleManagerSrv = BleOperateManager.getInstance(this);
        odmHandle = OdmHandle.getInstance(this);
    }

    private void updateView() {
        if (mStepFirst) {
            mOneLayout.setVisibility(View.VISIBLE);
            mTwoLayout.setVisibility(View.GONE);
        } else {
            mOneLayout.setVisibility(View.GONE);
            mTwoLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        mAlignAction.setOnClickListener(this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }


    @Override
    protected void processClick(View view) {
        switch (view.getId()){
            case R.id.align_action:
                if(mStepFirst){
                    mStepFirst = false;
                    updateView();
                }else{
                    startAlign();
                }
                break;
        }
    }


    /**
     * Bound to the main looper so the delayed close runs on the UI thread, where the dialog and
     * finish calls must run.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    private void startAlign() {
        showMyDialog();
        // The callback is null, so the result is ignored and the screen closes on the timer
        // whether or not the band answers.
        odmHandle.executeReqCmd(new SimpleKeyReq((byte) 0x20), null);
        // Removing the pending close first means a repeated press restarts the 3000 ms wait
        // instead of queuing a second close.
        mHandler.removeCallbacks(mFinishRunnable);
        mHandler.postDelayed(mFinishRunnable, 3000);
    }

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
        // Drops a close that is still pending, so it cannot run after the activity is gone.
        mHandler.removeCallbacks(mFinishRunnable);
    }
}
