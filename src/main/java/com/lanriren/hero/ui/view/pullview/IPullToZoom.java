/*
 * Contract for a pull-to-zoom view: it exposes a root view of type T, its header and zoom views,
 * styled-attribute handling, and flags for the hidden-header, parallax, enabled and zooming
 * states.
 */
package com.lanriren.hero.ui.view.pullview;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {

    T getPullRootView();

    View getHeaderView();

    View getZoomView();

    void handleStyledAttributes(TypedArray typedArray);

    boolean isHideHeader();

    boolean isParallax();

    boolean isPullToZoomEnabled();

    boolean isZooming();
}
