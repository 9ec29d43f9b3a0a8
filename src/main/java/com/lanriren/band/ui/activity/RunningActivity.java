/*
 * Runs one live workout screen: it reads the sport type and an immediate-start flag from the
 * launching intent, sets the title, warns when GPS is off or fine-location permission is missing,
 * and hosts the RunningFragment. Start, pause, continue and stop are each sent to RunningService
 * as a RunDisplay state. State changes coming back as RunEvent update the pause button and the
 * status text. A countdown ViewFlipper, or an immediate start, leads to the START command. A STOP
 * reply either opens the detail screen or deletes a too-short record and shows a failure dialog,
 * while a slide-lock overlay toggled from the title bar covers the controls.
 */
package com.lanriren.band.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanriren.band.R;
import com.lanriren.band.cache.SportPlusCache;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.db.bean.RunDisplay;
import com.lanriren.band.db.bean.RunningSetting;
import com.lanriren.band.db.sqlitedal.RunDisplayDAL;
import com.lanriren.band.db.sqlitedal.RunLocationDAL;
import com.lanriren.band.event.RunEvent;
import com.lanriren.band.service.RunningService;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.fragment.RunningFragment;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.ui.view.run.ContinuePauseButton;
import com.lanriren.band.ui.view.run.FinishButton;
import com.lanriren.band.ui.view.run.SlideUnlockView;
import com.lanriren.band.utils.LocationUtils;

public class RunningActivity extends HomeBaseActivity {

    /**
     * initData overwrites this with the intent extra, which falls back to 0 rather than to this
     * default when the extra is absent.
     */
    private int mCurrentType = RunningSetting.RUNNING;

    /**
     * The tag lets initFragments find a fragment the FragmentManager restored after recreation
     * instead of adding a second copy.
     */
    private static final String RUNNING_FRAGMENT_TAG = "running_fragment_tag";

    private RunningFragment mRunningFragment;

    private static final String SPORT_TYPE = "sport_type";

    private static final String RIGHT_NOW = "right_now";

    private TitleBar mTitleBar;
    private ContinuePauseButton mPause;
    private FinishButton mFinish;
    private ViewFlipper mCountdown;
    private TextView mSportStatus;
    private ViewGroup mLockLayout;
    private SlideUnlockView mLockSlide;

    /**
     * Does not set RIGHT_NOW, so mRightNow stays false and the configured countdown runs.
     */
    public static void showRunningActivity(Context context, int type) {
        Intent intent = new Intent(context, RunningActivity.class);
        intent.putExtra(SPORT_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * Only builds the intent for the caller to start; passing rightNow as true makes initFlipView
     * skip the countdown.
     */
    public static Intent getRunningActivityIntent(Context context, int type, boolean rightNow) {
        Intent intent = new Intent(context, RunningActivity.class);
        intent.putExtra(SPORT_TYPE, type);
        intent.putExtra(RIGHT_NOW, rightNow);
        return intent;
    }

    private boolean mRightNow = false;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_running_map);

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);

        mPause = (ContinuePauseButton) findViewById(R.id.run_pause_continue);

        mFinish = (FinishButton) findViewById(R.id.run_finish);

        mCountdown = (ViewFlipper) findViewById(R.id.run_countdown);

        mSportStatus = (TextView) findViewById(R.id.sport_status);

