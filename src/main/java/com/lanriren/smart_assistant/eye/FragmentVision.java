/*
 * Runs a tumbling-letter eye test, one eye at a time. A text view is rotated to one of four
 * angles, and the user presses the matching direction button. Each correct answer records the next
 * mVisions entry for the current eye, shrinks the text by 6 and rerotates. A first miss only
 * rerotates, while a second miss in a row records the current level and ends that eye. Finishing
 * the left eye resets state for the right; finishing the right hides the test and shows the again
 * view, which restores everything, and each finished eye opens DialogActivity with a title.
 */
package com.lanriren.smart_assistant.eye;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lanriren.smart_assistant.DialogActivity;
import com.lanriren.smart_assistant.R;

import java.util.Random;

public class FragmentVision extends Fragment {

    private static final String TAG = "Jxr35";
    Unbinder unbinder;
    @BindView(R.id.eye_tip)
    TextView mEyeTip;
    @BindView(R.id.eye_image)
    TextView mEyeImage;
    @BindView(R.id.left_result)
    TextView mLeftResult;
    @BindView(R.id.right_result)
    TextView mRightResult;
    @BindView(R.id.eye_test)
    TextView mEyeTest;
    @BindView(R.id.eye_btn_zone)
    RelativeLayout mEyeBtnZone;
    @BindView(R.id.eye_doctor)
    ImageView mEyeDoctor;
    @BindView(R.id.again)
    TextView mAgain;
    private boolean mAttach = false;
    private Random mRandom = new Random();
    private boolean mLeft = true;
    /**
     * mStage indexes mVisions, and mCurrSize is the text size passed to setTextSize in sp.
     * mErrorCount counts misses since the last correct answer, and mCurrRotate is the angle on
     * screen.
     */
    private int mStage = 0, mCurrSize = 100, mErrorCount = 0, mCurrRotate = 0;
    /**
     * These are four quarter turns counter-clockwise, and onViewClicked maps each direction button
     * to one of them.
     */
    private int[] mRotates = {0, -90, -180, -270};
    /**
     * Fifteen levels, one per stage, so mStage runs 0..14 and reaching 15 ends the eye.
     */
    private String[] mVisions = {
            "0.06/3.8", "0.08/3.9", "0.1/4.0", "0.12/4.1", "0.15/4.2", "0.2/4.3", "0.25/4.4",
            "0.3/4.5", "0.4/4.6", "0.5/4.7", "0.6/4.8", "0.8/4.9", "1.0/5.0", "1.2/5.1", "1.5/5.2"
    };

    public static FragmentVision newInstance() {

        return new FragmentVision();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vision, container, false);
        unbinder = ButterKnife.bind(this, view);

        // onAttach runs before onCreateView, so mAttach is already true here and the tip gets
        // formatted.
        initView(R.string.eye_left_tip);
        updateRotate();

