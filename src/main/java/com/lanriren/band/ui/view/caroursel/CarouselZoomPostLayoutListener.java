package com.lanriren.band.ui.view.caroursel;

import android.view.View;

/**
 * Shrinks carousel items with their distance from the centre: full size in the middle, about
 * two thirds one item away, and smaller still further out.
 */
public class CarouselZoomPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {

    @Override
    public void transformChild(View child, float itemPositionToCenterDiff, int orientation) {
        float scale = 1f / (1f + 0.5f * Math.abs(itemPositionToCenterDiff));
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
