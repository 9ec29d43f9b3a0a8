/*
 * Press-and-hold button. While it is held, a ring arc grows clockwise from the top over 1500 ms.
 * Releasing after more than 1500 ms fires onFinish and clears the ring. An earlier release, or any
 * cancel, shrinks the ring over 500 ms and fires onCancel. The two TimerTask classes update
 * mSweepAngle on the Timer's thread and call postInvalidate; onDraw then reads that angle on the
 * UI thread. The Timer is replaced on attach and cancelled on detach.
 */
package com.lanriren.hero.ui.view.run;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.lanriren.hero.R;
import com.lanriren.hero.utils.DimenUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FinishButton extends AppCompatTextView {
    private OnFinishButtonListener mFinishButtonListener;
    private Paint mRingPaint;
    private float mRingWidth = DimenUtil.dp2px(getContext(), 4.5f);

    /**
     * Canvas angles start at 3 o'clock, so -90 starts the arc at 12 o'clock.
     */
    private int mStartAngle = -90;
    private int mSweepAngle = 0;

    /**
     * Both durations are in milliseconds. With a 10 ms tick, a full press takes 150 ticks.
     */
    private int mPressedDuration = 1500;
    private int mPressedUpdateInterval = 10;

    private int mReleaseDuration = 500;
    private int mReleaseUpdateInterval = 10;

    private LinearInterpolator mPressedInterpolator = new LinearInterpolator();
    private AccelerateInterpolator mCancelInterpolator = new AccelerateInterpolator();

    private float mPressedTimerOffset = 0;
    private float mCancelTimeOffset = 0;

    /**
     * A cancelled Timer cannot schedule new tasks, which is why onAttachedToWindow swaps in a
     * fresh one.
     */
    private Timer mUpdateTimer = new Timer();
    private PressedTimeTask mPressedTimeTask;
    private ReleaseTimeTask mReleaseTimeTask;

    private long mPressedTime = 0;
    private int mCancelAngle = 0;

    public FinishButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);

        mRingPaint = new Paint();
        initPaint();
    }

    public FinishButton(Context context) {
        this(context, null);
    }

    public FinishButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint() {
        mRingPaint.setColor(getResources().getColor(R.color.run_finish_ring));
        mRingPaint.setAntiAlias(true);
        mRingPaint.setStrokeWidth(mRingWidth);
        mRingPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any shrink still running, so only one task writes mSweepAngle at a time.
                if (mReleaseTimeTask != null) {
                    mReleaseTimeTask.cancel();
                }
                mSweepAngle = 0;
                mPressedTimerOffset = 0;
                mCancelTimeOffset = 0;
                // Wall-clock start time, compared on release to decide finish or cancel.
                mPressedTime = System.currentTimeMillis();

                mPressedTimeTask = new PressedTimeTask();
                mUpdateTimer.schedule(mPressedTimeTask, 0, mPressedUpdateInterval);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                long releaseTime = System.currentTimeMillis();

                // Uses wall-clock time, not the timer offset. Exactly 1500 ms, or a gesture the
                // parent took over, still counts as a cancel.
                if (event.getAction() == MotionEvent.ACTION_UP && (releaseTime - mPressedTime) > mPressedDuration) {
                    mPressedTimeTask.cancel();
                    mSweepAngle = 0;
                    if (mFinishButtonListener != null) {
                        mFinishButtonListener.onFinish();
                    }
                    invalidate();
                } else {
                    mPressedTimeTask.cancel();

                    // The angle reached at release is the starting point for the shrink animation.
                    mCancelAngle = mSweepAngle;

                    mReleaseTimeTask = new ReleaseTimeTask();
                    mUpdateTimer.schedule(mReleaseTimeTask, 0, mReleaseUpdateInterval);

                    if (mFinishButtonListener != null) {
                        mFinishButtonListener.onCancel();
                    }
                }
                break;
        }
        return true;
    }

    public void setOnFinishButtonListener(OnFinishButtonListener listener) {
        mFinishButtonListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cancels the existing Timer and creates a new one, so the button works again after being
        // detached and reattached.
        mUpdateTimer.cancel();
        mUpdateTimer = new Timer();
    }

    @Override
    protected void onDetachedFromWindow() {
        mUpdateTimer.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The ring is inset by 5dp plus half the stroke so the stroke stays inside the view. For
        // example, an inset of 15 on a 100x120 view gives a diameter of 70 and a vertical margin
        // of 25, which centers the circle.
        float horizontalMargin = DimenUtil.dp2px(getContext(), 5f) + mRingWidth / 2;
        float diameter = getWidth() - horizontalMargin * 2;
        float verticalMargin = (getHeight() - diameter) / 2;

        RectF ringRect = new RectF();
        ringRect.left = 0 + horizontalMargin;
        ringRect.top = 0 + verticalMargin;
        ringRect.right = getWidth() - horizontalMargin;
        ringRect.bottom = getHeight() - verticalMargin;

        // useCenter is false, so only the arc outline is drawn, not a pie wedge.
        canvas.drawArc(ringRect, mStartAngle, mSweepAngle, false, mRingPaint);
    }

    /**
     * Fires onFinish directly, without a hold and without resetting the ring.
     */
    public void performFinish() {
        if (mFinishButtonListener != null) {
            mFinishButtonListener.onFinish();
        }
    }

    public interface OnFinishButtonListener {
        void onCancel();

        void onFinish();
    }

    private class PressedTimeTask extends TimerTask {
        @Override
        public void run() {
            // Progress counts timer ticks, not real elapsed time, so delayed ticks slow the ring
            // without affecting the wall-clock release check.
            mPressedTimerOffset += mPressedUpdateInterval;
            // Linear mapping: after 750 ms the fraction is 0.5, giving 180 degrees.
            mSweepAngle = (int) (360 * (mPressedInterpolator.getInterpolation(mPressedTimerOffset / mPressedDuration)));
            postInvalidate();
            // The ring stops at 360 and stays full until the finger is lifted.
            if (mPressedTimerOffset >= mPressedDuration) {
                cancel();
            }
        }
    }

    private class ReleaseTimeTask extends TimerTask {
        @Override
        public void run() {
            mCancelTimeOffset += mReleaseUpdateInterval;
            // AccelerateInterpolator returns t squared. Starting from 180 degrees, at 250 ms t=0.5
            // maps to 0.25, so the angle is 180-45=135. At 500 ms it reaches 0.
            mSweepAngle = (mCancelAngle - (int) (mCancelAngle * (mCancelInterpolator.getInterpolation(mCancelTimeOffset / mReleaseDuration))));
            postInvalidate();
            if (mCancelTimeOffset >= mReleaseDuration) {
                cancel();
                // Clears the offset once the shrink ends.
                mCancelTimeOffset = 0;
            }
        }
    }
}