        return view;
    }

    private void initView(int id) {

        Log.i(TAG, "initView.. mAttach: " + mAttach);
        if (mAttach) {

            String text = getResources().getString(id);
            // The tip string is expected to contain "40" and "E". Their first occurrences become
            // bold and coloured, spanning two characters and one character.
            int index1 = text.indexOf("40");
            int index2 = text.indexOf("E");
            Log.i(TAG, "index1: " + index1 + ", index2: " + index2);

            SpannableString spannableString = new SpannableString(text);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(styleSpan, index1, index1 + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan styleSpan1 = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(styleSpan1, index2, index2 + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(0xFF3B7EB4);
            spannableString.setSpan(foregroundColorSpan1, index1, index1 + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(0xFF3B7EB4);
            spannableString.setSpan(foregroundColorSpan2, index2, index2 + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            mEyeTip.setText(spannableString);
        }
    }

    private void updateRotate() {

        // The angle is drawn independently each time, so the same direction can come up twice in a
        // row.
        int pos = mRandom.nextInt(4);
        mCurrRotate = mRotates[pos];
        mEyeImage.setRotation(mCurrRotate);
    }

    private void updateTextSize(int size) {

        mCurrSize = size;
        mEyeImage.setTextSize(mCurrSize);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAttach = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mAttach = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void clickButton(int rotate) {

        // Only the exact angle matches; for example, rotation -180 is matched only by btn_left.
        if (mCurrRotate == rotate) {

            // Size drops 6 per level, so starting from 100 it reaches 10 after 15 correct answers.
            updateTextSize(mCurrSize - 6);
            updateRotate();
            mErrorCount = 0;

            if (mLeft) {
                // Records the level just passed, then advances; the first correct answer shows
                // 0.06/3.8.
                mLeftResult.setText(mVisions[mStage]);
            } else {
                mRightResult.setText(mVisions[mStage]);
            }

            mStage++;
            if (mStage == 15) {
                complete();
            }

        } else {
            // One free miss per level: the letter is rerotated and the miss counted, and a correct
            // answer afterwards clears the count.
            if (mErrorCount == 0) {
                mErrorCount++;
                updateRotate();
            } else {

                // Records the level at which the second consecutive miss happened.
                if (mLeft) {
                    mLeftResult.setText(mVisions[mStage]);
                } else {
                    mRightResult.setText(mVisions[mStage]);
                }
                complete();

            }
        }
    }

    private void complete() {

        // Left eye done: show its dialog, then reset stage, errors, size and rotation and relabel
        // the views for the right eye.
        if (mLeft) {

            showCompleteDialog(true);
            mLeft = false;
            mStage = 0;
            mErrorCount = 0;
            updateTextSize(100);
            updateRotate();
            mEyeTest.setText(R.string.eye_right_test);
            initView(R.string.eye_right_tip);

        } else {

            // Right eye done: hide the letter, tip, label and buttons, and show the doctor image
            // with the again view.
            showCompleteDialog(false);
            mEyeTest.setVisibility(View.GONE);
            mEyeTip.setVisibility(View.GONE);
            mEyeImage.setVisibility(View.GONE);
            mEyeBtnZone.setVisibility(View.GONE);
            mEyeDoctor.setVisibility(View.VISIBLE);
            mAgain.setVisibility(View.VISIBLE);
        }
    }

    private void showCompleteDialog(final boolean left) {

        if (mAttach) {
            // The anonymous Intent subclass's initializer block adds the "title" extra; nothing
            // starts while detached.
            startActivity(new Intent(getActivity(), DialogActivity.class) {

                {
                    putExtra("title", getString(left ? R.string.eye_left_complete : R.string.eye_right_complete));
                }
            });
        }
    }

    /**
     * Restores every view that complete hid, resets both eyes' results to the no-data text and
     * starts over with the left eye.
     */
    private void reStart() {

        mEyeTest.setVisibility(View.VISIBLE);
        mEyeTip.setVisibility(View.VISIBLE);
        mEyeImage.setVisibility(View.VISIBLE);
        mEyeBtnZone.setVisibility(View.VISIBLE);
        mEyeDoctor.setVisibility(View.GONE);
        mAgain.setVisibility(View.GONE);

        mLeft = true;
        mStage = 0;
        mErrorCount = 0;
        updateRotate();
        updateTextSize(100);
        mEyeImage.setTextSize(mCurrSize);
        mLeftResult.setText(R.string.eye_no_data);
        mRightResult.setText(R.string.eye_no_data);
        mEyeTest.setText(R.string.eye_left_test);
        initView(R.string.eye_left_tip);
    }

    @OnClick({R.id.btn_up, R.id.btn_left, R.id.btn_right, R.id.btn_down, R.id.again})
    public void onViewClicked(View view) {
        // Buttons map to angles as right 0, up -90, left -180 and down -270; again restarts the
        // whole test.
        switch (view.getId()) {
            case R.id.btn_up:
                clickButton(-90);
                break;
            case R.id.btn_down:
                clickButton(-270);
                break;
            case R.id.btn_left:
                clickButton(-180);
                break;
            case R.id.btn_right:
                clickButton(0);
                break;
            case R.id.again:
                reStart();
                break;
        }
    }
}
