package com.lanriren.band.ui.view.run.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;

import com.lanriren.band.ui.view.run.PinnedSectionListView;

/**
 * List of recorded runs. It holds the RunRecordAdapter, a PinnedSectionListAdapter, so it keeps
 * the pinned section headers of PinnedSectionListView. Its screen sets no swipe menu, so rows take
 * plain clicks and long clicks.
 */
public class SwipeMenuListView extends PinnedSectionListView {

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
