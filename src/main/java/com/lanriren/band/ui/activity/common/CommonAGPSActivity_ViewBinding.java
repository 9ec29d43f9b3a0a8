/*
 * Binds CommonAGPSActivity's views with ButterKnife. The constructor looks up the title bar, the
 * AGPS toggle and the update-time text by id and assigns them to the activity's fields, failing if
 * a view is missing or of the wrong type. unbind clears those fields and the target so the views
 * are not held after the screen goes away.
 */
package com.lanriren.band.ui.activity.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanriren.band.R;
import com.lanriren.band.ui.view.SettingItemView;
import com.lanriren.band.ui.view.TitleBar;

public class CommonAGPSActivity_ViewBinding<T extends CommonAGPSActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CommonAGPSActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mAgpsState = Utils.findRequiredViewAsType(source, R.id.agps_state, "field 'mAgpsState'", SettingItemView.class);
    target.mUpdate = Utils.findRequiredViewAsType(source, R.id.update, "field 'mUpdate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mAgpsState = null;
    target.mUpdate = null;

    this.target = null;
  }
}
