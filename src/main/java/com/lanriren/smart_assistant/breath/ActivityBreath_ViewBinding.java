/*
 * Binds ActivityBreath's views in ButterKnife's binding form. The constructor finds each id in the
 * source view, checks its type and assigns it to the matching activity field. It also routes
 * clicks on the start view to onViewClicked through a debouncing listener. unbind reverses this by
 * nulling the fields and detaching the listener, and a second call throws.
 */
package com.lanriren.smart_assistant.breath;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jxr202.colorful_ui.TitleBar;
import com.lanriren.smart_assistant.R;
import com.lanriren.smart_assistant.lung.VitalityView;

public class ActivityBreath_ViewBinding<T extends ActivityBreath> implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as already cleared.
   */
  protected T target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View mStartView;

  @UiThread
  public ActivityBreath_ViewBinding(final T target, View source) {
    this.target = target;

    // Fails with a message naming the field if the id is absent or the view has the wrong type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mQuiet = Utils.findRequiredViewAsType(source, R.id.quiet, "field 'mQuiet'", TextView.class);
    target.mTip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'mTip'", TextView.class);
    target.mBreathView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mBreathView'", BreathView.class);
    target.mSecond = Utils.findRequiredViewAsType(source, R.id.time, "field 'mSecond'", TextView.class);
    View view;
    // Looked up once and cast separately, because this view serves both as the mStart field and as
    // the click source.
    view = Utils.findRequiredView(source, R.id.start, "field 'mStart' and method 'onViewClicked'");
    target.mStart = Utils.castView(view, R.id.start, "field 'mStart'", TextView.class);
    mStartView = view;
    // The debouncing listener drops clicks that arrive in rapid succession, so a double tap cannot
    // start two measurements.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mResult = Utils.findRequiredViewAsType(source, R.id.result, "field 'mResult'", TextView.class);
    target.mTargetZone = Utils.findRequiredViewAsType(source, R.id.target_zone, "field 'mTargetZone'", LinearLayout.class);
    target.mNumberZone = Utils.findRequiredViewAsType(source, R.id.number_zone, "field 'mNumberZone'", LinearLayout.class);
    target.mLungView = Utils.findRequiredViewAsType(source, R.id.lung_view, "field 'mLungView'", VitalityView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind after target has been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mQuiet = null;
    target.mTip = null;
    target.mBreathView = null;
    target.mSecond = null;
    target.mStart = null;
    target.mResult = null;
    target.mTargetZone = null;
    target.mNumberZone = null;
    target.mLungView = null;

    mStartView.setOnClickListener(null);
    mStartView = null;

    this.target = null;
  }
}
