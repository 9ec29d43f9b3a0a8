/*
 * Connects MainDeviceFragment's device page views from an inflated layout, wires twelve click
 * targets to its single onViewClicked, and undoes all of it on unbind. Sixteen fragment fields are
 * assigned; five of the clickable views are also fields, and seven exist here only as click
 * targets. Every clickable view is kept in a field of this binding, so unbind can detach its
 * listener after the fragment's fields are cleared and before the target is dropped.
 */
package com.lanriren.band.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jxr202.colorful_ui.ItemView;
import com.lanriren.band.R;
import com.lanriren.band.ui.view.InnerDonutsView;

public class MainDeviceFragment_ViewBinding<T extends MainDeviceFragment> implements Unbinder {
  protected T target;

  /**
   * Clickable views held for unbind; the seven from mStabilityView to mFirmwareVersionView have no
   * fragment field, so these are the binding's only references to them.
   */
  private View mPowerCircleView;
  private View mPersonalizationView;
  private View mPressureView;
  private View mHeartRateView;
  private View mDisplaySettingsView;
  private View mStabilityView;
  private View mBandManagerView;
  private View mScheduleRemindView;
  private View mReminderSettingsView;
  private View mDisturbModeView;
  private View mCommonSettingsView;
  private View mFirmwareVersionView;

