/*
 * Drives a live walking, running or riding session: it reads the sport type and a skip-countdown
 * flag from the launching intent, may play a numeric countdown, then sends start, pause, continue
 * and stop commands to RunningService. RunEvent states are mirrored onto the pause button by
 * onEventMainThread. A STOP event leads to handlerStop, which either discards a too-short record
 * or opens RunningDetailActivity for it. A lock overlay, set from the title bar and cleared by a
 * slide gesture, covers the controls, and the back key is ignored.
 */
package com.lanriren.hero.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.common.UIHelper;
import com.lanriren.hero.db.bean.RunDisplay;
import com.lanriren.hero.db.bean.RunningSetting;
import com.lanriren.hero.db.sqlitedal.RunDisplayDAL;
import com.lanriren.hero.db.sqlitedal.RunLocationDAL;
import com.lanriren.hero.event.RunEvent;
import com.lanriren.hero.service.RunningService;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.fragment.RunningFragment;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.ui.view.run.ContinuePauseButton;
import com.lanriren.hero.ui.view.run.FinishButton;
import com.lanriren.hero.ui.view.run.SlideUnlockView;
import com.lanriren.hero.utils.LocationUtils;
import com.lanriren.hero.utils.LogUtil;

public class RunningActivity extends HomeBaseActivity {

    private static final String SPORT_TYPE = "sport_type";
    private static final String RIGHT_NOW = "right_now";
    private static final String RUNNING_FRAGMENT_TAG = "running_fragment_tag";

    /**
     * Sport type 1, 2 or 3 selects the walking, running or riding title; initData overwrites it
     * from the intent, where a missing extra gives 0 and leaves the title text untouched.
     */
    private int mCurrentType = 2;
    /**
     * When true the countdown is skipped and the run starts at once.
     */
    private boolean mRightNow = false;
    private ContinuePauseButton mPause;
    private FinishButton mFinish;
    private ViewFlipper mCountdown;
    private RunningFragment mRunningFragment;
    private TitleBar mTitleBar;
    private ViewGroup mLockLayout;
    private SlideUnlockView mLockSlide;
    /**
     * Read by updateLockView to pick the title bar icon and whether the lock overlay is visible.
     */
    private boolean mLockOn = false;

    public static void showRunningActivity(Context context, int sportType) {
        Intent intent = new Intent(context, RunningActivity.class);
        intent.putExtra(SPORT_TYPE, sportType);
        context.startActivity(intent);
    }

