/*
 * Wires DisplayTimeActivity to its layout. The title bar, picker and settings button are looked up
 * by id into the activity's fields. The settings button gets a listener that calls the no-argument
 * onViewClicked. unbind clears those fields and removes the listener, and it throws if it is run a
 * second time.
 */
package com.lanriren.band.ui.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.band.R;
import com.lanriren.band.ui.view.PickerView;
import com.lanriren.band.ui.view.TitleBar;

public class DisplayTimeActivity_ViewBinding<T extends DisplayTimeActivity> implements Unbinder {
  protected T target;

  private View settings;

  @UiThread
  public DisplayTimeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mPickView = Utils.findRequiredViewAsType(source, R.id.pick_view, "field 'mPickView'", PickerView.class);
    // One lookup serves both the mSettings field and the click binding. castView then checks that
    // the view is a Button and throws with the quoted description if it is not.
    view = Utils.findRequiredView(source, R.id.settings, "field 'mSettings' and method 'onViewClicked'");
    target.mSettings = Utils.castView(view, R.id.settings, "field 'mSettings'", Button.class);
    settings = view;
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

    target.mTitleBar = null;
    target.mPickView = null;
    target.mSettings = null;

    settings.setOnClickListener(null);
    settings = null;

    this.target = null;
  }
}
