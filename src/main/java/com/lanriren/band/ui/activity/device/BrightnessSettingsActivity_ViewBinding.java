/*
 * Looks up the title bar, seek bar and percentage text of BrightnessSettingsActivity by resource
 * id and stores them in its fields. It adds no listeners, because the activity attaches its own in
 * initListener.
 */
package com.lanriren.band.ui.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanriren.band.ui.view.TitleBar;

public class BrightnessSettingsActivity_ViewBinding<T extends BrightnessSettingsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BrightnessSettingsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, com.lanriren.band.R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, com.lanriren.band.R.id.seekBar, "field 'mSeekBar'", SeekBar.class);
    target.mBrightness = Utils.findRequiredViewAsType(source, com.lanriren.band.R.id.brightness, "field 'mBrightness'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // This check makes unbind single-use, because target is set to null once the fields are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mSeekBar = null;
    target.mBrightness = null;

    this.target = null;
  }
}
