package com.lanriren.band.ui.view.caroursel;

import android.support.v7.widget.RecyclerView;

/**
 * When a carousel stops scrolling between two items, scrolls on until the item nearest the centre
 * is exactly centred.
 */
public class CenterScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !(layoutManager instanceof CarouselLayoutManager)) {
            return;
        }
        CarouselLayoutManager manager = (CarouselLayoutManager) layoutManager;
        int delta = manager.getOffsetCenterView();
        // Once centred the delta is 0, so the settling scroll does not start another one.
        if (delta != 0) {
            if (manager.getOrientation() == CarouselLayoutManager.HORIZONTAL) {
                recyclerView.smoothScrollBy(delta, 0);
            } else {
                recyclerView.smoothScrollBy(0, delta);
            }
        }
    }
}