        mLockLayout = (ViewGroup) findViewById(R.id.lock_layout);
        mLockSlide = (SlideUnlockView) findViewById(R.id.lock_slide);
    }

    @Override
    public void initData() {

        if (getIntent() != null) {
            mCurrentType = getIntent().getIntExtra(SPORT_TYPE, 0);
            mRightNow = getIntent().getBooleanExtra(RIGHT_NOW, false);
        }

        switch (mCurrentType) {
            case RunningSetting.RUNNING:
                mTitleBar.setTitleText(getString(R.string.sport_running_title));
                break;
            case RunningSetting.WALKING:
                mTitleBar.setTitleText(getString(R.string.sport_walking_title));
                break;
            case RunningSetting.RIDING:
                mTitleBar.setTitleText(getString(R.string.sport_riding_title));
                break;
        }

        // The warning does not block setup: the fragment, controls and countdown are still
        // initialised and the run may start while the dialog is open.
        if (!isGPSEnable() || !isGPSPermissionOpen()) {
            showGpsDialog();
        }

        // The fragment is attached before initFlipView, which may call startRun at once when no
        // countdown is configured.
        initFragments();

        updateLockView();

        initFlipView();

        initPauseView();

        initFinishView();
    }

    public void showGpsDialog() {
        final Dialog dialog = new Dialog(this, R.style.TransparenceTheme);
        dialog.setContentView(R.layout.dialog_gps);
        dialog.show();
        dialog.findViewById(R.id.btn_loginout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system location settings so the user can turn GPS on; permission is
                // not requested here.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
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

    private boolean isGPSEnable() {
        LocationManager locationManager =
                (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private boolean isGPSPermissionOpen() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void initFragments() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();

        // Reuses a restored fragment if one exists; otherwise a new one is added under the tag.
        mRunningFragment = (RunningFragment) manager.findFragmentByTag(RUNNING_FRAGMENT_TAG);
        if (mRunningFragment == null) {
            mRunningFragment = new RunningFragment();
            trans.add(R.id.fragment_container, mRunningFragment, RUNNING_FRAGMENT_TAG);
        }

        // Allows commit after state save and executes it synchronously, so mRunningFragment is
        // attached before initData continues.
        trans.commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    private void initFinishView() {
        mFinish.setOnFinishButtonListener(new FinishButton.OnFinishButtonListener() {

            @Override
            public void onFinish() {
                Log.i("Jxr35", "onFinish()");
                // Disabling the pause button stops a pause or continue command from following the
                // STOP request.
                mPause.setEnabled(false);
                mPause.setClickable(false);
                RunningActivity.this.finishRun();
            }

            @Override
            public void onCancel() {
            }

        });
    }

    private void initPauseView() {
        // The status is set before the listener is attached, so any callback setStatus may fire
        // finds no listener yet and sends no command.
        mPause.setStatus(false);
        mPause.setMyListener(mPauseListener);
    }

    /**
     * A true flag from the button sends PAUSE, a false flag sends RUNNING (continue).
     */
    private final ContinuePauseButton.MyListener mPauseListener = new ContinuePauseButton.MyListener() {

        @Override
        public void onStatus(boolean isPause) {
            if (isPause) {
                pauseRun();
            } else {
                continueRun();
            }
        }
    };

    private void initFlipView() {
        // The countdown length in seconds is configured per sport type label; zero or less means
        // no countdown.
        final int value = AppConfig.getCountdown(RunningSetting.getTypeLabel(mCurrentType));
        if (value <= 0 || mRightNow) {
            mCountdown.setVisibility(View.GONE);
            startRun();
            return;
        }

        mCountdown.setVisibility(View.VISIBLE);
        // The flipper gets value + 1 children counting down to zero, e.g. a value of 3 adds "3",
        // "2", "1", "0".
        for (int i = value; i >= 0; i--) {
            TextView view = new TextView(this);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setTextColor(getResources().getColor(R.color.white));
            view.setTextSize(173);
            view.setGravity(Gravity.CENTER);
            view.setText(String.valueOf(i));
            mCountdown.addView(view);
        }
        // Relies on the flipper having an in-animation set in the layout, since the listener is
        // attached to it.
        mCountdown.getInAnimation().setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // At animation start the current view is the incoming child, so the run starts as
                // soon as "0" begins to slide in, and that view is removed right away.
                TextView view = (TextView) mCountdown.getCurrentView();

                String display = view.getText().toString();
                Log.i("Jxr35", "RunningActivity -> onAnimationStart.. value: " + display);
                if (display.equals(String.valueOf(0))) {
                    mCountdown.stopFlipping();
                    mCountdown.removeAllViews();
                    mCountdown.setVisibility(View.GONE);
                    startRun();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i("Jxr35", "RunningActivity -> onAnimationEnd");
            }
        });
        mCountdown.startFlipping();
    }

    @Override
    protected void onPause() {
        // The flipper is visible only while counting down, so leaving mid-countdown cancels it and
        // starts the run at once rather than leaving the workout unstarted.
        if (mCountdown.getVisibility() == View.VISIBLE) {
            mCountdown.stopFlipping();
            mCountdown.removeAllViews();
            mCountdown.setVisibility(View.GONE);
            startRun();
        }
        super.onPause();
    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * Each command logs a stack trace at error level to record its caller, then hands the sport
     * type and a RunDisplay state to RunningService.
     */
    private void startRun() {
        Log.e("Jxr35", Log.getStackTraceString(new Throwable("startRun")));
        RunningService.startRunningService(this, mCurrentType, RunDisplay.START);
    }

    private void pauseRun() {
        Log.e("Jxr35", Log.getStackTraceString(new Throwable("pauseRun")));
        RunningService.startRunningService(this, mCurrentType, RunDisplay.PAUSE);
    }

    private void continueRun() {
        Log.e("Jxr35", Log.getStackTraceString(new Throwable("continueRun")));
        RunningService.startRunningService(this, mCurrentType, RunDisplay.RUNNING);
    }

    private void finishRun() {
        Log.e("Jxr35", Log.getStackTraceString(new Throwable("finishRun")));
        RunningService.startRunningService(this, mCurrentType, RunDisplay.STOP);
    }

    /**
     * The listener is detached while the button status is set so that mirroring the service state
     * is not sent back as a new pause or continue command.
     */
    public void onEventMainThread(RunEvent event) {
        if (event.state == RunDisplay.PAUSE) {
            mPause.setMyListener(null);
            mPause.setStatus(true);
            mPause.setMyListener(mPauseListener);
            // When paused, the status label shows the start text, and when running it shows the
            // pause text.
            mSportStatus.setText(R.string.sport_status_start);
        } else if (event.state == RunDisplay.RUNNING) {
            mPause.setMyListener(null);
            mPause.setStatus(false);
            mPause.setMyListener(mPauseListener);
            mSportStatus.setText(R.string.sport_status_pause);
        } else if (event.state == RunDisplay.STOP) {
            handlerStop();
        }
    }

    /**
     * Loads the newest saved RunDisplay and attaches its location points before judging whether it
     * is worth keeping.
     */
    private void handlerStop() {
        RunDisplayDAL dal = new RunDisplayDAL();
        RunLocationDAL locationDAL = new RunLocationDAL();
        RunDisplay data = dal.queryLatest();
        if (data != null) {
            data.setLocationList(locationDAL.queryList(data.getId()));
        }

        // A distance of 5.0 or less, e.g. 3.2, deletes the record and its points and shows the
        // failure dialog; above 5.0 the run is kept.
        if (data != null && LocationUtils.getDistance(data) <= 5.0) {
            dal.delete(data);
            locationDAL.delete(data.getId());

            showFailureDialog();
        } else if (data == null) {
            showFailureDialog();
        } else {
            // The service is stopped here only for a kept run; on the failure path the dialog's
            // confirm button stops it.
            stopService(new Intent(this, RunningService.class));
            SportPlusDetailActivity.show(this, new SportPlusCache(data));
            finish();
        }
    }

    /**
     * The dialog cannot be closed by an outside touch or by Back, so its confirm button is the
     * only way on: it stops the service, opens the main screen and finishes this activity.
     */
    private void showFailureDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_tip_icon)
                .setMessage(R.string.dialog_invalid_running_data).setPositiveButton(R.string.setting_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        stopService(new Intent(RunningActivity.this, RunningService.class));
                        UIHelper.showMain(RunningActivity.this);
                        finish();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Consuming Back keeps the dialog up until confirm is pressed.
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * When true, the lock overlay is visible and the title bar shows the locked icon; it starts
     * unlocked.
     */
    private boolean mLockOn = false;

    private void updateLockView() {
        if (mLockOn) {
            mTitleBar.setRightDrawable(getResources().getDrawable(R.mipmap.ic_run_lock_on));
            mLockLayout.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.setRightDrawable(getResources().getDrawable(R.mipmap.ic_run_lock_off));
            mLockLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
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
                // The slider is reset before the overlay is shown, so each lock starts from the
                // unslid position.
                mLockSlide.resetView();
                updateLockView();
            }
        });

        // Setting any click listener, even null, makes the layout clickable, so while it is
        // visible it absorbs taps meant for the controls beneath.
        mLockLayout.setOnClickListener(null);
    }

    /**
     * Back is ignored, so the screen is left only through finish after STOP or through the failure
     * dialog.
     */
    @Override
    public void onBackPressed() {

    }
}
