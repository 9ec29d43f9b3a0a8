/*
 * Attaches a debouncing click listener on the head row's sport_logo view that calls the holder's
 * onViewClicked(); unbind removes that listener and drops both references.
 */
package com.lanriren.band.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.band.R;

public class SportPlusAdapter$HeadHolder_ViewBinding<T extends SportPlusAdapter.HeadHolder> implements Unbinder {
  protected T target;

  private View view;

  @UiThread
  public SportPlusAdapter$HeadHolder_ViewBinding(final T target, View source) {
    this.target = target;

    view = Utils.findRequiredView(source, R.id.sport_logo, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // A null target means unbind already ran, so a second call fails here instead of touching a
    // cleared view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view.setOnClickListener(null);
    view = null;

    this.target = null;
  }
}
