/*
 * Connects FragmentAstigmatismResult's image and tip fields and its start button to the inflated
 * view, and undoes this in unbind. The start button's view is kept only so unbind can detach its
 * listener. The click does not pass the view on, because onViewClicked takes no argument.
 */
package com.lanriren.smart_assistant.eye;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.smart_assistant.R;

public class FragmentAstigmatismResult_ViewBinding<T extends FragmentAstigmatismResult> implements Unbinder {
  protected T target;

  private View startClickView;

  @UiThread
  public FragmentAstigmatismResult_ViewBinding(final T target, View source) {
    this.target = target;

    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    target.mTip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'mTip'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.start, "method 'onViewClicked'");
    startClickView = view;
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
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImage = null;
    target.mTip = null;

    startClickView.setOnClickListener(null);
    startClickView = null;

    this.target = null;
  }
}
