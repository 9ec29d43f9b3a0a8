/*
 * Wires an ItemHolder to its row views by ID: the constructor fills mResult and mTime and gives
 * the layout view a debounced click listener that calls onViewClicked, and unbind later releases
 * those references. Construction must come before unbind, and unbind may run only once.
 */
package com.lanriren.band.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.band.R;

public class HealthEcgAdapter$ItemHolder_ViewBinding<T extends HealthEcgAdapter.ItemHolder> implements Unbinder {
  protected T target;

  private View layoutView;

  @UiThread
  public HealthEcgAdapter$ItemHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.mResult = Utils.findRequiredViewAsType(source, R.id.result, "field 'mResult'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    // The lookup description names the click method, so a missing layout view is reported against
    // onViewClicked rather than a field.
    layoutView = Utils.findRequiredView(source, R.id.layout, "method 'onViewClicked'");
    layoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind ends here, because the first one sets target to null as its last step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mResult = null;
    target.mTime = null;

    layoutView.setOnClickListener(null);
    layoutView = null;

    this.target = null;
  }
}
