/*
 * Connects the schedule reminder detail screen's views to fields on the activity and sends their
 * clicks to one handler. The constructor looks up each required view in source, casts it to the
 * field's type and stores it on target. For clickable views it also keeps the view in a private
 * field and attaches a debouncing listener that calls target.onViewClicked(v). unbind reverses
 * this: it nulls the activity's fields, detaches every listener it attached and drops target, so
 * it must run once, after the constructor.
 */
package com.lanriren.band.ui.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jxr202.colorful_ui.ItemView;
import com.lanriren.band.R;
import com.lanriren.band.ui.view.TitleBar;

/**
 * The type parameter lets the same binding serve any subclass of ScheduleRemindDetailActivity,
 * since it only touches the fields and the onViewClicked method that class declares.
 */
public class ScheduleRemindDetailActivity_ViewBinding<T extends ScheduleRemindDetailActivity> implements Unbinder {
  /**
   * Held from construction until unbind; a null here is how unbind tells that the bindings were
   * already cleared.
   */
  protected T target;

  /**
   * Each of these eleven fields keeps one view that got a click listener, so unbind can detach
   * that listener without looking the view up again.
   */
  private View view2131494079;

  private View view2131493195;

  private View view2131493770;

  private View view2131493531;

  private View view2131494112;

  private View view2131494228;

  private View view2131494074;

  private View view2131493263;

  private View view2131493816;

  private View view2131493990;

  private View view2131493054;

  @UiThread
  public ScheduleRemindDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", ViewGroup.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.event, "field 'mTitle'", EditText.class);
    // One lookup serves both the field and the click binding, so the description names both, and
    // an error for this id points at each of them.
    view = Utils.findRequiredView(source, R.id.time, "field 'mStartTime' and method 'onViewClicked'");
    target.mStartTime = Utils.castView(view, R.id.time, "field 'mStartTime'", TextView.class);
    view2131494079 = view;
    // Every listener here passes the clicked view itself, so a single onViewClicked on the
    // activity tells start time, end time, repeat, the seven weekday rows and confirm apart by
    // their ids. The debouncing base class drops taps that arrive before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_time, "field 'mEndTime' and method 'onViewClicked'");
    target.mEndTime = Utils.castView(view, R.id.end_time, "field 'mEndTime'", TextView.class);
    view2131493195 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.repeat, "field 'mRepeat' and method 'onViewClicked'");
    target.mRepeat = Utils.castView(view, R.id.repeat, "field 'mRepeat'", TextView.class);
    view2131493770 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The weekday rows are ItemView instances rather than TextViews, and each row is clickable on
    // its own.
    view = Utils.findRequiredView(source, R.id.monday, "field 'mMonday' and method 'onViewClicked'");
    target.mMonday = Utils.castView(view, R.id.monday, "field 'mMonday'", ItemView.class);
    view2131493531 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tuesday, "field 'mTuesday' and method 'onViewClicked'");
    target.mTuesday = Utils.castView(view, R.id.tuesday, "field 'mTuesday'", ItemView.class);
    view2131494112 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wednesday, "field 'mWednesday' and method 'onViewClicked'");
    target.mWednesday = Utils.castView(view, R.id.wednesday, "field 'mWednesday'", ItemView.class);
    view2131494228 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.thursday, "field 'mThursday' and method 'onViewClicked'");
    target.mThursday = Utils.castView(view, R.id.thursday, "field 'mThursday'", ItemView.class);
    view2131494074 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.friday, "field 'mFriday' and method 'onViewClicked'");
    target.mFriday = Utils.castView(view, R.id.friday, "field 'mFriday'", ItemView.class);
    view2131493263 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.saturday, "field 'mSaturday' and method 'onViewClicked'");
    target.mSaturday = Utils.castView(view, R.id.saturday, "field 'mSaturday'", ItemView.class);
    view2131493816 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sunday, "field 'mSunday' and method 'onViewClicked'");
    target.mSunday = Utils.castView(view, R.id.sunday, "field 'mSunday'", ItemView.class);
    view2131493990 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The seven weekday images are bound as plain fields with no listener, so no private view
    // field is kept for them and unbind only nulls them.
    target.mMondayImage = Utils.findRequiredViewAsType(source, R.id.monday_image, "field 'mMondayImage'", ImageView.class);
    target.mTuesdayImage = Utils.findRequiredViewAsType(source, R.id.tuesday_image, "field 'mTuesdayImage'", ImageView.class);
    target.mWednesdayImage = Utils.findRequiredViewAsType(source, R.id.wednesday_image, "field 'mWednesdayImage'", ImageView.class);
    target.mThursdayImage = Utils.findRequiredViewAsType(source, R.id.thursday_image, "field 'mThursdayImage'", ImageView.class);
    target.mFridayImage = Utils.findRequiredViewAsType(source, R.id.friday_image, "field 'mFridayImage'", ImageView.class);
    target.mSaturdayImage = Utils.findRequiredViewAsType(source, R.id.saturday_image, "field 'mSaturdayImage'", ImageView.class);
    target.mSundayImage = Utils.findRequiredViewAsType(source, R.id.sunday_image, "field 'mSundayImage'", ImageView.class);
    // The confirm view is bound for its click only. The activity has no field for it, so
    // view2131493054 is the sole reference unbind can use to detach its listener.
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onViewClicked'");
    view2131493054 = view;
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
    // Calling unbind a second time throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the activity's fields drops its references to the views even if the activity object
    // outlives its layout.
    target.mLayout = null;
    target.mTitleBar = null;
    target.mTitle = null;
    target.mStartTime = null;
    target.mEndTime = null;
    target.mRepeat = null;
    target.mMonday = null;
    target.mTuesday = null;
    target.mWednesday = null;
    target.mThursday = null;
    target.mFriday = null;
    target.mSaturday = null;
    target.mSunday = null;
    target.mMondayImage = null;
    target.mTuesdayImage = null;
    target.mWednesdayImage = null;
    target.mThursdayImage = null;
    target.mFridayImage = null;
    target.mSaturdayImage = null;
    target.mSundayImage = null;

    // Each listener is set to null before its reference is dropped, so the views no longer hold
    // callbacks that reach back to the activity through target.
    view2131494079.setOnClickListener(null);
    view2131494079 = null;
    view2131493195.setOnClickListener(null);
    view2131493195 = null;
    view2131493770.setOnClickListener(null);
    view2131493770 = null;
    view2131493531.setOnClickListener(null);
    view2131493531 = null;
    view2131494112.setOnClickListener(null);
    view2131494112 = null;
    view2131494228.setOnClickListener(null);
    view2131494228 = null;
    view2131494074.setOnClickListener(null);
    view2131494074 = null;
    view2131493263.setOnClickListener(null);
    view2131493263 = null;
    view2131493816.setOnClickListener(null);
    view2131493816 = null;
    view2131493990.setOnClickListener(null);
    view2131493990 = null;
    view2131493054.setOnClickListener(null);
    view2131493054 = null;

    // Clearing target marks the binding as done, so the next unbind call fails the check at the
    // top.
    this.target = null;
  }
}
