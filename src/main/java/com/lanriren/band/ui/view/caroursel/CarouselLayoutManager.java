package com.lanriren.band.ui.view.caroursel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lays items out in one row (or column) around the middle of the RecyclerView, with the item at
 * the scroll position centred. All items are taken to be the size of the first one. In a circle
 * layout the list wraps around, so the last item sits before the first.
 * <br> A PostLayoutListener can then adjust each placed child, for example to shrink the items
 * away from the centre.
 */
public class CarouselLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int mOrientation;
    private final boolean mCircleLayout;
    private PostLayoutListener mPostLayoutListener;

    /**
     * Scroll position in pixels. Item i is centred when it equals i times the item size.
     */
    private int mScrollOffset = 0;
    private int mItemWidth = 0;
    private int mItemHeight = 0;

    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        mOrientation = orientation;
        mCircleLayout = circleLayout;
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        mPostLayoutListener = postLayoutListener;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        mScrollOffset = 0;
        removeAllViews();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        // Measures the first item to learn the item size.
        View first = recycler.getViewForPosition(0);
        addView(first);
        measureChildWithMargins(first, 0, 0);
        mItemWidth = getDecoratedMeasuredWidth(first);
        mItemHeight = getDecoratedMeasuredHeight(first);
        removeAndRecycleView(first, recycler);

        mScrollOffset = normalizeOffset(mScrollOffset, state.getItemCount());
        fill(recycler, state.getItemCount());
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (count == 0 || getItemSize() == 0) {
            return 0;
        }
        int newOffset = mScrollOffset + delta;
        if (!mCircleLayout) {
            newOffset = Math.max(0, Math.min((count - 1) * getItemSize(), newOffset));
        }
        int consumed = newOffset - mScrollOffset;
        mScrollOffset = normalizeOffset(newOffset, count);
        fill(recycler, count);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        mScrollOffset = position * getItemSize();
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        int delta = position * getItemSize() - mScrollOffset;
        if (mOrientation == HORIZONTAL) {
            recyclerView.smoothScrollBy(delta, 0);
        } else {
            recyclerView.smoothScrollBy(0, delta);
        }
    }

    /**
     * The adapter position of the item nearest the centre.
     */
    public int getCenterItemPosition() {
        int count = getItemCount();
        if (count == 0 || getItemSize() == 0) {
            return 0;
        }
        int position = Math.round(mScrollOffset / (float) getItemSize());
        return mCircleLayout ? mod(position, count) : Math.max(0, Math.min(count - 1, position));
    }

    /**
     * Pixels still to scroll until the item nearest the centre is exactly centred.
     */
    int getOffsetCenterView() {
        int itemSize = getItemSize();
        if (itemSize == 0) {
            return 0;
        }
        return Math.round(mScrollOffset / (float) itemSize) * itemSize - mScrollOffset;
    }

    int getOrientation() {
        return mOrientation;
    }

    private int getItemSize() {
        return mOrientation == HORIZONTAL ? mItemWidth : mItemHeight;
    }

    /**
     * In a circle layout the offset is kept within one turn of the list, so it cannot grow
     * without bound.
     */
    private int normalizeOffset(int offset, int count) {
        int itemSize = getItemSize();
        if (itemSize == 0) {
            return offset;
        }
        if (mCircleLayout) {
            return mod(offset, count * itemSize);
        }
        return Math.max(0, Math.min((count - 1) * itemSize, offset));
    }

    private static int mod(int value, int divisor) {
        int result = value % divisor;
        return result < 0 ? result + divisor : result;
    }

    private void fill(RecyclerView.Recycler recycler, int count) {
        detachAndScrapAttachedViews(recycler);
        int itemSize = getItemSize();
        if (itemSize == 0) {
            return;
        }
        int space = mOrientation == HORIZONTAL
                ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        float center = mScrollOffset / (float) itemSize;
        int half = (int) Math.ceil(space / 2f / itemSize) + 1;
        int first = (int) Math.floor(center) - half;
        int last = (int) Math.ceil(center) + half;
        // One view per adapter position: a short circle list shows each item once.
        Set<Integer> placed = new HashSet<>();
        for (int k = first; k <= last; k++) {
            int position = mCircleLayout ? mod(k, count) : k;
            if (position < 0 || position >= count || !placed.add(position)) {
                continue;
            }
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            float diff = k - center;
            int left;
            int top;
            if (mOrientation == HORIZONTAL) {
                int centerX = getPaddingLeft() + space / 2 + Math.round(diff * itemSize);
                left = centerX - width / 2;
                top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - height) / 2;
            } else {
                int centerY = getPaddingTop() + space / 2 + Math.round(diff * itemSize);
                top = centerY - height / 2;
                left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - width) / 2;
            }
            layoutDecorated(child, left, top, left + width, top + height);
            if (mPostLayoutListener != null) {
                mPostLayoutListener.transformChild(child, diff, mOrientation);
            }
        }
        // Views not placed again during a scroll go back to the pool.
        List<RecyclerView.ViewHolder> scrap = recycler.getScrapList();
        for (int i = scrap.size() - 1; i >= 0; i--) {
            removeAndRecycleView(scrap.get(i).itemView, recycler);
        }
    }

    /**
     * Called for each child after it is placed. itemPositionToCenterDiff is its distance from the
     * centre in items: 0 when centred, -1 for the item just before.
     */
    public interface PostLayoutListener {
        void transformChild(View child, float itemPositionToCenterDiff, int orientation);
    }
}