  /**
   * Runs on the UI thread; every required lookup throws if the layout lacks its id, so a layout
   * change that drops or renames an id fails here, with the field or method named in the
   * description.
   */
  @UiThread
  public MainDeviceFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // For views that are both a field and a click target, the view is found once as a plain View,
    // then cast for the field and reused for the listener, so each id is looked up only once.
    view = Utils.findRequiredView(source, R.id.power_circle, "field 'mPowerCircle' and method 'onViewClicked'");
    target.mPowerCircle = Utils.castView(view, R.id.power_circle, "field 'mPowerCircle'", InnerDonutsView.class);
    mPowerCircleView = view;
    // Debounced listeners drop taps that come in quick succession; each passes the tapped view on,
    // so onViewClicked has only that view to tell the twelve sources apart.
    mPowerCircleView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Status indicators and labels are plain fields with no listener, so unbind only has to null
    // them.
    target.mStateLogo = Utils.findRequiredViewAsType(source, R.id.state_logo, "field 'mStateLogo'", ImageView.class);
    target.mPoint1 = Utils.findRequiredViewAsType(source, R.id.point1, "field 'mPoint1'", ImageView.class);
    target.mPoint2 = Utils.findRequiredViewAsType(source, R.id.point2, "field 'mPoint2'", ImageView.class);
    target.mPoint3 = Utils.findRequiredViewAsType(source, R.id.point3, "field 'mPoint3'", ImageView.class);
    target.mStateText = Utils.findRequiredViewAsType(source, R.id.state_description, "field 'mStateText'", TextView.class);
    target.mPowerLevel = Utils.findRequiredViewAsType(source, R.id.power_count, "field 'mPowerLevel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.personalization_settings, "field 'mPersonalizationGroup' and method 'onViewClicked'");
    target.mPersonalizationGroup = Utils.castView(view, R.id.personalization_settings, "field 'mPersonalizationGroup'", ItemView.class);
    mPersonalizationView = view;
    mPersonalizationView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pressure_monitor, "field 'mPressureGroup' and method 'onViewClicked'");
    target.mPressureGroup = Utils.castView(view, R.id.pressure_monitor, "field 'mPressureGroup'", ItemView.class);
    mPressureView = view;
    mPressureView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.heart_rate_monitor, "field 'mHeartRateGroup' and method 'onViewClicked'");
    target.mHeartRateGroup = Utils.castView(view, R.id.heart_rate_monitor, "field 'mHeartRateGroup'", ItemView.class);
    mHeartRateView = view;
    mHeartRateView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.display_settings, "field 'mDisplaySettings' and method 'onViewClicked'");
    target.mDisplaySettings = Utils.castView(view, R.id.display_settings, "field 'mDisplaySettings'", ItemView.class);
    mDisplaySettingsView = view;
    mDisplaySettingsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // State and version labels beside the groups are found directly as typed views, since none of
    // them takes clicks.
    target.mDisturbState = Utils.findRequiredViewAsType(source, R.id.disturb_state, "field 'mDisturbState'", TextView.class);
    target.mPressureState = Utils.findRequiredViewAsType(source, R.id.pressure_state, "field 'mPressureState'", TextView.class);
    target.mHeartRateState = Utils.findRequiredViewAsType(source, R.id.heart_rate_state, "field 'mHeartRateState'", TextView.class);
    target.mVersionInfo = Utils.findRequiredViewAsType(source, R.id.version_info, "field 'mVersionInfo'", TextView.class);
    target.mUpdateToast = Utils.findRequiredViewAsType(source, R.id.update_toast, "field 'mUpdateToast'", ImageView.class);
    // From here on the views are click-only: the description names just the method, and no
    // fragment field is written.
    view = Utils.findRequiredView(source, R.id.stability, "method 'onViewClicked'");
    mStabilityView = view;
    mStabilityView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.band_manager, "method 'onViewClicked'");
    mBandManagerView = view;
    mBandManagerView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.schedule_remind, "method 'onViewClicked'");
    mScheduleRemindView = view;
    mScheduleRemindView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reminder_settings, "method 'onViewClicked'");
    mReminderSettingsView = view;
    mReminderSettingsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.disturb_mode, "method 'onViewClicked'");
    mDisturbModeView = view;
    mDisturbModeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.common_settings, "method 'onViewClicked'");
    mCommonSettingsView = view;
    mCommonSettingsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.firmware_version, "method 'onViewClicked'");
    mFirmwareVersionView = view;
    mFirmwareVersionView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // The null check rejects a second unbind, which would otherwise fail on the already-null view
    // references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fragment fields are cleared first, so the fragment keeps no references to this layout's
    // views.
    target.mPowerCircle = null;
    target.mStateLogo = null;
    target.mPoint1 = null;
    target.mPoint2 = null;
    target.mPoint3 = null;
    target.mStateText = null;
    target.mPowerLevel = null;
    target.mPersonalizationGroup = null;
    target.mPressureGroup = null;
    target.mHeartRateGroup = null;
    target.mDisplaySettings = null;
    target.mDisturbState = null;
    target.mPressureState = null;
    target.mHeartRateState = null;
    target.mVersionInfo = null;
    target.mUpdateToast = null;

    // Each listener is removed before its view reference is dropped; the anonymous listeners
    // capture target, so leaving them on the views would keep the fragment reachable from the view
    // tree.
    mPowerCircleView.setOnClickListener(null);
    mPowerCircleView = null;
    mPersonalizationView.setOnClickListener(null);
    mPersonalizationView = null;
    mPressureView.setOnClickListener(null);
    mPressureView = null;
    mHeartRateView.setOnClickListener(null);
    mHeartRateView = null;
    mDisplaySettingsView.setOnClickListener(null);
    mDisplaySettingsView = null;
    mStabilityView.setOnClickListener(null);
    mStabilityView = null;
    mBandManagerView.setOnClickListener(null);
    mBandManagerView = null;
    mScheduleRemindView.setOnClickListener(null);
    mScheduleRemindView = null;
    mReminderSettingsView.setOnClickListener(null);
    mReminderSettingsView = null;
    mDisturbModeView.setOnClickListener(null);
    mDisturbModeView = null;
    mCommonSettingsView.setOnClickListener(null);
    mCommonSettingsView = null;
    mFirmwareVersionView.setOnClickListener(null);
    mFirmwareVersionView = null;

    // Setting target to null last is what makes the check at the top reject a repeat call.
    this.target = null;
  }
}
