package com.lanriren.smart_assistant.heart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jxr202.colorful_ui.TitleBar;
import com.lanriren.smart_assistant.R;

/**
 * Binds ActivityHeart's title bar; unbind() clears it again.
 */
public class ActivityHeart_ViewBinding<T extends ActivityHeart> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityHeart_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout lacks title_bar or it is not a TitleBar.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;

    this.target = null;
  }
}