    /**
     * Unlike showRunningActivity, the caller launches this intent itself and can ask for an
     * immediate start without a countdown.
     */
    public static Intent getRunningActivityIntent(Context context, int sportType, boolean rightNow) {
        Intent intent = new Intent(context, RunningActivity.class);
        intent.putExtra(SPORT_TYPE, sportType);
        intent.putExtra(RIGHT_NOW, rightNow);
        return intent;
    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_running_map);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mPause = (ContinuePauseButton) findViewById(R.id.run_pause_continue);
        mFinish = (FinishButton) findViewById(R.id.run_finish);
        mCountdown = (ViewFlipper) findViewById(R.id.run_countdown);
        mLockLayout = (ViewGroup) findViewById(R.id.lock_layout);
        mLockSlide = (SlideUnlockView) findViewById(R.id.lock_slide);
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            mCurrentType = getIntent().getIntExtra(SPORT_TYPE, 0);
            mRightNow = getIntent().getBooleanExtra(RIGHT_NOW, false);
        }
        switch (mCurrentType){
            case 1:
                mTitleBar.setTitleText(getString(R.string.sport_walking_title));
                break;
            case 2:
                mTitleBar.setTitleText(getString(R.string.sport_running_title));
                break;
            case 3:
                mTitleBar.setTitleText(getString(R.string.sport_riding_title));
                break;
        }
        // The GPS dialog only offers a shortcut to location settings; setup below continues
        // whether or not GPS gets enabled.
        if (!isGPSEnable()) {
            showGpsDialog();
        }
        initFragments();
        updateLockView();
        initFlipView();
        initPauseView();
        initFinishView();
    }

    public void showGpsDialog(){
        final Dialog dialog = new Dialog(this, R.style.TransparenceTheme);
        dialog.setContentView(R.layout.dialog_gps);
        dialog.show();

        dialog.findViewById(R.id.btn_loginout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 转到手机设置界面，用户设置GPS
                Intent intent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent); // 设置完成后返回到原来的界面
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Check the status of GPS
     * @return whether the GPS provider is enabled
     */
    private boolean isGPSEnable() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void initFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After the activity is recreated the fragment manager may already hold the fragment, so
        // it is looked up by tag and only added when absent, which avoids a second copy.
        mRunningFragment = (RunningFragment) fragmentManager.findFragmentByTag(RUNNING_FRAGMENT_TAG);
        if (null == mRunningFragment) {
            mRunningFragment = new RunningFragment();
            transaction.add(R.id.fragment_container, mRunningFragment, RUNNING_FRAGMENT_TAG);
        }
        transaction.commitAllowingStateLoss();
        // Runs the commit at once so the fragment is attached before initData goes on.
        fragmentManager.executePendingTransactions();
    }

    private void initFinishView(){
        mFinish.setOnFinishButtonListener(new FinishButton.OnFinishButtonListener() {
            @Override
            public void onFinish() {
                LogUtil.log("onFinish()");
                // Only sends STOP to the service; leaving this screen happens later, when the STOP
                // event reaches handlerStop.
                finishRun();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void initPauseView(){
        // false is the running, not paused, state, matching the START command sent when the
        // countdown ends.
        mPause.setStatus(false);
        mPause.setMyListener(mPauseListener);
    }

    private void initFlipView(){
        // The countdown length is stored per sport type label in AppConfig; a value of zero or
        // less, or mRightNow, skips straight to startRun.
        int countdown = AppConfig.getCountdown(RunningSetting.getTypeLabel(mCurrentType));
        if (countdown > 0 && !mRightNow) {
            mCountdown.setVisibility(View.VISIBLE);
            // One full-screen page per number from countdown down to 0, so a countdown of 3 gives
            // pages "3", "2", "1", "0" flipped in that order.
            for(int i = countdown; i >= 0; i--){
                TextView tv = new TextView(this);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                tv.setLayoutParams(layoutParams);
                tv.setTextColor(getResources().getColor(R.color.white));
                tv.setTextSize(173);
                tv.setGravity(Gravity.CENTER);
                tv.setText(String.valueOf(i));
                mCountdown.addView(tv);
            }
            mCountdown.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Fires as each page starts sliding in; when the "0" page arrives the flipper
                    // is stopped and emptied and the run starts, and the empty flipper later tells
                    // onResume not to show it again.
                    String text = ((TextView) mCountdown.getCurrentView()).getText().toString();
                    if(text.equals(String.valueOf(0))) {
                       mCountdown.setVisibility(View.GONE);
                       mCountdown.stopFlipping();
                       mCountdown.removeAllViews();
                       startRun();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mCountdown.startFlipping();
        }else{
            mCountdown.setVisibility(View.GONE);
            startRun();
        }
    }

    protected void onPause() {
        // Only hides the flipper; its pages are kept so onResume can show it again.
        if (mCountdown.getVisibility() == View.VISIBLE) {
            mCountdown.setVisibility(View.GONE);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pages remain only while the countdown has not reached its end.
        if (mCountdown != null && mCountdown.getChildCount() > 0) {
            mCountdown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cannot back
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void processClick(View view) {
    }

    public void initListener() {
        // Sliding the unlock control clears the lock, while tapping the title bar's right image
        // sets it and first resets the slider to its start position.
        mLockSlide.setOnSildeUnlockListener(new SlideUnlockView.OnSildeUnlockListener() {
            @Override
            public void unlock() {
                mLockOn = false;
                updateLockView();
            }
        });
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onRightImageClick() {
                mLockOn = true;
                mLockSlide.resetView();
                updateLockView();
            }
        });
        // Setting a click listener, even null, makes the overlay clickable, so touches on it are
        // consumed instead of reaching the buttons underneath while locked.
        mLockLayout.setOnClickListener(null);
    }

    private void startRun() {
        // Each control method only starts RunningService with the sport type and the wanted
        // RunDisplay state; the resulting state shows up in onEventMainThread.
        RunningService.startRunningService(this, mCurrentType, RunDisplay.START);
    }

    private void pauseRun(){
        RunningService.startRunningService(this, mCurrentType, RunDisplay.PAUSE);
    }

    private void continueRun(){
        RunningService.startRunningService(this, mCurrentType, RunDisplay.RUNNING);
    }

    private void finishRun(){
        RunningService.startRunningService(this, mCurrentType, RunDisplay.STOP);
    }

    /**
     * PAUSE and RUNNING only update the button, while STOP ends the session through handlerStop.
     */
    public void onEventMainThread(RunEvent event){
        if(event.state == RunDisplay.PAUSE){
            // The listener is detached while the status is set, so mirroring the service's state
            // cannot be taken as a user tap and sent back as a new pause or continue command.
            mPause.setMyListener(null);
            mPause.setStatus(true);
            mPause.setMyListener(mPauseListener);
        }else if (event.state == RunDisplay.RUNNING){
            mPause.setMyListener(null);
            mPause.setStatus(false);
            mPause.setMyListener(mPauseListener);
        }else if (event.state == RunDisplay.STOP){
            handlerStop();
        }
    }

    private void handlerStop(){
        RunDisplayDAL playDal = new RunDisplayDAL();
        RunLocationDAL locationDal = new RunLocationDAL();

        // The latest stored record is taken as the one just stopped; its location points are
        // loaded so its distance can be measured.
        RunDisplay run = playDal.queryLatest();
        if (run != null) {
            run.setLocationList(locationDal.queryList(run.getId()));
        }
        // A record whose LocationUtils.getDistance is 5.0 or less, say 4.2, is deleted along with
        // its points and reported as invalid; with no record at all the same dialog appears
        // without deleting anything.
        if (run != null && LocationUtils.getDistance(run) <= 5.0) {
            playDal.delete(run);
            locationDal.delete(run.getId());
            showFailureDialog();
        }else if (run == null){
            showFailureDialog();
        }else{
            // The service is stopped before the detail screen opens and this activity finishes.
            stopService(new Intent(this, RunningService.class));
            RunningDetailActivity.showDetail(this, run.getId());
            finish();
        }
    }

    private void showFailureDialog(){
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_tip_icon)
                .setMessage(R.string.dialog_invalid_running_data)
                .setPositiveButton(R.string.setting_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        stopService(new Intent(RunningActivity.this, RunningService.class));
                        UIHelper.showMain(RunningActivity.this);
                        finish();
                    }
                }).create();
        // Outside touches and the back key are both swallowed, so the confirm button is the only
        // way out; it stops the service and returns to the main screen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        dialog.show();
    }

    private void updateLockView(){
        if(mLockOn) {
            mTitleBar.setRightDrawable(getResources().getDrawable(R.mipmap.ic_run_lock_on));
            mLockLayout.setVisibility(View.VISIBLE);
        }else{
            mTitleBar.setRightDrawable(getResources().getDrawable(R.mipmap.ic_run_lock_off));
            mLockLayout.setVisibility(View.GONE);
        }
    }

    /**
     * status true means the user paused, false that they continued.
     */
    private final ContinuePauseButton.MyListener mPauseListener = new ContinuePauseButton.MyListener() {
        @Override
        public void onStatus(boolean status) {
           if(status){
               pauseRun();
           }else{
               continueRun();
           }
        }
    };
}
