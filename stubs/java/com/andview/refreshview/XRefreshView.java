// Stand-in for XRefreshView: a layout whose content can be pulled down to refresh, with a header that follows the pull.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class XRefreshView extends LinearLayout {

    public interface XRefreshViewListener {
        /** The content was pulled down far enough, or startRefresh was called. */
        void onRefresh();

        /** Same moment as onRefresh(); isPullDown is true for a refresh from the top. */
        void onRefresh(boolean isPullDown);

        /** The header moved: the share of its full height shown, and its offset in pixels. */
        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    /** A listener whose methods do nothing, to override only those needed. */
    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
        }
    }

    private final XRefreshViewHeader mHeader;
    private final XRefreshViewFooter mFooter;
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private XRefreshViewListener mListener;
    private boolean mPullRefreshEnable = true;
    private boolean mRefreshing;
    private float mDownY;
    private int mOffset;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new XRefreshViewHeader(context);
        addView(mHeader, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mFooter = new XRefreshViewFooter(context);
        mFooter.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(mFooter, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    /** Shows or hides the footer below the content. */
    public void setPullLoadEnable(boolean enable) {
        mFooter.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mListener = listener;
    }

    /** Opens the header and refreshes, as a full pull would; does nothing while refreshing. */
    public void startRefresh() {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        mHeader.setHint("Refreshing...");
        moveHeader(mHeaderHeight);
        if (mListener != null) {
            mListener.onRefresh();
            mListener.onRefresh(true);
        }
    }

    /** Ends the refresh and closes the header. */
    public void stopRefresh() {
        mRefreshing = false;
        moveHeader(0);
    }

    private void moveHeader(int offset) {
        mOffset = offset;
        ViewGroup.LayoutParams params = mHeader.getLayoutParams();
        params.height = offset;
        mHeader.setLayoutParams(params);
        if (mListener != null) {
            mListener.onHeaderMove((double) offset / mHeaderHeight, offset);
        }
    }

    /** The child the user scrolls: the first one that is neither header nor footer. */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mPullRefreshEnable || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                View content = getContentView();
                boolean atTop = content == null || !content.canScrollVertically(-1);
                return atTop && event.getY() - mDownY > mTouchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mPullRefreshEnable || mRefreshing) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The header follows the finger at half its speed.
                int offset = (int) Math.max(0, (event.getY() - mDownY) / 2);
                mHeader.setHint(offset >= mHeaderHeight ? "Release to refresh" : "Pull down to refresh");
                moveHeader(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mOffset >= mHeaderHeight && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    startRefresh();
                } else {
                    moveHeader(0);
                }
                return true;
            default:
                return true;
        }
    }
}
