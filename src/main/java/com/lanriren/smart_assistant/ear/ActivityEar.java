/*
 * Runs a stepped hearing-range test in which each stage plays a looping tone at stage × 200 Hz,
 * and the user's yes/no answers move the stage on and record the lowest and highest stages heard.
 * onCreate binds the views, shows "--" placeholders and starts the microphone-driven HearingView
 * if RECORD_AUDIO and WRITE_EXTERNAL_STORAGE are granted. If they are not, it opens
 * DialogActivity, and when that dialog returns it asks the system for the missing permissions. The
 * Start button resets the test and shows the yes/no zone, heardResult steps through stages, and
 * end() stops playback and shows the result. The four stage fields are shared by these methods and
 * are rendered by initCurrHz and initEarshot.
 */
package com.lanriren.smart_assistant.ear;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jxr202.colorful_ui.TitleBar;
import com.lanriren.smart_assistant.DialogActivity;
import com.lanriren.smart_assistant.R;
import com.lanriren.smart_assistant.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityEar extends BaseActivity {

    private static final String TAG = "Jxr35";

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.curr_hz)
    TextView mCurrHz;
    @BindView(R.id.image)
    HearingView mHearingView;
    @BindView(R.id.ear_earshot_result)
    TextView mResult;
    @BindView(R.id.start)
    TextView mStart;
    @BindView(R.id.ear_no)
    TextView mEarNo;
    @BindView(R.id.ear_yes)
    TextView mEarYes;
    @BindView(R.id.btn_zone)
    LinearLayout mBtnZone;

    /**
     * Current stage. 0 means no test has started and is shown as "--". During a test it stays
     * between 1 and 100, which is 200 Hz to 20000 Hz.
     */
    private int mStage = 0;
    /**
     * Stage of the first "yes" in the current run, or 0 if there has been none.
     */
    private int mMinStage = 0;
    /**
     * Stage of the latest "yes" after the first one, or 0 if there has been none. end() fills it
     * from mMinStage when only one "yes" was given.
     */
    private int mMaxStage = 0;
    /**
     * False until the first "yes" of a run. It decides whether a "yes" sets the minimum or the
     * maximum, and whether a "no" skips ahead or ends the test.
     */
    private boolean mIsStart = false;

    /**
     * Permissions from mPermissionArray that are not yet granted. Each checkPermission call
     * rebuilds it, and onActivityResult requests exactly this list.
     */
    private List<String> mNeedRequest = new ArrayList<>();
    private String[] mPermissionArray = new String[] {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ear);
        ButterKnife.bind(this);
        initTitleBar();
        initCurrHz();
        initEarshot();
        if (checkPermission()) {
            mHearingView.start();
        } else {
            showNoPermissionDialog();
        }
    }

    private void initTitleBar() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    /**
     * Puts the current frequency into the ear_tip_hz string and makes the number bold and blue.
     * For example, stage 3 gives "600", and stage 0 gives "--".
     */
    private void initCurrHz() {
        final String strHz;
        if (mStage == 0) {
            strHz = "--";
        } else {
            strHz = String.valueOf(mStage * 200);
        }
        String text = getResources().getString(R.string.ear_tip_hz, strHz);
        final int indexTip = text.indexOf(strHz);
        final int length = strHz.length();
        Log.i(TAG, "indexTip: " + indexTip + ", length: " + length);
        // This anonymous SpannableString subclass applies its spans in its instance initializer,
        // so the text is fully styled before setText receives it.
        mCurrHz.setText(new SpannableString(text) {{
            setSpan(new StyleSpan(Typeface.BOLD), indexTip, indexTip + length, SPAN_EXCLUSIVE_EXCLUSIVE);
            setSpan(new ForegroundColorSpan(0xFF3B7EB4), indexTip, indexTip + length, SPAN_EXCLUSIVE_INCLUSIVE);
        }});
    }

    /**
     * Renders the min and max frequencies into ear_earshot_result, each bold and blue. For
     * example, mMinStage 2 and mMaxStage 3 give "400" and "600".
     */
    private void initEarshot() {
        final String strMin;
        if (mMinStage == 0) {
            strMin = "--";
        } else {
            strMin = String.valueOf(mMinStage * 200);
        }
        final String strMax;
        if (mMaxStage == 0) {
            strMax = "--";
        } else {
            strMax = String.valueOf(mMaxStage * 200);
        }
        String text = getResources().getString(R.string.ear_earshot_result, strMin, strMax);
        final int indexMin = text.indexOf(strMin);
        // lastIndexOf is used so that when both values are the same string, such as "--" and "--"
        // or "600" and "600", the max span lands on the second occurrence and not the first.
        final int indexMax = text.lastIndexOf(strMax);
        final int lengthMin = strMin.length();
        final int lengthMax = strMax.length();
        mResult.setText(new SpannableString(text) {{
            setSpan(new StyleSpan(Typeface.BOLD), indexMin, indexMin + lengthMin, SPAN_EXCLUSIVE_EXCLUSIVE);
            setSpan(new StyleSpan(Typeface.BOLD), indexMax, indexMax + lengthMax, SPAN_EXCLUSIVE_EXCLUSIVE);
            setSpan(new ForegroundColorSpan(0xFF3B7EB4), indexMin, indexMin + lengthMin, SPAN_EXCLUSIVE_INCLUSIVE);
            setSpan(new ForegroundColorSpan(0xFF3B7EB4), indexMax, indexMax + lengthMax, SPAN_EXCLUSIVE_INCLUSIVE);
        }});
    }

    /**
     * Returns true only when every entry of mPermissionArray is granted. As a side effect it
     * refills mNeedRequest with the missing ones.
     */
    private boolean checkPermission(){
        mNeedRequest.clear();
        for (String permission : mPermissionArray) {//逐个判断需要的权限是否已经通过，没有通过的添加到待申请列表中
            Log.i(TAG, "Ear.. checkPermission.. permission: " + ContextCompat.checkSelfPermission(this, permission) );
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                mNeedRequest.add(permission);
            }
        }
        return mNeedRequest.size() > 0 ? false : true;
    }

    /**
     * Request code 99 ties this dialog's return to onActivityResult, which then starts the real
     * permission request.
     */
    private void showNoPermissionDialog() {
        startActivityForResult(new Intent(this, DialogActivity.class) {{
            putExtra("title", getString(R.string.permission_record));
            putExtra("image_visible", false);
        }}, 99);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the dialog, whatever its resultCode, triggers the system request for the
        // permissions collected by the last checkPermission.
        if (requestCode == 99) {
            ActivityCompat.requestPermissions(this, mNeedRequest.toArray(new String[mNeedRequest.size()]), 99);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The wave view starts only if no entry in grantResults is denied. One denial returns
        // early and the view stays idle.
        for (int p : grantResults) {
            if (p != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        mHearingView.start();
    }

    @OnClick({R.id.start, R.id.ear_no, R.id.ear_yes})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.start:
                // Permissions are checked again on every Start press, because they may have been
                // denied or revoked since onCreate.
                if (checkPermission()) {
                    start();
                } else {
                    showNoPermissionDialog();
                }
                break;
            case R.id.ear_no:
                heardResult(false);
                break;
            case R.id.ear_yes:
                heardResult(true);
                break;
        }
    }

    /**
     * Resets all stage fields and begins at stage 1, which plays "audio_200hz.mp3" in a loop. It
     * then swaps the Start button for the yes/no zone.
     */
    public void start() {
        mStage = 1;
        mMinStage = 0;
        mMaxStage = 0;
        mIsStart = false;
        initCurrHz();
        initEarshot();
        MediaPlayerUtils.playLoop(this, "audio_" + String.valueOf(mStage * 200) + "hz.mp3");

        mBtnZone.setVisibility(View.VISIBLE);
        mStart.setVisibility(View.GONE);
    }

    /**
     * Stops the tone, redraws the result range and brings back the Start button, relabelled with
     * item_again.
     */
    public void end() {
        // When a lowest stage was found but no higher one was heard, the lowest is also the highest.
        if (mMinStage > 0 && mMaxStage == 0) {
            mMaxStage = mMinStage;
        }
        initEarshot();
        MediaPlayerUtils.stop();

        mBtnZone.setVisibility(View.GONE);
        mStart.setVisibility(View.VISIBLE);
        mStart.setText(R.string.item_again);
    }

    /**
     * A "no" before any "yes" skips up one stage. The first "yes" sets the minimum, later "yes"
     * answers set the maximum, and the first "no" after a "yes" ends the test. Example: no at 1,
     * yes at 2 (min 2), yes at 3 (max 3), no at 4 ends with 400–600 Hz.
     */
    public void heardResult(boolean isHear) {
        if (isHear) {
            if (!mIsStart) {
                mIsStart = true;
                mMinStage = mStage;
            } else {
                mMaxStage = mStage;
            }
            mStage++;
            // Stage 101 would be 20200 Hz, so the stage is held at 100 and the test ends instead
            // of playing another tone.
            if (mStage > 100) {
                mStage = 100;
                end();
                return;
            }
        } else {
            if (!mIsStart) {
                mStage++;
                if (mStage > 100) {
                    mStage = 100;
                    end();
                    return;
                }
            } else {
                end();
                return;
            }
        }
        // Reached only when the test goes on. It refreshes both texts and switches the loop to the
        // new stage's tone file.
        initCurrHz();
        initEarshot();
        MediaPlayerUtils.playLoop(this, "audio_" + String.valueOf(mStage * 200) + "hz.mp3");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the microphone thread and any tone that is still looping once the activity goes
        // away.
        mHearingView.stop();
        MediaPlayerUtils.stop();
    }

}
