/*
 * Binds FragmentVisionTip to its layout by filling mEyeTip. The fragment has no field for the
 * start view, so that view is held here only to carry a debounced click listener that calls
 * onViewClicked. unbind nulls mEyeTip, removes that listener and clears target, so a second unbind
 * throws IllegalStateException.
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

public class FragmentVisionTip_ViewBinding<T extends FragmentVisionTip> implements Unbinder {
  protected T target;

  private View startView;

  @UiThread
  public FragmentVisionTip_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mEyeTip = Utils.findRequiredViewAsType(source, R.id.eye_tip, "field 'mEyeTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start, "method 'onViewClicked'");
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

    target.mEyeTip = null;

    // Removing the listener drops the anonymous class's reference to the fragment.
    startView.setOnClickListener(null);
    startView = null;

    this.target = null;
  }
}
