/*
 * Connects ActivityLung to its layout. The constructor looks up each required view by id, casts it
 * to the field's type, and assigns it directly into the activity. It also gives the start view a
 * debouncing click listener that calls onViewClicked(). unbind() reverses this by nulling every
 * field and detaching that listener.
 */
package com.lanriren.smart_assistant.lung;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jxr202.colorful_ui.TitleBar;
import com.lanriren.smart_assistant.R;

public class ActivityLung_ViewBinding<T extends ActivityLung> implements Unbinder {
  /**
   * Held so that unbind() clears the same activity; it is null after unbind.
   */
  protected T target;

  /**
   * Kept only so unbind() can remove the click listener from the start view.
   */
  private View startView;

  @UiThread
  public ActivityLung_ViewBinding(final T target, View source) {
    this.target = target;

    // These direct assignments into target require the ActivityLung fields to stay non-private.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mQuiet = Utils.findRequiredViewAsType(source, R.id.quiet, "field 'mQuiet'", TextView.class);
    target.mTip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'mTip'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    View view;
    // The start view is looked up once, then both cast into mStart and wired to the click handler,
    // so its description names the field and the method.
    view = Utils.findRequiredView(source, R.id.start, "field 'mStart' and method 'onViewClicked'");
    target.mStart = Utils.castView(view, R.id.start, "field 'mStart'", TextView.class);
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
    target.mResult = Utils.findRequiredViewAsType(source, R.id.result, "field 'mResult'", TextView.class);
    target.mTargetZone = Utils.findRequiredViewAsType(source, R.id.target_zone, "field 'mTargetZone'", LinearLayout.class);
    target.mNumberZone = Utils.findRequiredViewAsType(source, R.id.number_zone, "field 'mNumberZone'", LinearLayout.class);
    target.mLungView = Utils.findRequiredViewAsType(source, R.id.lung_view, "field 'mLungView'", VitalityView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() finds target null and throws instead of touching fields that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mQuiet = null;
    target.mTip = null;
    target.mImage = null;
    target.mStart = null;
    target.mResult = null;
    target.mTargetZone = null;
    target.mNumberZone = null;
    target.mLungView = null;

    // Removing the listener drops its captured reference to target.
    startView.setOnClickListener(null);
    startView = null;

    this.target = null;
  }
}
