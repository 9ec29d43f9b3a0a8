/*
 * Binds MusicCommandActivity's title bar and switch view by id into its fields, throwing if either
 * is missing or has another type. unbind clears both fields and throws on a second call. No click
 * listeners are bound here; the switch gets its listener in the activity's initListener.
 */
package com.lanriren.band.ui.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanriren.band.R;
import com.lanriren.band.ui.view.SettingItemView;
import com.lanriren.band.ui.view.TitleBar;

public class MusicCommandActivity_ViewBinding<T extends MusicCommandActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MusicCommandActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mCommandSwitch = Utils.findRequiredViewAsType(source, R.id.music_command_state, "field 'mCommandSwitch'", SettingItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mCommandSwitch = null;

    this.target = null;
  }
}
