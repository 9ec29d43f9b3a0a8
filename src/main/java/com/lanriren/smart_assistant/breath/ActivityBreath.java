/*
 * Runs a 60-second breathing measurement and shows the resulting breath rate. The start button
 * first checks the audio-recording and storage permissions; if they are granted, start shows the
 * ring and lung views and starts both. When the ring's animator reports its start, the handler
 * ticks once a second, lowering mTime and redrawing the countdown. At zero, stop hides the
 * measuring views, reads a breath rate from the WAV file at AudioRecoderUtils.OUT_FILE_PATH
 * through BreathAnalyzer, and shows it coloured by range. Missing permissions lead to
 * DialogActivity, and its result triggers the system permission request.
 */
package com.lanriren.smart_assistant.breath;

import android.Manifest;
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
import com.lanriren.smart_assistant.lung.AudioRecoderUtils;
import com.lanriren.smart_assistant.lung.VitalityView;

import java.util.ArrayList;
import java.util.List;

public class ActivityBreath extends BaseActivity implements BreathView.OnBreathListener {

  private static final String TAG = "Jxr35";
  @BindView(R.id.title_bar) TitleBar mTitleBar;
  @BindView(R.id.quiet) TextView mQuiet;
  @BindView(R.id.tip) TextView mTip;
  @BindView(R.id.image) BreathView mBreathView;
  @BindView(R.id.time) TextView mSecond;
  @BindView(R.id.start) TextView mStart;
  @BindView(R.id.result) TextView mResult;
  @BindView(R.id.target_zone) LinearLayout mTargetZone;
  @BindView(R.id.number_zone) LinearLayout mNumberZone;
  @BindView(R.id.lung_view) VitalityView mLungView;
  /**
   * Seconds left in the measurement; start resets it to 60 and each handler tick lowers it by one.
   */
  private int mTime = 60;
  /**
   * Band edges used by initResultView: under 12 is orange, 12 to 19 is blue, 20 and above is red.
   */
  private static final int LOW_RATE_LIMIT = 12;
  private static final int HIGH_RATE_LIMIT = 20;
  private int mBreathRate = 0;
  /**
   * Refilled by checkPermission with the permissions not yet granted; onActivityResult requests
   * exactly this list, so checkPermission must run first.
   */
  private List<String> mNeedRequest = new ArrayList<>();
  private String[] mPermissionArray = new String[] {
      Manifest.permission.RECORD_AUDIO,
      Manifest.permission.WRITE_EXTERNAL_STORAGE };
  /**
   * Bound to the looper of the thread that builds the activity, so ticks run there and may touch
   * views. Each message 0 is one tick, and only one is queued at a time. From 60, the first tick
   * shows 59, and the sixtieth tick reaches 0 and calls stop.
   */
  private Handler mHandler = new Handler(new Handler.Callback() {
    @Override public boolean handleMessage(Message msg) {
      mTime--;
      if (mTime <= 0) {
        stop();
        // No new tick is posted on this branch, so removing any queued message 0 ends the chain.
        mHandler.removeMessages(0);
      } else {
        updateSecondView();
        // Re-posting from inside the callback is what keeps the countdown going; without it the
        // display would freeze after one tick.
        mHandler.sendEmptyMessageDelayed(0, 1000);
      }
      return true;
    }
  });

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_breath);
    ButterKnife.bind(this);
    initTitleBar();

    // Shows the initial 60 before any measurement starts.
    updateSecondView();

    // Asks for the permissions as soon as the screen opens instead of waiting for the start click.
    if (!checkPermission()) {
      showNoPermissionDialog();
    }
  }

  private void initTitleBar() {
    mBreathView.setBreathListener(this);
    mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
      @Override public void onLeftImageClick() {
        finish();
      }
    });
  }

  /**
   * Returns true only when every entry of mPermissionArray is granted, and rebuilds mNeedRequest
   * as a side effect.
   */
  private boolean checkPermission() {
    mNeedRequest.clear();
    boolean hasGrant = false;
    for (String permission : mPermissionArray) {
      if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
        mNeedRequest.add(permission);
      }
    }
    if(mNeedRequest.size() <= 0) {
      hasGrant = true;
    }
    return hasGrant;
  }

  /**
   * Request code 99 links this dialog to the branch in onActivityResult.
   */
  private void showNoPermissionDialog() {
    startActivityForResult(new Intent(this, DialogActivity.class){
      {
        putExtra("title", getString(R.string.permission_record));
        putExtra("image_visible", false);
      }
    }, 99);
  }

  /**
   * Any result from the dialog, whatever its resultCode, leads straight to the system permission
   * request.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if(requestCode == 99) {
      ActivityCompat.requestPermissions(this, mNeedRequest.toArray(new String[mNeedRequest.size()]), 99);
    }
  }

  /**
   * Resets the count and swaps the result views for the measuring views. The countdown itself does
   * not begin here: it waits for onBreathStart from the ring's animator.
   */
  private void start() {
    mTime = 60;
    updateSecondView();
    mTip.setVisibility(View.VISIBLE);
    mQuiet.setVisibility(View.VISIBLE);
    mBreathView.setVisibility(View.VISIBLE);
    mBreathView.start();
    mSecond.setVisibility(View.VISIBLE);
    mLungView.setVisibility(View.VISIBLE);
    mLungView.start();
    mStart.setVisibility(View.GONE);
    mResult.setVisibility(View.GONE);
    mTargetZone.setVisibility(View.GONE);
    mNumberZone.setVisibility(View.GONE);
  }

  /**
   * Formats the countdown string with mTime, then bolds and colours the first place where the
   * number's digits appear. For example, mTime 7 gives a one-character span and mTime 60 a
   * two-character span.
   */
  private void updateSecondView() {
    String secondText = getResources().getString(R.string.breath_second, mTime);
    int startIndex = secondText.indexOf(String.valueOf(mTime));
    int len = String.valueOf(mTime).length();
    Log.i(TAG, "index: " + startIndex + ", length: " + len + ", mTime:" + mTime);
    SpannableString spannableString = new SpannableString(secondText);
    StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
    spannableString.setSpan(boldStyle, startIndex, startIndex + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFF3B7EB4);
    spannableString.setSpan(colorSpan, startIndex, startIndex + len,
        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    mSecond.setText(spannableString);
  }

  /**
   * Undoes start and relabels the button for a repeat run. updateBreathRate must run before
   * initResultView, because the latter reads mBreathRate.
   */
  private void stop() {
    mQuiet.setVisibility(View.GONE);
    mTip.setVisibility(View.GONE);
    mBreathView.setVisibility(View.GONE);
    mBreathView.stop();
    mSecond.setVisibility(View.GONE);
    mLungView.setVisibility(View.GONE);
    mLungView.stop();
    mStart.setText(R.string.item_again);
    mStart.setVisibility(View.VISIBLE);
    mResult.setVisibility(View.VISIBLE);
    mTargetZone.setVisibility(View.VISIBLE);
    mNumberZone.setVisibility(View.VISIBLE);
    updateBreathRate();
    initResultView();
  }

  private void updateBreathRate() {
    // Reads the recorded WAV file at this shared path and stores the rate that initResultView
    // shows.
    mBreathRate = BreathAnalyzer.breathRateFromWavFile(AudioRecoderUtils.OUT_FILE_PATH);
  }

  /**
   * Highlights the rate in the result text in the same way as updateSecondView, with a colour
   * chosen by band.
   */
  private void initResultView() {
    String secondText = getResources().getString(R.string.breath_result, mBreathRate);
    int startIndex = secondText.indexOf(String.valueOf(mBreathRate));
    int len = String.valueOf(mBreathRate).length();
    int color;
    // Worked cases: 11 gives orange, 12 and 19 give blue, 20 gives red.
    if(mBreathRate < LOW_RATE_LIMIT) {
      // orange
      color = 0xFFE59247;
    } else if(mBreathRate < HIGH_RATE_LIMIT) {
      // blue
      color = 0xFF2B9CB5;
    } else {
      // red
      color = 0xFFEE5461;
    }
    Log.i(TAG, "index: " + startIndex + ", length: " + len + ", mBreathRate:" + mBreathRate);
    SpannableString spannableString = new SpannableString(secondText);
    StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
    spannableString.setSpan(boldStyle, startIndex, startIndex + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
    spannableString.setSpan(colorSpan, startIndex, startIndex + len,
        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    mResult.setText(spannableString);
  }

  /**
   * Checks again on every click, since permissions may have been granted or revoked since
   * onCreate.
   */
  @OnClick(R.id.start) public void onViewClicked() {
    if (checkPermission()) {
      start();
    } else {
      showNoPermissionDialog();
    }
  }

  /**
   * Removes any queued tick so the handler cannot reach views after destruction, and stops both
   * animated views.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    mHandler.removeMessages(0);
    mBreathView.stop();
    mLungView.stop();
  }

  /**
   * Called from BreathView's animator start callback. The first tick is posted one second later,
   * so the countdown moves in step with the ring's 60-second sweep.
   */
  @Override public void onBreathStart() {
    mHandler.sendEmptyMessageDelayed(0, 1000);
  }
}
