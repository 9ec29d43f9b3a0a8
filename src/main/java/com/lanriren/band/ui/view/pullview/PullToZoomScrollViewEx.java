package com.lanriren.band.ui.view.pullview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView with a header on top of its content. The header stacks the header view over a zoom
 * view (usually a banner image). Pulling down while the content is at its top stretches the header
 * so the zoom view grows; on release it springs back to its own height.
 */
public class PullToZoomScrollViewEx extends ScrollView {

    /**
     * The header grows by half the finger movement.
     */
    private static final float FRICTION = 2.0f;

    private final LinearLayout mRootContainer;
    private final FrameLayout mHeaderContainer;
    private View mZoomView;
    private View mHeaderView;
    private View mContentView;

    private int mHeaderHeight = 0;
    private float mLastMotionY;
    private boolean mIsZooming = false;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRootContainer = new LinearLayout(context);
        mRootContainer.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        mRootContainer.addView(mHeaderContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mRootContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Drawn over the zoom view.
     */
    public void setHeaderView(View headerView) {
        if (mHeaderView != null) {
            mHeaderContainer.removeView(mHeaderView);
        }
        mHeaderView = headerView;
        mHeaderContainer.addView(headerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Fills the header and grows with it while pulled.
     */
    public void setZoomView(View zoomView) {
        if (mZoomView != null) {
            mHeaderContainer.removeView(mZoomView);
        }
        mZoomView = zoomView;
        mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Scrolls below the header.
     */
    public void setScrollContentView(View contentView) {
        if (mContentView != null) {
            mRootContainer.removeView(mContentView);
        }
        mContentView = contentView;
        mRootContainer.addView(contentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastMotionY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastMotionY;
                mLastMotionY = ev.getY();
                // Only a pull down at the very top, or the undoing of one, zooms.
                if (getScrollY() == 0 && (dy > 0 || mIsZooming)) {
                    if (!mIsZooming) {
                        mHeaderHeight = mHeaderContainer.getHeight();
                        mIsZooming = true;
                    }
                    ViewGroup.LayoutParams params = mHeaderContainer.getLayoutParams();
                    int step = (int) (dy / FRICTION);
                    // Keep the part of the movement not yet applied for the next move event.
                    mLastMotionY -= dy - step * FRICTION;
                    params.height = Math.max(mHeaderHeight, (params.height > 0 ? params.height : mHeaderHeight)
                            + step);
                    mHeaderContainer.setLayoutParams(params);
                    if (params.height > mHeaderHeight) {
                        return true;
                    }
                    mIsZooming = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsZooming) {
                    mIsZooming = false;
                    smoothScrollToTop();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Springs the header back to the height it had before the pull.
     */
    private void smoothScrollToTop() {
        final ViewGroup.LayoutParams params = mHeaderContainer.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(mHeaderContainer.getHeight(), mHeaderHeight);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.height = (Integer) animation.getAnimatedValue();
                mHeaderContainer.setLayoutParams(params);
            }
        });
        animator.start();
    }
}
