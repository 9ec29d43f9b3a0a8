/*
 * Binds the dialog activity's title view and sends taps on the confirm and cancel buttons to its
 * single onViewClicked handler. unbind clears the title field and detaches both listeners, and it
 * may run only once.
 */
package com.lanriren.band.ui.activity.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.band.R;

public class CommonDialogActivity_ViewBinding<T extends CommonDialogActivity> implements Unbinder {
  protected T target;

  private View view2131493054;

  private View view2131493004;

  @UiThread
  public CommonDialogActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails at bind time if the layout lacks the title id or if that view is not a TextView.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    // The buttons are not stored on the activity; only this binding keeps them, so that unbind can
    // detach them.
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onViewClicked'");
    view2131493054 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
    view2131493004 = view;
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
    // Guards against a second unbind, since target is set to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTitle = null;

    view2131493054.setOnClickListener(null);
    view2131493054 = null;
    view2131493004.setOnClickListener(null);
    view2131493004 = null;

    this.target = null;
  }
}
