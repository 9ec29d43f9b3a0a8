/*
 * Binds HealthEcgFragment's annotated view fields and click handlers to a layout and clears them
 * again. The constructor looks up each required view by id and assigns it to the target's field.
 * It routes clicks on the test button and the list entry to onViewClicked through debouncing
 * listeners. unbind nulls every field and removes both listeners, and can run only once per
 * binding.
 */
package com.lanriren.band.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.lanriren.band.R;
import com.lanriren.band.ui.view.Fsgifview;
import com.lanriren.band.ui.view.InnerDonutsView;

public class HealthEcgFragment_ViewBinding<T extends HealthEcgFragment> implements Unbinder {

  protected T target;

  private View testView;
  private View ecgListView;
  /**
   * Each lookup throws if the id is missing or the view has the wrong type; the text describes the
   * field for that error.
   */
  @UiThread
  public HealthEcgFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", ViewGroup.class);
    target.mCircle = Utils.findRequiredViewAsType(source, R.id.circle, "field 'mCircle'", InnerDonutsView.class);
    target.mEcgMeasure = Utils.findRequiredViewAsType(source, R.id.ecg_measure, "field 'mEcgMeasure'", Fsgifview.class);
    target.mEcgResult = Utils.findRequiredViewAsType(source, R.id.ecg_result, "field 'mEcgResult'", ImageView.class);
     // This view serves both as the mEcgTest field and as a click source, so it is looked up once
     // and then cast.
     testView = Utils.findRequiredView(source, R.id.test, "field 'mEcgTest' and method 'onViewClicked'");
    target.mEcgTest = Utils.castView(testView, R.id.test, "field 'mEcgTest'", Button.class);

    // The debouncing listener drops rapid repeat taps before onViewClicked sees them.
    testView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });


    target.mUpdateTime = Utils.findRequiredViewAsType(source, R.id.update_time, "field 'mUpdateTime'", TextView.class);
    target.mPieChart = Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'mPieChart'", PieChart.class);
    target.mCount = Utils.findRequiredViewAsType(source, R.id.count, "field 'mCount'", TextView.class);
    target.mGood = Utils.findRequiredViewAsType(source, R.id.good, "field 'mGood'", TextView.class);
    target.mGoodPercent = Utils.findRequiredViewAsType(source, R.id.good_percent, "field 'mGoodPercent'", TextView.class);
    target.mNormal = Utils.findRequiredViewAsType(source, R.id.normal, "field 'mNormal'", TextView.class);
    target.mNormalPercent = Utils.findRequiredViewAsType(source, R.id.normal_percent, "field 'mNormalPercent'", TextView.class);
    // The list entry has no field; it is kept only so unbind can remove its listener.
    View ecgList = Utils.findRequiredView(source, R.id.ecg_list, "method 'onViewClicked'");
ecgListView = ecgList;

    ecgList.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });

  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLayout = null;
    target.mCircle = null;
    target.mEcgMeasure = null;
    target.mEcgResult = null;
    target.mEcgTest = null;
    target.mUpdateTime = null;
    target.mPieChart = null;
    target.mCount = null;
    target.mGood = null;
    target.mGoodPercent = null;
    target.mNormal = null;
    target.mNormalPercent = null;

    // Removing the listeners drops their references to the target fragment.
    testView.setOnClickListener(null);
    testView = null;

    ecgListView.setOnClickListener(null);
    ecgListView = null;

    this.target = null;
  }
}
