/*
 * Wires the ECG list screen's four views into the activity's fields and clears them again. The
 * constructor looks up each view in the source by id and assigns it to the target. unbind nulls
 * the same fields and drops the target, so it can run only once per binding.
 */
package com.lanriren.band.ui.activity.health;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jxr202.colorful_ui.DateSelectView;
import com.lanriren.band.R;
import com.lanriren.band.ui.view.TitleBar;

public class HealthEcgListActivity_ViewBinding<T extends HealthEcgListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HealthEcgListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A required lookup: ButterKnife fails here if the id is absent or the view is not of the
    // given class, rather than leaving the field null.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mDateSelectView = Utils.findRequiredViewAsType(source, R.id.date_view, "field 'mDateSelectView'", DateSelectView.class);
    target.mEcgList = Utils.findRequiredViewAsType(source, R.id.ecg_list, "field 'mEcgList'", RecyclerView.class);
    target.mEcgEmpty = Utils.findRequiredViewAsType(source, R.id.ecg_empty, "field 'mEcgEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mDateSelectView = null;
    target.mEcgList = null;
    target.mEcgEmpty = null;

    this.target = null;
  }
}
