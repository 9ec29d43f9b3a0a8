/*
 * Connects a HeyHealthFragment to its inflated layout. The constructor looks up eight views and
 * stores them in the fragment's fields. It also attaches a debouncing click listener to nine
 * views, and every one of those listeners forwards to the fragment's single onViewClicked handler.
 * The click views are kept in fields so unbind can later remove their listeners. unbind then
 * clears the fragment's fields and drops the target, so a second unbind throws.
 */
package com.lanriren.band.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.band.R;
import com.lanriren.band.ui.view.Fsgifview;
import com.lanriren.band.ui.view.InnerDonutsView;

public class HeyHealthFragment_ViewBinding<T extends HeyHealthFragment> implements Unbinder {
  /**
   * Fragment whose fields get filled. It is null once unbind has run, which is how a repeated
   * unbind is detected.
   */
  protected T target;

  /**
   * Each of these nine view fields holds a view that received a click listener in the constructor.
   * The field is kept only so unbind can detach that listener and drop the reference.
   */
  private View view2131493573;

  private View view2131493306;

  private View view2131493301;

  private View view2131493304;

  private View view2131493305;

  private View view2131493717;

  private View view2131493595;

  private View view2131493682;

  private View view2131493229;

  /**
   * Must run on the UI thread. Each findRequiredView or findRequiredViewAsType call throws if the
   * id is absent from source, and the error message includes the quoted description. A layout
   * missing any of these ids therefore fails here rather than later with a null field. target is
   * final because the anonymous listeners capture it.
   */
  @UiThread
  public HeyHealthFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The one_key_circle view is both stored as a field and made clickable, so it is looked up
    // once and cast separately. castView throws if that view is not an InnerDonutsView.
    view = Utils.findRequiredView(source, R.id.one_key_circle, "field 'mCircle' and method 'onViewClicked'");
    target.mCircle = Utils.castView(view, R.id.one_key_circle, "field 'mCircle'", InnerDonutsView.class);
    view2131493573 = view;
    // DebouncingOnClickListener drops further clicks that arrive before the current click has been
    // handled, so rapid taps on any of these views reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All nine views share this handler, so onViewClicked must tell them apart by the view
        // passed in.
        target.onViewClicked(p0);
      }
    });
    target.mMeasureGif = Utils.findRequiredViewAsType(source, R.id.health_measure_gif, "field 'mMeasureGif'", Fsgifview.class);
    target.mHealthLogo = Utils.findRequiredViewAsType(source, R.id.health_logo, "field 'mHealthLogo'", ImageView.class);
    target.mMeasureTime = Utils.findRequiredViewAsType(source, R.id.measure_time, "field 'mMeasureTime'", TextView.class);
    target.mRateValue = Utils.findRequiredViewAsType(source, R.id.rate_value, "field 'mRateValue'", TextView.class);
    target.mOxygenValue = Utils.findRequiredViewAsType(source, R.id.oxygen_value, "field 'mOxygenValue'", TextView.class);
    target.mPressureValue = Utils.findRequiredViewAsType(source, R.id.pressure_value, "field 'mPressureValue'", TextView.class);
    target.mFatigueValue = Utils.findRequiredViewAsType(source, R.id.fatigue_value, "field 'mFatigueValue'", TextView.class);
    // The remaining eight views are only click targets; the fragment keeps no field for them.
    view = Utils.findRequiredView(source, R.id.health_rate, "method 'onViewClicked'");
    view2131493306 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.health_fatigue, "method 'onViewClicked'");
    view2131493301 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.health_oxygen, "method 'onViewClicked'");
    view2131493304 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.health_pressure, "method 'onViewClicked'");
    view2131493305 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rate_layout, "method 'onViewClicked'");
    view2131493717 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.oxygen_layout, "method 'onViewClicked'");
    view2131493595 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pressure_layout, "method 'onViewClicked'");
    view2131493682 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fatigue_layout, "method 'onViewClicked'");
    view2131493229 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Subclasses that override this must call super. A second call throws IllegalStateException
   * because target is already null after the first.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fragment's view fields lets the views be collected once the view hierarchy is
    // destroyed, even while the fragment itself lives on.
    target.mCircle = null;
    target.mMeasureGif = null;
    target.mHealthLogo = null;
    target.mMeasureTime = null;
    target.mRateValue = null;
    target.mOxygenValue = null;
    target.mPressureValue = null;
    target.mFatigueValue = null;

    // Listeners are removed before the references are dropped because each listener holds the
    // fragment. Left attached, they would keep the fragment reachable from the views.
    view2131493573.setOnClickListener(null);
    view2131493573 = null;
    view2131493306.setOnClickListener(null);
    view2131493306 = null;
    view2131493301.setOnClickListener(null);
    view2131493301 = null;
    view2131493304.setOnClickListener(null);
    view2131493304 = null;
    view2131493305.setOnClickListener(null);
    view2131493305 = null;
    view2131493717.setOnClickListener(null);
    view2131493717 = null;
    view2131493595.setOnClickListener(null);
    view2131493595 = null;
    view2131493682.setOnClickListener(null);
    view2131493682 = null;
    view2131493229.setOnClickListener(null);
    view2131493229 = null;

    this.target = null;
  }
}
