/*
 * Looks up the title bar, switch item and GIF view of FloatBallActivity by resource id and stores
 * them in its fields, with no click listeners, then nulls them again in unbind.
 */
package com.lanriren.band.ui.activity.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanriren.band.ui.view.Fsgifview;
import com.lanriren.band.ui.view.SettingItemView;
import com.lanriren.band.ui.view.TitleBar;

public class FloatBallActivity_ViewBinding<T extends FloatBallActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FloatBallActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, com.lanriren.band.R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    // The state id must resolve to a SettingItemView, or the lookup throws naming mSwitch.
    target.mSwitch = Utils.findRequiredViewAsType(source, com.lanriren.band.R.id.state, "field 'mSwitch'", SettingItemView.class);
    target.mGif = Utils.findRequiredViewAsType(source, com.lanriren.band.R.id.gif, "field 'mGif'", Fsgifview.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mSwitch = null;
    target.mGif = null;

    this.target = null;
  }
}
