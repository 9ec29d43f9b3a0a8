/*
 * Binds the first stability screen's title bar and two link views, and routes clicks on both links
 * to the activity's onViewClicked. The constructor finds each view, casts it into the target's
 * field and installs a click listener. It keeps its own references to the clickable views so
 * unbind can detach those listeners before clearing everything.
 */
package com.lanriren.band.ui.activity.stability;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.band.R;
import com.lanriren.band.ui.view.TitleBar;

public class StabilityBase1Activity_ViewBinding<T extends StabilityBase1Activity> implements Unbinder {
  protected T target;

  /**
   * References kept only so unbind can remove the click listeners it installed; they are nulled
   * there.
   */
  private View requestView;

  private View toSettingsView;

  @UiThread
  public StabilityBase1Activity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    View view;
    // One lookup serves both the mRequest field and the click binding, so the message names both
    // for the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.request, "field 'mRequest' and method 'onViewClicked'");
    target.mRequest = Utils.castView(view, R.id.request, "field 'mRequest'", TextView.class);
    requestView = view;
    // ButterKnife's debouncing listener ignores a repeat click that arrives right after one
    // already being handled, then forwards to onViewClicked with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.to_settings, "field 'mToSettings' and method 'onViewClicked'");
    target.mToSettings = Utils.castView(view, R.id.to_settings, "field 'mToSettings'", TextView.class);
    toSettingsView = view;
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
    // Unbinding twice throws, since target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mRequest = null;
    target.mToSettings = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity after unbind.
    requestView.setOnClickListener(null);
    requestView = null;
    toSettingsView.setOnClickListener(null);
    toSettingsView = null;

    this.target = null;
  }
}
