/*
 * Wires ActivityEar's annotated fields to views found by id in the given root view. Clicks on
 * start, ear_no and ear_yes all go to the same onViewClicked through debouncing listeners. unbind
 * undoes all of this, nulling the fields and detaching the listeners. Calling it a second time
 * throws IllegalStateException.
 */
package com.lanriren.smart_assistant.ear;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jxr202.colorful_ui.TitleBar;
import com.lanriren.smart_assistant.R;

public class ActivityEar_ViewBinding<T extends ActivityEar> implements Unbinder {
  /**
   * The activity being bound. A null value means unbind has already run.
   */
  protected T target;

  /**
   * The three clickable views are kept so that unbind can remove their listeners after the
   * target's fields are nulled.
   */
  private View startView;

  private View earNoView;

  private View earYesView;

  @UiThread
  public ActivityEar_ViewBinding(final T target, View source) {
    this.target = target;

    // Fails with a message naming the field when the id is not found or the view is not of the
    // requested class.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mCurrHz = Utils.findRequiredViewAsType(source, R.id.curr_hz, "field 'mCurrHz'", TextView.class);
    target.mHearingView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mHearingView'", HearingView.class);
    target.mResult = Utils.findRequiredViewAsType(source, R.id.ear_earshot_result, "field 'mResult'", TextView.class);
    View view;
    // The lookup and the cast are done separately because the same view also needs a click
    // listener attached below.
    view = Utils.findRequiredView(source, R.id.start, "field 'mStart' and method 'onViewClicked'");
    target.mStart = Utils.castView(view, R.id.start, "field 'mStart'", TextView.class);
    startView = view;
    // Butter Knife's debouncing listener drops a click that arrives while another click is being
    // handled, so a quick double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ear_no, "field 'mEarNo' and method 'onViewClicked'");
    target.mEarNo = Utils.castView(view, R.id.ear_no, "field 'mEarNo'", TextView.class);
    earNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ear_yes, "field 'mEarYes' and method 'onViewClicked'");
    target.mEarYes = Utils.castView(view, R.id.ear_yes, "field 'mEarYes'", TextView.class);
    earYesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mBtnZone = Utils.findRequiredViewAsType(source, R.id.btn_zone, "field 'mBtnZone'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise fail on the already-nulled view
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mCurrHz = null;
    target.mHearingView = null;
    target.mResult = null;
    target.mStart = null;
    target.mEarNo = null;
    target.mEarYes = null;
    target.mBtnZone = null;

    // Detaching the listeners drops their references to the target, so the views no longer keep
    // the activity reachable.
    startView.setOnClickListener(null);
    startView = null;
    earNoView.setOnClickListener(null);
    earNoView = null;
    earYesView.setOnClickListener(null);
    earYesView = null;

    this.target = null;
  }
}
