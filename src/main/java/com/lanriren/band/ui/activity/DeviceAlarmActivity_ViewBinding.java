/*
 * Binds the views and click handling of DeviceAlarmActivity to its layout. The constructor looks
 * up each required view by id in source and assigns the ten view fields on target. It gives nine
 * clickable views a debouncing listener that forwards to onViewClicked, where the activity tells
 * them apart by id. References to those clickable views are kept only so that unbind can detach
 * the listeners; unbind clears everything, and a second call throws IllegalStateException.
 */
package com.lanriren.band.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.band.R;
import com.lanriren.band.ui.view.TitleBar;

public class DeviceAlarmActivity_ViewBinding<T extends DeviceAlarmActivity> implements Unbinder {
  /**
   * Activity being bound; it is null once unbind has run, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Clickable views kept so unbind can remove their listeners; the weekday ones are the row views,
   * not the icons bound to fields.
   */
  private View relAlarmView;
  private View mondayView;
  private View tuesdayView;
  private View wednesdayView;
  private View thursdayView;
  private View fridayView;
  private View saturdayView;
  private View sundayView;
  private View confirmView;

  @UiThread
  public DeviceAlarmActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when the id is absent or the
    // view has another type, so a layout change surfaces at bind time.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mTvAlarmTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvAlarmTime'", TextView.class);
    target.mEtAlarmName = Utils.findRequiredViewAsType(source, R.id.et_alarm_name, "field 'mEtAlarmName'", EditText.class);
    target.mMonday = Utils.findRequiredViewAsType(source, R.id.monday_image, "field 'mMonday'", ImageView.class);
    target.mTuesday = Utils.findRequiredViewAsType(source, R.id.tuesday_image, "field 'mTuesday'", ImageView.class);
    target.mWednesday = Utils.findRequiredViewAsType(source, R.id.wednesday_image, "field 'mWednesday'", ImageView.class);
    target.mThursday = Utils.findRequiredViewAsType(source, R.id.thursday_image, "field 'mThursday'", ImageView.class);
    target.mFriday = Utils.findRequiredViewAsType(source, R.id.friday_image, "field 'mFriday'", ImageView.class);
    target.mSaturday = Utils.findRequiredViewAsType(source, R.id.saturday_image, "field 'mSaturday'", ImageView.class);
    target.mSunday = Utils.findRequiredViewAsType(source, R.id.sunday_image, "field 'mSunday'", ImageView.class);
    // Views used only for clicks are looked up without a type cast, since setOnClickListener is
    // all they need.
    view = Utils.findRequiredView(source, R.id.rel_alarm, "method 'onViewClicked'");
    relAlarmView = view;
    // DebouncingOnClickListener drops a click that arrives before it re-enables itself on the main
    // thread, so rapid double taps are not delivered twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All nine listeners forward the clicked view to the same method.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.monday, "method 'onViewClicked'");
    mondayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tuesday, "method 'onViewClicked'");
    tuesdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wednesday, "method 'onViewClicked'");
    wednesdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.thursday, "method 'onViewClicked'");
    thursdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.friday, "method 'onViewClicked'");
    fridayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.saturday, "method 'onViewClicked'");
    saturdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sunday, "method 'onViewClicked'");
    sundayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_alarm_clock_confirm, "method 'onViewClicked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be cleared through target while this.target is nulled last.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references into the view hierarchy.
    target.mTitleBar = null;
    target.mTvAlarmTime = null;
    target.mEtAlarmName = null;
    target.mMonday = null;
    target.mTuesday = null;
    target.mWednesday = null;
    target.mThursday = null;
    target.mFriday = null;
    target.mSaturday = null;
    target.mSunday = null;

    // Listeners are removed before the references are dropped, so these views stop calling into
    // the activity.
    relAlarmView.setOnClickListener(null);
    relAlarmView = null;
    mondayView.setOnClickListener(null);
    mondayView = null;
    tuesdayView.setOnClickListener(null);
    tuesdayView = null;
    wednesdayView.setOnClickListener(null);
    wednesdayView = null;
    thursdayView.setOnClickListener(null);
    thursdayView = null;
    fridayView.setOnClickListener(null);
    fridayView = null;
    saturdayView.setOnClickListener(null);
    saturdayView = null;
    sundayView.setOnClickListener(null);
    sundayView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;

    // Marks the binding as cleared for the check above.
    this.target = null;
  }
}
