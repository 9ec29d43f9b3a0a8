/*
 * Binds the second stability screen's root layout, title bar and settings link, and sends clicks
 * on the link to onViewClicked. The link view is kept in a field so unbind can remove its listener
 * before clearing the target's fields.
 */
package com.lanriren.band.ui.activity.stability;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.band.R;
import com.lanriren.band.ui.view.TitleBar;

public class StabilityBase2Activity_ViewBinding<T extends StabilityBase2Activity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener; nulled there.
   */
  private View toSettingsView;

  @UiThread
  public StabilityBase2Activity_ViewBinding(final T target, View source) {
    this.target = target;

    // The root layout is bound because the activity uses it as the parent when inflating its
    // dialog content.
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", ViewGroup.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    View view;
    // The same looked-up view fills mToSettings and carries the click binding.
    view = Utils.findRequiredView(source, R.id.to_settings, "field 'mToSettings' and method 'onViewClicked'");
    target.mToSettings = Utils.castView(view, R.id.to_settings, "field 'mToSettings'", TextView.class);
    toSettingsView = view;
    // The debouncing listener drops a quick repeat click and passes the clicked view to
    // onViewClicked.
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
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLayout = null;
    target.mTitleBar = null;
    target.mToSettings = null;

    // The listener is removed first so the view stops calling into the activity once bindings are
    // cleared.
    toSettingsView.setOnClickListener(null);
    toSettingsView = null;

    this.target = null;
  }
}
