/*
 * Connects DeviceSedentaryActivity to its layout. The constructor looks up each view in source,
 * stores it in the activity's fields, and hooks ten clickable views to the activity's
 * onViewClicked. Each click goes through ButterKnife's DebouncingOnClickListener, which drops
 * rapid repeat clicks. unbind reverses all of this and may run only once per instance.
 */
package com.lanriren.band.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.band.R;
import com.lanriren.band.ui.view.TitleBar;

public class DeviceSedentaryActivity_ViewBinding<T extends DeviceSedentaryActivity> implements Unbinder {
    /**
     * The activity being bound. unbind sets it to null, and that is how a second unbind is
     * detected.
     */
    protected T target;

    /**
     * The ten click targets are kept only so unbind can remove their listeners.
     */
    private View rlytSitLongStartTimeView;
    private View rlytSitLongEndTimeView;
    private View btnSitLongConfirmView;
    private View mondayView;
    private View tuesdayView;
    private View wednesdayView;
    private View thursdayView;
    private View fridayView;
    private View saturdayView;
    private View sundayView;

    @UiThread
    public DeviceSedentaryActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type, so the layout must contain all thirteen of these views.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mTvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_sit_long_start_time, "field 'mTvStartTime'", TextView.class);
        target.mTvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_sit_long_end_time, "field 'mTvEndTime'", TextView.class);
        target.mBtn30min = Utils.findRequiredViewAsType(source, R.id.rbtn_sit_long_30min, "field 'mBtn30min'", RadioButton.class);
        target.mBtn60min = Utils.findRequiredViewAsType(source, R.id.rbtn_sit_long_60min, "field 'mBtn60min'", RadioButton.class);
        target.mBtn90min = Utils.findRequiredViewAsType(source, R.id.rbtn_sit_long_90min, "field 'mBtn90min'", RadioButton.class);
        // Weekday fields take the *_image views. The clickable weekday views are separate ids,
        // bound below.
        target.mMonday = Utils.findRequiredViewAsType(source, R.id.monday_image, "field 'mMonday'", ImageView.class);
        target.mTuesday = Utils.findRequiredViewAsType(source, R.id.tuesday_image, "field 'mTuesday'", ImageView.class);
        target.mWednesday = Utils.findRequiredViewAsType(source, R.id.wednesday_image, "field 'mWednesday'", ImageView.class);
        target.mThursday = Utils.findRequiredViewAsType(source, R.id.thursday_image, "field 'mThursday'", ImageView.class);
        target.mFriday = Utils.findRequiredViewAsType(source, R.id.friday_image, "field 'mFriday'", ImageView.class);
        target.mSaturday = Utils.findRequiredViewAsType(source, R.id.saturday_image, "field 'mSaturday'", ImageView.class);
        target.mSunday = Utils.findRequiredViewAsType(source, R.id.sunday_image, "field 'mSunday'", ImageView.class);
        // Click targets are looked up without a type check, since setOnClickListener is the only
        // call made on them.
        rlytSitLongStartTimeView = Utils.findRequiredView(source, R.id.rlyt_sit_long_start_time, "method 'onViewClicked'");
        // Each listener forwards the clicked view, so onViewClicked can switch on its id.
        rlytSitLongStartTimeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        rlytSitLongEndTimeView = Utils.findRequiredView(source, R.id.rlyt_sit_long_end_time, "method 'onViewClicked'");
        rlytSitLongEndTimeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        btnSitLongConfirmView = Utils.findRequiredView(source, R.id.btn_sit_long_confirm, "method 'onViewClicked'");
        btnSitLongConfirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Weekday clicks use the ids monday to sunday, which onViewClicked maps to Sunday-first
        // cycle indices.
        mondayView = Utils.findRequiredView(source, R.id.monday, "method 'onViewClicked'");
        mondayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        tuesdayView = Utils.findRequiredView(source, R.id.tuesday, "method 'onViewClicked'");
        tuesdayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        wednesdayView = Utils.findRequiredView(source, R.id.wednesday, "method 'onViewClicked'");
        wednesdayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        thursdayView = Utils.findRequiredView(source, R.id.thursday, "method 'onViewClicked'");
        thursdayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        fridayView = Utils.findRequiredView(source, R.id.friday, "method 'onViewClicked'");
        fridayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        saturdayView = Utils.findRequiredView(source, R.id.saturday, "method 'onViewClicked'");
        saturdayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Sunday's click target is bound last here, but onViewClicked maps it to index 0.
        sundayView = Utils.findRequiredView(source, R.id.sunday, "method 'onViewClicked'");
        sundayView.setOnClickListener(new DebouncingOnClickListener() {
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
        // A second call fails here because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulls the activity's view fields so the activity holds no views after unbinding.
        target.mTitleBar = null;
        target.mTvStartTime = null;
        target.mTvEndTime = null;
        target.mBtn30min = null;
        target.mBtn60min = null;
        target.mBtn90min = null;
        target.mMonday = null;
        target.mTuesday = null;
        target.mWednesday = null;
        target.mThursday = null;
        target.mFriday = null;
        target.mSaturday = null;
        target.mSunday = null;

        // Removing each listener drops that listener's reference to target before the view
        // reference itself is released.
        rlytSitLongStartTimeView.setOnClickListener(null);
        rlytSitLongStartTimeView = null;
        rlytSitLongEndTimeView.setOnClickListener(null);
        rlytSitLongEndTimeView = null;
        btnSitLongConfirmView.setOnClickListener(null);
        btnSitLongConfirmView = null;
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

        // Marks this binding as cleared.
        this.target = null;
    }
}
