/*
 * Connects DeviceTimeActivity's annotated fields to views found under a given root view, and
 * routes clicks on the four option layouts to onViewClicked; unbind undoes both. Every lookup is
 * required, so a missing view or one of the wrong type fails during binding rather than later.
 * Each clickable view is kept in its own field so unbind can clear its listener.
 */
package com.lanriren.band.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.band.R;
import com.lanriren.band.ui.view.TitleBar;

public class DeviceTimeActivity_ViewBinding<T extends DeviceTimeActivity> implements Unbinder {
  /**
   * The activity whose fields are filled. It is set to null by unbind, which is how a second
   * unbind is detected.
   */
  protected T target;

  /**
   * This and the next three fields hold the clickable layouts only so unbind can remove their
   * listeners.
   */
  private View view2131493413;

  private View view2131493414;

  private View view2131493416;

  private View view2131493426;

  @UiThread
  public DeviceTimeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    // For clickable layouts the plain View is fetched first, so the same object can be cast into
    // the field and also given the listener.
    view = Utils.findRequiredView(source, R.id.layout_12, "field 'mLayout12' and method 'onViewClicked'");
    target.mLayout12 = Utils.castView(view, R.id.layout_12, "field 'mLayout12'", ViewGroup.class);
    view2131493413 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_24, "field 'mLayout24' and method 'onViewClicked'");
    target.mLayout24 = Utils.castView(view, R.id.layout_24, "field 'mLayout24'", ViewGroup.class);
    view2131493414 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIcon12 = Utils.findRequiredViewAsType(source, R.id.icon_12, "field 'mIcon12'", ImageView.class);
    target.mIcon24 = Utils.findRequiredViewAsType(source, R.id.icon_24, "field 'mIcon24'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_auto, "field 'mLayoutAuto' and method 'onViewClicked'");
    target.mLayoutAuto = Utils.castView(view, R.id.layout_auto, "field 'mLayoutAuto'", ViewGroup.class);
    view2131493416 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_manual, "field 'mLayoutManual' and method 'onViewClicked'");
    target.mLayoutManual = Utils.castView(view, R.id.layout_manual, "field 'mLayoutManual'", ViewGroup.class);
    view2131493426 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIconAuto = Utils.findRequiredViewAsType(source, R.id.icon_auto, "field 'mIconAuto'", ImageView.class);
    target.mIconManual = Utils.findRequiredViewAsType(source, R.id.icon_manual, "field 'mIconManual'", ImageView.class);
    target.mUpdateTime = Utils.findRequiredViewAsType(source, R.id.update_time, "field 'mUpdateTime'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mLayout12 = null;
    target.mLayout24 = null;
    target.mIcon12 = null;
    target.mIcon24 = null;
    target.mLayoutAuto = null;
    target.mLayoutManual = null;
    target.mIconAuto = null;
    target.mIconManual = null;
    target.mUpdateTime = null;

    // Clearing the listeners drops the views' references to the activity through the click
    // handlers.
    view2131493413.setOnClickListener(null);
    view2131493413 = null;
    view2131493414.setOnClickListener(null);
    view2131493414 = null;
    view2131493416.setOnClickListener(null);
    view2131493416 = null;
    view2131493426.setOnClickListener(null);
    view2131493426 = null;

    // Clearing target last makes any later unbind hit the check above.
    this.target = null;
  }
}
