/*
 * Runs a ten-second breath measurement screen. Tapping start checks the record-audio and storage
 * permissions; if both are granted it shows the measuring views, starts the lung view and a
 * spinning image, and begins a once-per-second tick on mHandler. On the tenth tick, stop() swaps
 * the views back, gets a rate from BreathAnalyzer for the WAV file at
 * AudioRecoderUtils.OUT_FILE_PATH, and shows that number colored by its range. If permissions are
 * missing, DialogActivity is shown first, and its result (request code 99) triggers the system
 * request for the missing ones only.
 */
package com.lanriren.smart_assistant.lung;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jxr202.colorful_ui.TitleBar;
import com.lanriren.algo.breath.BreathAnalyzer;
import com.lanriren.smart_assistant.DialogActivity;
import com.lanriren.smart_assistant.R;
import com.lanriren.smart_assistant.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityLung extends BaseActivity {
    private static final String TAG = "Jxr35";

    /**
     * The result color has three bands: below 2500, 2500 to 3999, and 4000 or more.
     */
    private static final int HIGH_RATE_LIMIT = 4000;
    private static final int LOW_RATE_LIMIT = 2500;

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.quiet)
    TextView mQuiet;
    @BindView(R.id.tip)
    TextView mTip;
    @BindView(R.id.image)
    ImageView mImage;
    @BindView(R.id.start)
    TextView mStart;
    @BindView(R.id.result)
    TextView mResult;
    @BindView(R.id.target_zone)
    LinearLayout mTargetZone;
    @BindView(R.id.number_zone)
    LinearLayout mNumberZone;
    @BindView(R.id.lung_view)
    VitalityView mLungView;

    private ValueAnimator mAnimator;

    /**
     * Seconds elapsed in the current run; start() resets it and each handler tick advances it.
     */
    private int mTime = 0;
    private int mBreathRate = 0;

    /**
     * Filled by the last checkPermission() call; onActivityResult requests exactly this list, so
     * the check must run before the dialog is shown.
     */
    private List<String> mNeedRequest = new ArrayList<>();
    private String[] mPermissionArray = new String[] {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Acts as the measurement clock using message 0. start() posts the first tick after one second
     * and each tick reposts itself, so the tenth tick arrives about ten seconds in, when mTime
     * reaches 10 and stop() runs instead of reposting.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mTime ++;
            if (mTime >= 10) {
                stop();
                // Clears any tick still queued so the clock cannot keep going after stop().
                mHandler.removeMessages(0);
            } else {
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lung);
        ButterKnife.bind(this);
        initTitleBar();

        // Checking on entry lets the explanation dialog appear before the user taps start.
        if (!checkPermission()) {
            showNoPermissionDialog();
        }
    }

    private void initTitleBar() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener(){
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    private boolean checkPermission() {
        // Cleared first so the list holds only what is missing now, not leftovers from an earlier
        // check.
        mNeedRequest.clear();
        for (String permission : mPermissionArray) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                mNeedRequest.add(permission);
            }
        }
        return mNeedRequest.size() <= 0;
    }

    private void showNoPermissionDialog() {
        // The anonymous Intent subclass sets its extras in an instance initializer;
        // onActivityResult matches on request code 99.
        startActivityForResult(new Intent(this, DialogActivity.class){{
            putExtra("title", getString(R.string.permission_record));
            putExtra("image_visible", false);
        }}, 99);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The permission request follows any result the dialog returns and covers only the entries
        // left in mNeedRequest.
        if (requestCode == 99) {
            ActivityCompat.requestPermissions(
                    this,
                    mNeedRequest.toArray(new String[mNeedRequest.size()]),
                    99);
        }
    }

    private void startRotate() {
        // The animated value is written directly to the image rotation in degrees, and the
        // infinite repeat keeps it turning until stopRotate() ends it.
        mAnimator = ValueAnimator.ofFloat(0, 36000);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mImage.setRotation((float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void stopRotate() {
        // The null check covers onDestroy() being reached before any run has created mAnimator.
        if (null != mAnimator && mAnimator.isRunning()) {
            mAnimator.end();
        }
    }

    private void start() {
        // Resetting mTime lets a repeat run count ten fresh ticks.
        mTime = 0;
        mHandler.sendEmptyMessageDelayed(0, 1000);

        mTip.setVisibility(View.VISIBLE);
        mQuiet.setVisibility(View.VISIBLE);
        mImage.setVisibility(View.VISIBLE);

        mLungView.setVisibility(View.VISIBLE);
        mLungView.start();

        mStart.setVisibility(View.GONE);
        mResult.setVisibility(View.GONE);
        mTargetZone.setVisibility(View.GONE);
        mNumberZone.setVisibility(View.GONE);

        startRotate();
    }

    private void stop() {
        stopRotate();
        mQuiet.setVisibility(View.GONE);
        mTip.setVisibility(View.GONE);
        mImage.setVisibility(View.GONE);

        mLungView.setVisibility(View.GONE);
        mLungView.stop();

        // After the first run, the start view becomes the retry control; tapping it calls start()
        // again.
        mStart.setText(R.string.item_again);
        mStart.setVisibility(View.VISIBLE);
        mResult.setVisibility(View.VISIBLE);
        mTargetZone.setVisibility(View.VISIBLE);
        mNumberZone.setVisibility(View.VISIBLE);

        // The rate must be read before initResultView(), which formats and colors mBreathRate.
        updateBreathRate();
        initResultView();
    }

    private void updateBreathRate () {
        mBreathRate = BreathAnalyzer.pulmonaryFromWavFile(AudioRecoderUtils.OUT_FILE_PATH);
    }

    private void initResultView() {
        // The spans cover the first place where the rate's digits appear in the formatted text.
        // For a rate of 3000, length is 4 and the color is 0xff2b9cb5, because 2500 <= 3000 <
        // 4000.
        String result = getResources().getString(R.string.lung_result, mBreathRate);
        int index = result.indexOf(String.valueOf(mBreathRate));
        int length = String.valueOf(mBreathRate).length();
        int color;
        if (mBreathRate < LOW_RATE_LIMIT) {
            color = 0xffe59247;
        } else if (mBreathRate < HIGH_RATE_LIMIT) {
            color = 0xff2b9cb5;
        } else {
            color = 0xff2cbd99;
        }
        Log.i(TAG, "index: " + index + ", length: " + length + ", mBreathRate:" + mBreathRate);

        SpannableString spannableString = new SpannableString(result);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(styleSpan, index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(foregroundColorSpan, index, index + length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        mResult.setText(spannableString);
    }

    @OnClick(R.id.start)
    public void onViewClicked() {
        // Each tap checks again, because permissions may have changed since onCreate().
        if (checkPermission()) {
            start();
        } else {
            showNoPermissionDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLungView.stop();
        stopRotate();
        // Removing the pending tick keeps stop() from running after the screen is destroyed.
        mHandler.removeMessages(0);
    }
}
