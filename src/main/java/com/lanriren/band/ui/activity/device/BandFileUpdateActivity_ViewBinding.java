/*
 * Looks up the title bar, progress circle and progress text of BandFileUpdateActivity by resource
 * id, and sends taps on the progress text to the activity's no-argument onViewClicked; unbind
 * reverses both.
 */
package com.lanriren.band.ui.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.band.ui.view.ProgressCircle;
import com.lanriren.band.ui.view.StrokeTextView;
import com.lanriren.band.ui.view.TitleBar;

public class BandFileUpdateActivity_ViewBinding<T extends BandFileUpdateActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener after the target's mProgress has already been
   * nulled.
   */
  private View progressView;

  @UiThread
  public BandFileUpdateActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, com.lanriren.band.R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mCircle = Utils.findRequiredViewAsType(source, com.lanriren.band.R.id.circle, "field 'mCircle'", ProgressCircle.class);
    View view;
    // The view is found once as a plain View, then cast into mProgress and reused for the
    // listener; a wrong type throws with the field name.
    view = Utils.findRequiredView(source, com.lanriren.band.R.id.progress, "field 'mProgress' and method 'onViewClicked'");
    target.mProgress = Utils.castView(view, com.lanriren.band.R.id.progress, "field 'mProgress'", StrokeTextView.class);
    progressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is not passed on, which matches the handler's empty parameter list.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works only once; target is cleared at the end, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mCircle = null;
    target.mProgress = null;

    progressView.setOnClickListener(null);
    progressView = null;

    this.target = null;
  }
}
