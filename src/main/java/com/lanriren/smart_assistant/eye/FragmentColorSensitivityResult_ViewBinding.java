/*
 * Connects FragmentColorSensitivityResult to its inflated layout. The constructor looks up the
 * stage and start views, stores them in the fragment's fields and routes debounced clicks on start
 * to onViewClicked. unbind reverses this by nulling the fields and the click listener. A second
 * unbind throws IllegalStateException because target is already cleared.
 */
package com.lanriren.smart_assistant.eye;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.smart_assistant.R;

public class FragmentColorSensitivityResult_ViewBinding<T extends FragmentColorSensitivityResult> implements Unbinder {
  protected T target;

  private View startView;

  @UiThread
  public FragmentColorSensitivityResult_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mStage = Utils.findRequiredViewAsType(source, R.id.stage, "field 'mStage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start, "field 'start' and method 'onViewClicked'");
    target.start = Utils.castView(view, R.id.start, "field 'start'", TextView.class);
    // Kept here so unbind can still detach the listener after the fragment's own field is nulled.
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mStage = null;
    target.start = null;

    startView.setOnClickListener(null);
    startView = null;

    this.target = null;
  }
}
