/*
 * Binds the third stability screen's title bar and five image views into the activity's fields by
 * id, and nulls them again in unbind. No click listeners are installed, so unbind only clears
 * fields and the target.
 */
package com.lanriren.band.ui.activity.stability;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanriren.band.R;
import com.lanriren.band.ui.view.Fsgifview;
import com.lanriren.band.ui.view.TitleBar;

public class StabilityBase3Activity_ViewBinding<T extends StabilityBase3Activity> implements Unbinder {
  protected T target;

  @UiThread
  public StabilityBase3Activity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required and typed, so a missing id or a view that is not a Fsgifview fails
    // at bind time.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mGif1 = Utils.findRequiredViewAsType(source, R.id.gif1, "field 'mGif1'", Fsgifview.class);
    target.mGif2 = Utils.findRequiredViewAsType(source, R.id.gif2, "field 'mGif2'", Fsgifview.class);
    target.mGif3 = Utils.findRequiredViewAsType(source, R.id.gif3, "field 'mGif3'", Fsgifview.class);
    target.mGif4 = Utils.findRequiredViewAsType(source, R.id.gif4, "field 'mGif4'", Fsgifview.class);
    target.mGif5 = Utils.findRequiredViewAsType(source, R.id.gif5, "field 'mGif5'", Fsgifview.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind again throws, since target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mGif1 = null;
    target.mGif2 = null;
    target.mGif3 = null;
    target.mGif4 = null;
    target.mGif5 = null;

    // Dropping the target is what makes a repeat unbind detectable.
    this.target = null;
  }
}
