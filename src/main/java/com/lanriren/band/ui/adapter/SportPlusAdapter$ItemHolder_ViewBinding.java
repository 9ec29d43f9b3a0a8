/*
 * Fills each view field of an item holder from the row layout and routes clicks on the title zone
 * and on the whole-row layout to the holder's onViewClicked. Every lookup is required, so a layout
 * lacking any of these ids fails while the holder is being built. unbind nulls every field,
 * removes both listeners and clears the target, and a second call throws.
 */
package com.lanriren.band.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.band.R;
import com.lanriren.band.ui.view.SportPlusChartView;

public class SportPlusAdapter$ItemHolder_ViewBinding<T extends SportPlusAdapter.ItemHolder> implements Unbinder {
  protected T target;

  private View view;

  /**
   * Holds the title zone view, because the field above is reused for the layout view before the
   * constructor ends.
   */
  private View view2;

  @UiThread
  public SportPlusAdapter$ItemHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mArrow = Utils.findRequiredViewAsType(source, R.id.title_arrow, "field 'mArrow'", ImageView.class);
    target.mLogo = Utils.findRequiredViewAsType(source, R.id.sport_logo, "field 'mLogo'", ImageView.class);
    target.mGps = Utils.findRequiredViewAsType(source, R.id.sport_gps, "field 'mGps'", ImageView.class);
    target.mStartTime = Utils.findRequiredViewAsType(source, R.id.sport_time, "field 'mStartTime'", TextView.class);
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.sport_duration, "field 'mDuration'", TextView.class);
    target.mDistance = Utils.findRequiredViewAsType(source, R.id.sport_distance, "field 'mDistance'", TextView.class);
    target.mCalories = Utils.findRequiredViewAsType(source, R.id.sport_calories, "field 'mCalories'", TextView.class);
    target.mRateChart = Utils.findRequiredViewAsType(source, R.id.rate_chart, "field 'mRateChart'", SportPlusChartView.class);
    // One lookup serves both the field and the click binding, and castView checks that the view
    // really is a ViewGroup.
    view = Utils.findRequiredView(source, R.id.title_zone, "field 'mTitleZone' and method 'onViewClicked'");
    target.mTitleZone = Utils.castView(view, R.id.title_zone, "field 'mTitleZone'", ViewGroup.class);
    // Without this copy the title zone reference would be lost when the field is reassigned below,
    // and unbind could not remove its listener.
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the clicked view on lets the holder tell the title zone from the layout by id.
        target.onViewClicked(p0);
      }
    });
    target.mMainItem = Utils.findRequiredViewAsType(source, R.id.main_item, "field 'mMainItem'", ViewGroup.class);
    target.mSubRate = Utils.findRequiredViewAsType(source, R.id.sub_rate, "field 'mSubRate'", ViewGroup.class);
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");

    // This reassignment is why view2 exists: from here on, view means the layout view.
    view = Utils.findRequiredView(source, R.id.layout, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mArrow = null;
    target.mLogo = null;
    target.mGps = null;
    target.mStartTime = null;
    target.mDuration = null;
    target.mDistance = null;
    target.mCalories = null;
    target.mRateChart = null;
    target.mTitleZone = null;
    target.mMainItem = null;
    target.mSubRate = null;
    target.mDivider = null;

    // Detaching the listeners stops the views from keeping the target reachable after unbinding.
    view2.setOnClickListener(null);
    view2 = null;
    view.setOnClickListener(null);
    view = null;

    this.target = null;
  }
}
