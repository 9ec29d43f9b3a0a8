/*
 * Draws a circular progress ring: a full grey circle with a green arc on top. The arc starts at
 * twelve o'clock and grows clockwise from 0 to 360 degrees over 60 seconds. start builds a linear
 * ValueAnimator that updates mDegree and redraws, and its start callback notifies the
 * OnBreathListener. stop ends the animator if it is running.
 */
package com.lanriren.smart_assistant.breath;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class BreathView extends View {

  private Paint mPaint, mPaintBg;
  private RectF mRect;
  private float mStroke;
  private float mDegree = 0;
  private ValueAnimator mAnimator;
  private OnBreathListener mListener;

  public BreathView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public BreathView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    // A 10 dp stroke in pixels; at density 2 this is 20 px.
    mStroke = 10 * context.getResources().getDisplayMetrics().density;
    mPaintBg = new Paint() {
      {
        setColor(0xFFD0D0D0);
        setAntiAlias(true);
        setStyle(Style.STROKE);
        setStrokeWidth(mStroke);
        setStrokeCap(Cap.ROUND);
      }
    };
    mPaint = new Paint() {
      {
        setColor(0xFF2CBD99);
        setAntiAlias(true);
        setStyle(Style.STROKE);
        setStrokeWidth(mStroke);
        setStrokeCap(Cap.ROUND);
      }
    };
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // Insets by half the stroke so its outer edge stays inside the view; with a 20 px stroke the
    // oval is inset 10 px on each side.
    mRect = new RectF(mStroke / 2, mStroke / 2, getWidth() - mStroke / 2, getHeight() - mStroke / 2);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // mRect stays null until the first size change, so nothing is drawn before layout.
    if(mRect != null) {
      // An angle of -90 puts the start at the top, and positive sweeps run clockwise.
      canvas.drawArc(mRect, -90,360,false, mPaintBg);
      canvas.drawArc(mRect, -90,mDegree,false, mPaint);
    }
  }

  public void start() {
    mAnimator = ValueAnimator.ofFloat(0, 360);
    mAnimator.setDuration(60000);
    mAnimator.setInterpolator(new LinearInterpolator());
    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        // Progress is linear, so 30 seconds in gives 180 degrees.
        mDegree = (float)animation.getAnimatedValue();
        invalidate();
      }
    });

    // onAnimationStart fires when start is called, which begins the activity's countdown.
    mAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        if(mListener != null) {
          mListener.onBreathStart();
        }
      }
    });

    mAnimator.start();
  }

  public void stop() {
    // Does nothing if the animator was never started. end jumps the sweep to its final 360 degrees
    // before the reference is dropped.
    if(mAnimator != null && mAnimator.isRunning()) {
      mAnimator.end();
      mAnimator = null;
    }
  }

  public void setBreathListener(OnBreathListener listener) {
    mListener = listener;
  }

  /**
   * Tells the host when the 60-second sweep begins.
   */
  public interface OnBreathListener {

    void onBreathStart();
  }
}
