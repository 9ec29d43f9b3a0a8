/*
 * Binds TargetCalorieActivity to its layout. It assigns the title bar, picker and unit text
 * fields, and wires the reset and setting buttons to onViewClicked through debouncing listeners.
 * unbind nulls those fields, detaches both listeners and clears the target, so the same object
 * cannot be unbound twice.
 */
package com.lanriren.band.ui.activity.target;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.band.R;
import com.lanriren.band.ui.view.PickerView;
import com.lanriren.band.ui.view.TitleBar;

public class TargetCalorieActivity_ViewBinding<T extends TargetCalorieActivity> implements Unbinder {
  protected T target;

  private View resetView;

  private View settingView;

  @UiThread
  public TargetCalorieActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or of the wrong type. The quoted text names
    // the field in that error.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mPickView = Utils.findRequiredViewAsType(source, R.id.pick_view, "field 'mPickView'", PickerView.class);
    target.mUnit = Utils.findRequiredViewAsType(source, R.id.unit, "field 'mUnit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reset, "method 'onViewClicked'");
    resetView = view;
    // The debouncing listener keeps a fast double tap on setting from running the save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting, "method 'onViewClicked'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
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
    // A cleared target marks an earlier unbind, which is reported instead of failing later on null
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mPickView = null;
    target.mUnit = null;

    // The listener is removed before the stored view is released.
    resetView.setOnClickListener(null);
    resetView = null;
    settingView.setOnClickListener(null);
    settingView = null;

    this.target = null;
  }
}
