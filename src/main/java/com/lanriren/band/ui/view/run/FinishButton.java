/*
 * A press-and-hold finish button. While the finger stays down, a ring is drawn clockwise from the
 * top and fills a full circle over 1500 ms. Lifting after that time fires onFinish; an earlier
 * lift or a cancelled gesture fires onCancel, and the ring shrinks back to empty over 500 ms. Two
 * TimerTasks on one shared Timer thread drive the ring by updating mSweepAngle and calling
 * postInvalidate, and onDraw reads that angle on the UI thread. The timer is recreated on attach
 * and cancelled on detach.
 */
package com.lanriren.band.ui.view.run;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.lanriren.band.R;
import com.lanriren.band.utils.DimenUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FinishButton extends AppCompatTextView {
    private float mRingWidth = DimenUtil.dp2px(getContext(), 4.5f);
    private Paint mRingPaint;
    private int mSweepAngle = 0;
    /**
     * Hold time needed for onFinish, and also the span over which the ring grows to 360 degrees.
     */
    private int mPressedDuration = 1500;// ms
    private int mPressedUpdateInterval = 10;
    private int mReleaseUpdateInterval = 10;
    private LinearInterpolator mPressedInterpolator = new LinearInterpolator();
    private AccelerateInterpolator mCancelInterpolator = new AccelerateInterpolator();
    private float mPressedTimerOffset = 0;
    private float mCancelTimeOffset = 0;
    private Timer mUpdateTimer = new Timer();
    private PressedTimeTask mPressedTimeTask;
    private ReleaseTimeTask mReleaseTimeTask;
    private long mPressedTime = 0;
    /**
     * Sweep angle at the moment of release, used as the starting point of the shrink animation.
     */
    private int mCancelAngle = 0;
    private RectF mOval = new RectF();
    private OnFinishButtonListener mFinishButtonListener;

    public interface OnFinishButtonListener {
        void onCancel();

        void onFinish();
    }

    public FinishButton(Context context) {
        this(context, null);
    }

    public FinishButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FinishButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        mRingPaint = new Paint();
        initPaint();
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
                // A new press stops any shrink still running, so the two tasks do not both write
                // mSweepAngle.
                if (mReleaseTimeTask != null) {
                    mReleaseTimeTask.cancel();
                }
                mSweepAngle = 0;
                mPressedTimerOffset = 0;
                mCancelTimeOffset = 0;
                mPressedTime = System.currentTimeMillis();
                mPressedTimeTask = new PressedTimeTask();
                mUpdateTimer.schedule(mPressedTimeTask, 0, mPressedUpdateInterval);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                long currTime = System.currentTimeMillis();
                // Uses wall-clock time since ACTION_DOWN, not the ring's progress; ACTION_CANCEL
                // always takes the cancel branch whatever the elapsed time.
                if (event.getAction() == MotionEvent.ACTION_UP && currTime - mPressedTime > mPressedDuration) {
                    mPressedTimeTask.cancel();
                    mSweepAngle = 0;
                    if (mFinishButtonListener != null) {
                        mFinishButtonListener.onFinish();
                    }
                    invalidate();
                } else {
                    mPressedTimeTask.cancel();
                    // Captures where the ring stopped, e.g. a release after about 750 ms leaves
                    // roughly 180 degrees to shrink from.
                    mCancelAngle = mSweepAngle;
                    mReleaseTimeTask = new ReleaseTimeTask();
                    mUpdateTimer.schedule(mReleaseTimeTask, 0, mReleaseUpdateInterval);
                    if (mFinishButtonListener != null) {
                        mFinishButtonListener.onCancel();
                    }
                }
                break;
            default:
                break;
        }
        // Every event is consumed, so ACTION_UP or ACTION_CANCEL always follows the ACTION_DOWN
        // that set up the task.
        return true;
    }

    public void setOnFinishButtonListener(OnFinishButtonListener listener) {
        mFinishButtonListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cancelled Timer cannot schedule tasks again, so a fresh one is made each time the view
        // is attached, including a re-attach after detach.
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
        // The ring is inset by half the stroke plus 1 dp so the stroke stays inside the view; the
        // circle's diameter follows the width and it is centred vertically.
        float leftPadding = mRingWidth / 2 + DimenUtil.dp2px(getContext(), 1);
        float diameter = getWidth() - leftPadding * 2;
        float topOffset = (getHeight() - diameter) / 2;
        mOval.left = leftPadding;
        mOval.top = topOffset;
        mOval.right = getWidth() - leftPadding;
        mOval.bottom = getHeight() - topOffset;
        // -90 starts the arc at 12 o'clock, and a positive sweep runs clockwise.
        canvas.drawArc(mOval, -90, mSweepAngle, false, mRingPaint);
    }

    public void performFinish() {
        if (mFinishButtonListener != null) {
            mFinishButtonListener.onFinish();
        }
    }

    private class PressedTimeTask extends TimerTask {
        @Override
        public void run() {
            // Runs every 10 ms on the Timer thread. With a linear interpolator the angle is offset
            // / 1500 * 360, e.g. 750 ms gives 180 degrees, and the task stops itself at 1500 ms.
            mPressedTimerOffset += mPressedUpdateInterval;
            mSweepAngle = (int) (mPressedInterpolator.getInterpolation(mPressedTimerOffset / mPressedDuration) * 360);
            postInvalidate();
            if (mPressedTimerOffset >= mPressedDuration) {
                cancel();
            }
        }
    }

    private class ReleaseTimeTask extends TimerTask {
        @Override
        public void run() {
            mCancelTimeOffset += mReleaseUpdateInterval;
            // Accelerating ease over 500 ms. With the default factor the fraction is t squared, so
            // at 250 ms a 180-degree ring has lost 45 degrees and shows 135.
            mSweepAngle = mCancelAngle - (int) (mCancelInterpolator.getInterpolation(mCancelTimeOffset / 500f) * mCancelAngle);
            postInvalidate();
            if (mCancelTimeOffset >= 500) {
                cancel();
                mCancelTimeOffset = 0;
            }
        }
    }
}
