/*
 * Binds a FragmentHeartResult's result text and again view from its inflated layout and routes
 * clicks on again to onViewClicked; unbind clears the fields and the listener and may run only
 * once.
 */
package com.lanriren.smart_assistant.heart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.smart_assistant.R;

public class FragmentHeartResult_ViewBinding<T extends FragmentHeartResult> implements Unbinder {
    protected T target;
  private View mAgainView;

    @UiThread
  public FragmentHeartResult_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mResult = Utils.findRequiredViewAsType(source, R.id.result, "field 'mResult'", TextView.class);
    // One lookup serves both the mAgain field and the click handler.
    view = Utils.findRequiredView(source, R.id.again, "field 'mAgain' and method 'onViewClicked'");
    target.mAgain = Utils.castView(view, R.id.again, "field 'mAgain'", TextView.class);
    mAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

    @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mResult = null;
    target.mAgain = null;

    // Removing the listener drops the view's reference to the fragment.
    mAgainView.setOnClickListener(null);
    mAgainView = null;

    this.target = null;
  }
}
