/*
 * Binds the views and clicks of DeviceAlarmRemindActivity. The constructor fills eight fields on
 * target from required views in source and attaches debounced listeners to four views that forward
 * to onViewClicked. schedule_remind is both a field and a click source, so its view is found once
 * and then cast to ItemView. unbind nulls the fields, detaches the four listeners and may be
 * called only once.
 */
package com.lanriren.band.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jxr202.colorful_ui.ItemView;
import com.lanriren.band.R;
import com.lanriren.band.ui.view.SettingItemView;
import com.lanriren.band.ui.view.TitleBar;

public class DeviceAlarmRemindActivity_ViewBinding<T extends DeviceAlarmRemindActivity> implements Unbinder {
  protected T target;

  /**
   * Views holding a click listener, kept for unbind; only scheduleRemindView also backs a field on
   * target.
   */
  private View scheduleRemindView;
  private View sedentaryLayoutView;
  private View drinkLayoutView;
  private View socialLayoutView;

  @UiThread
  public DeviceAlarmRemindActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", ViewGroup.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mSedentary = Utils.findRequiredViewAsType(source, R.id.sedentary_switch, "field 'mSedentary'", SettingItemView.class);
    target.mWater = Utils.findRequiredViewAsType(source, R.id.drink_switch, "field 'mWater'", SettingItemView.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone_switch, "field 'mPhone'", SettingItemView.class);
    target.mMsm = Utils.findRequiredViewAsType(source, R.id.msm_switch, "field 'mMsm'", SettingItemView.class);
    target.mScheduleLabel = Utils.findRequiredViewAsType(source, R.id.schedule_label, "field 'mScheduleLabel'", TextView.class);
    // The description names both uses, so a missing id is reported for the field and for the
    // method.
    view = Utils.findRequiredView(source, R.id.schedule_remind, "field 'mScheduleRemind' and method 'onViewClicked'");
    // castView checks that the view already found is an ItemView and otherwise throws with the
    // field description.
    target.mScheduleRemind = Utils.castView(view, R.id.schedule_remind, "field 'mScheduleRemind'", ItemView.class);
    scheduleRemindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sedentary_layout, "method 'onViewClicked'");
    sedentaryLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.drink_layout, "method 'onViewClicked'");
    drinkLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.social_layout, "method 'onViewClicked'");
    socialLayoutView = view;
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
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLayout = null;
    target.mTitleBar = null;
    target.mSedentary = null;
    target.mWater = null;
    target.mPhone = null;
    target.mMsm = null;
    target.mScheduleLabel = null;
    target.mScheduleRemind = null;

    // Each click view loses its listener before its reference is dropped.
    scheduleRemindView.setOnClickListener(null);
    scheduleRemindView = null;
    sedentaryLayoutView.setOnClickListener(null);
    sedentaryLayoutView = null;
    drinkLayoutView.setOnClickListener(null);
    drinkLayoutView = null;
    socialLayoutView.setOnClickListener(null);
    socialLayoutView = null;

    this.target = null;
  }
}
