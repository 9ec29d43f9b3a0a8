/*
 * Connects ScheduleRemindActivity's layout, title bar, confirm image and recycler view to the
 * activity's fields, failing fast when a required view is absent or of another type. The confirm
 * view also gets a click listener that forwards to the activity's onViewClicked(), and that view
 * is kept in a field so unbind() can detach it. unbind() nulls every bound field and the listener
 * and may run only once.
 */
package com.lanriren.band.ui.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.band.R;
import com.lanriren.band.ui.view.TitleBar;

public class ScheduleRemindActivity_ViewBinding<T extends ScheduleRemindActivity> implements Unbinder {
  protected T target;

  private View view2131493054;

  @UiThread
  public ScheduleRemindActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", ViewGroup.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'onViewClicked'");
    target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'", ImageView.class);
    view2131493054 = view;
    // DebouncingOnClickListener guards against rapid repeated taps, so onViewClicked() is not run
    // for each one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() finds target already null and throws rather than clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLayout = null;
    target.mTitleBar = null;
    target.mConfirm = null;
    target.mRecyclerView = null;

    view2131493054.setOnClickListener(null);
    view2131493054 = null;

    this.target = null;
  }
}
