/*
 * Binds the weather-forecast screen's views into the activity's fields and sends taps on the
 * Celsius and Fahrenheit layouts to the activity's onViewClicked. The constructor looks up each
 * view by id under the given root and fails if a view is absent or of the wrong type. It keeps the
 * two clickable layouts so that unbind can detach their listeners. unbind may run only once, and
 * afterwards the activity's bound view fields are null.
 */
package com.lanriren.band.ui.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.band.R;
import com.lanriren.band.ui.view.SettingItemView;
import com.lanriren.band.ui.view.TitleBar;

public class WeatherForecastActivity_ViewBinding<T extends WeatherForecastActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the degree_c_layout view so unbind can remove its click listener; the next field does
   * the same for degree_f_layout.
   */
  private View view2131493113;

  private View view2131493114;

  @UiThread
  public WeatherForecastActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mForecastState = Utils.findRequiredViewAsType(source, R.id.forecast_state, "field 'mForecastState'", SettingItemView.class);
    target.mDegreeC = Utils.findRequiredViewAsType(source, R.id.iv_degree_c, "field 'mDegreeC'", ImageView.class);
    target.mDegreeF = Utils.findRequiredViewAsType(source, R.id.iv_degree_f, "field 'mDegreeF'", ImageView.class);
    // Looked up as a plain View first because the same object is both stored in a field and given
    // a listener; castView then checks that it is a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.degree_c_layout, "field 'mDegreeCLayout' and method 'onViewClicked'");
    target.mDegreeCLayout = Utils.castView(view, R.id.degree_c_layout, "field 'mDegreeCLayout'", RelativeLayout.class);
    view2131493113 = view;
    // Both layouts share one handler, so onViewClicked must tell them apart by the clicked view's
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.degree_f_layout, "field 'mDegreeFLayout' and method 'onViewClicked'");
    target.mDegreeFLayout = Utils.castView(view, R.id.degree_f_layout, "field 'mDegreeFLayout'", RelativeLayout.class);
    view2131493114 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mUpdate = Utils.findRequiredViewAsType(source, R.id.update, "field 'mUpdate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The end of this method sets target to null, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTitleBar = null;
    target.mForecastState = null;
    target.mDegreeC = null;
    target.mDegreeF = null;
    target.mDegreeCLayout = null;
    target.mDegreeFLayout = null;
    target.mUpdate = null;

    // Listeners are detached before the references are dropped, so the views no longer call back
    // into the released activity.
    view2131493113.setOnClickListener(null);
    view2131493113 = null;
    view2131493114.setOnClickListener(null);
    view2131493114 = null;

    this.target = null;
  }
}
