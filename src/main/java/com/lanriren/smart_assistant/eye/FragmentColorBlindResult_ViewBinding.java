/*
 * Binds the result fragment's image and text fields from its layout and sends clicks on the start
 * view to its no-argument onViewClicked. The start view is kept privately so that unbind can
 * remove its listener after nulling the fragment's fields. A second call to unbind throws.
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

public class FragmentColorBlindResult_ViewBinding<T extends FragmentColorBlindResult> implements Unbinder {
  protected T target;

  private View startView;

  @UiThread
  public FragmentColorBlindResult_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws at bind time if the id is missing or the view is of another
    // type.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.color_image, "field 'mImage'", ImageView.class);
    target.mResult = Utils.findRequiredViewAsType(source, R.id.color_result, "field 'mResult'", TextView.class);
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

    target.mImage = null;
    target.mResult = null;

    startView.setOnClickListener(null);
    startView = null;

    this.target = null;
  }
}
