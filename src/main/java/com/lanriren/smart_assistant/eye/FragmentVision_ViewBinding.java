/*
 * Binds a FragmentVision to the views of its inflated layout. The constructor looks each view up
 * by id in source and stores seven display views and the again view in the target's fields. Clicks
 * on again and on the four direction buttons go to target.onViewClicked with the clicked view, so
 * the target must tell them apart by id. unbind reverses all of this and may be called only once
 * after construction.
 */
package com.lanriren.smart_assistant.eye;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.smart_assistant.R;

public class FragmentVision_ViewBinding<T extends FragmentVision> implements Unbinder {
    protected T target;
  /**
   * These are kept only so unbind can detach the listeners; the four direction buttons have no
   * field on the target.
   */
  private View mAgainView;
  private View mBtnUpView;
  private View mBtnLeftView;
  private View mBtnRightView;
  private View mBtnDownView;

    @UiThread
  public FragmentVision_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mEyeTest = Utils.findRequiredViewAsType(source, R.id.eye_test, "field 'mEyeTest'", TextView.class);
    target.mEyeTip = Utils.findRequiredViewAsType(source, R.id.eye_tip, "field 'mEyeTip'", TextView.class);
    target.mEyeImage = Utils.findRequiredViewAsType(source, R.id.eye_image, "field 'mEyeImage'", TextView.class);
    target.mEyeDoctor = Utils.findRequiredViewAsType(source, R.id.eye_doctor, "field 'mEyeDoctor'", ImageView.class);
    target.mEyeBtnZone = Utils.findRequiredViewAsType(source, R.id.eye_btn_zone, "field 'mEyeBtnZone'", RelativeLayout.class);
    target.mLeftResult = Utils.findRequiredViewAsType(source, R.id.left_result, "field 'mLeftResult'", TextView.class);
    target.mRightResult = Utils.findRequiredViewAsType(source, R.id.right_result, "field 'mRightResult'", TextView.class);
    // One lookup serves both the mAgain field and its click handler, and the description string
    // names both in the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.again, "field 'mAgain' and method 'onViewClicked'");
    target.mAgain = Utils.castView(view, R.id.again, "field 'mAgain'", TextView.class);
    mAgainView = view;
    // The debouncing listener ignores further clicks on any debounced view until a posted
    // re-enable has run on the main thread, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_up, "method 'onViewClicked'");
    mBtnUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'onViewClicked'");
    mBtnLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_right, "method 'onViewClicked'");
    mBtnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_down, "method 'onViewClicked'");
    mBtnDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

    @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target marks the bindings as already cleared, so a second unbind fails instead of
    // touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEyeTest = null;
    target.mEyeTip = null;
    target.mEyeImage = null;
    target.mEyeDoctor = null;
    target.mEyeBtnZone = null;
    target.mLeftResult = null;
    target.mRightResult = null;
    target.mAgain = null;

    // Clearing each listener drops the reference that the anonymous listener holds from the view
    // back to the target.
    mAgainView.setOnClickListener(null);
    mAgainView = null;
    mBtnUpView.setOnClickListener(null);
    mBtnUpView = null;
    mBtnLeftView.setOnClickListener(null);
    mBtnLeftView = null;
    mBtnRightView.setOnClickListener(null);
    mBtnRightView = null;
    mBtnDownView.setOnClickListener(null);
    mBtnDownView = null;

    this.target = null;
  }
}
