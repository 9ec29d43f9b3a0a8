/*
 * A ButterKnife view binder for EcgDetailActivity: its constructor fills each @BindView field of
 * the activity by looking up the matching id in the source view and casting it to the field's
 * type. unbind clears those same fields and drops the target reference, so a bound activity goes
 * through construction once and unbind once.
 */
package com.lanriren.band.ui.activity.ecg;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanriren.band.R;
import com.lanriren.band.ui.view.TitleBar;

/**
 * Holds the activity only between construction and unbind; target being null marks the bindings as
 * cleared.
 */
public class EcgDetailActivity_ViewBinding<T extends EcgDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EcgDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws if the id is missing from the layout or the view is
    // not the requested type; the quoted field name is used in that error message. Adding a
    // @BindView field to the activity needs a matching line here and another in unbind.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    target.mEcgView = Utils.findRequiredViewAsType(source, R.id.ecg_view, "field 'mEcgView'", RecyclerView.class);
    target.mStartTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'mStartTime'", TextView.class);
    target.mEcgResult = Utils.findRequiredViewAsType(source, R.id.ecg_result, "field 'mEcgResult'", TextView.class);
    target.mBp = Utils.findRequiredViewAsType(source, R.id.bp, "field 'mBp'", TextView.class);
    target.mHr = Utils.findRequiredViewAsType(source, R.id.hr, "field 'mHr'", TextView.class);
    target.mBo = Utils.findRequiredViewAsType(source, R.id.bo, "field 'mBo'", TextView.class);
    target.mFa = Utils.findRequiredViewAsType(source, R.id.fa, "field 'mFa'", TextView.class);
    target.mBmi = Utils.findRequiredViewAsType(source, R.id.bmi, "field 'mBmi'", TextView.class);
    target.mSn = Utils.findRequiredViewAsType(source, R.id.sn, "field 'mSn'", TextView.class);
    target.mRm = Utils.findRequiredViewAsType(source, R.id.rm, "field 'mRm'", TextView.class);
    target.mSa = Utils.findRequiredViewAsType(source, R.id.sa, "field 'mSa'", TextView.class);
    target.mPn = Utils.findRequiredViewAsType(source, R.id.pn, "field 'mPn'", TextView.class);
    target.mBpValue = Utils.findRequiredViewAsType(source, R.id.bp_value, "field 'mBpValue'", ImageView.class);
    target.mHrValue = Utils.findRequiredViewAsType(source, R.id.hr_value, "field 'mHrValue'", ImageView.class);
    target.mBoValue = Utils.findRequiredViewAsType(source, R.id.bo_value, "field 'mBoValue'", ImageView.class);
    target.mFaValue = Utils.findRequiredViewAsType(source, R.id.fa_value, "field 'mFaValue'", ImageView.class);
    target.mBmiValue = Utils.findRequiredViewAsType(source, R.id.bmi_value, "field 'mBmiValue'", ImageView.class);
    target.mSnValue = Utils.findRequiredViewAsType(source, R.id.sn_value, "field 'mSnValue'", ImageView.class);
    target.mRmValue = Utils.findRequiredViewAsType(source, R.id.rm_value, "field 'mRmValue'", ImageView.class);
    target.mSaValue = Utils.findRequiredViewAsType(source, R.id.sa_value, "field 'mSaValue'", ImageView.class);
    target.mPnValue = Utils.findRequiredViewAsType(source, R.id.pn_value, "field 'mPnValue'", ImageView.class);
    target.mHealthSuggest = Utils.findRequiredViewAsType(source, R.id.health_suggest, "field 'mHealthSuggest'", TextView.class);
  }

  /**
   * Subclasses overriding this must call super so that these fields are also cleared.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mScrollView = null;
    target.mEcgView = null;
    target.mStartTime = null;
    target.mEcgResult = null;
    target.mBp = null;
    target.mHr = null;
    target.mBo = null;
    target.mFa = null;
    target.mBmi = null;
    target.mSn = null;
    target.mRm = null;
    target.mSa = null;
    target.mPn = null;
    target.mBpValue = null;
    target.mHrValue = null;
    target.mBoValue = null;
    target.mFaValue = null;
    target.mBmiValue = null;
    target.mSnValue = null;
    target.mRmValue = null;
    target.mSaValue = null;
    target.mPnValue = null;
    target.mHealthSuggest = null;

    // Clearing the reference last lets the null check above detect a repeated call.
    this.target = null;
  }
}
