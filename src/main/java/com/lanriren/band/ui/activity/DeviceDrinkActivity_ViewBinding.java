/*
 * Connects DeviceDrinkActivity to its layout. The constructor looks up each annotated view by
 * resource id and stores it in the activity's fields. It also sets debouncing click listeners that
 * pass clicks on the seven day buttons and the confirm button to onViewClicked. unbind reverses
 * this by clearing the fields and removing those listeners, and it may run only once per binding.
 */
package com.lanriren.band.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.band.R;
import com.lanriren.band.ui.view.SettingItemView;
import com.lanriren.band.ui.view.TitleBar;

/**
 * Accepts DeviceDrinkActivity or any subclass of it as the target whose fields are filled.
 */
public class DeviceDrinkActivity_ViewBinding<T extends DeviceDrinkActivity> implements Unbinder {
    /**
     * Activity being bound; set to null by unbind, which is how a second unbind is detected.
     */
    protected T target;

    /**
     * Views that received click listeners, kept so unbind can detach exactly those listeners.
     */
    private View view2131493531;
    private View view2131494112;
    private View view2131494228;
    private View view2131494074;
    private View view2131493263;
    private View view2131493816;
    private View view2131493990;
    private View view2131492972;

    @UiThread
    public DeviceDrinkActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is absent from source or the view has another type; the
        // quoted text names the field in that error.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mSettingItem1 = Utils.findRequiredViewAsType(source, R.id.custom_drink_setting_item1, "field 'mSettingItem1'", SettingItemView.class);
        target.mSettingItem2 = Utils.findRequiredViewAsType(source, R.id.custom_drink_setting_item2, "field 'mSettingItem2'", SettingItemView.class);
        target.mSettingItem3 = Utils.findRequiredViewAsType(source, R.id.custom_drink_setting_item3, "field 'mSettingItem3'", SettingItemView.class);
        target.mSettingItem4 = Utils.findRequiredViewAsType(source, R.id.custom_drink_setting_item4, "field 'mSettingItem4'", SettingItemView.class);
        target.mSettingItem5 = Utils.findRequiredViewAsType(source, R.id.custom_drink_setting_item5, "field 'mSettingItem5'", SettingItemView.class);
        target.mSettingItem6 = Utils.findRequiredViewAsType(source, R.id.custom_drink_setting_item6, "field 'mSettingItem6'", SettingItemView.class);
        target.mSettingItem7 = Utils.findRequiredViewAsType(source, R.id.custom_drink_setting_item7, "field 'mSettingItem7'", SettingItemView.class);
        target.mSettingItem8 = Utils.findRequiredViewAsType(source, R.id.custom_drink_setting_item8, "field 'mSettingItem8'", SettingItemView.class);
        target.mMonday = Utils.findRequiredViewAsType(source, R.id.monday_image, "field 'mMonday'", ImageView.class);
        target.mTuesday = Utils.findRequiredViewAsType(source, R.id.tuesday_image, "field 'mTuesday'", ImageView.class);
        target.mWednesday = Utils.findRequiredViewAsType(source, R.id.wednesday_image, "field 'mWednesday'", ImageView.class);
        target.mThursday = Utils.findRequiredViewAsType(source, R.id.thursday_image, "field 'mThursday'", ImageView.class);
        target.mFriday = Utils.findRequiredViewAsType(source, R.id.friday_image, "field 'mFriday'", ImageView.class);
        target.mSaturday = Utils.findRequiredViewAsType(source, R.id.saturday_image, "field 'mSaturday'", ImageView.class);
        target.mSunday = Utils.findRequiredViewAsType(source, R.id.sunday_image, "field 'mSunday'", ImageView.class);
        // Same pattern for each day button: find the view, keep it for unbind, and forward its
        // clicks to onViewClicked, which switches on the view id.
        view = Utils.findRequiredView(source, R.id.monday, "method 'onViewClicked'");
        view2131493531 = view;
        // DebouncingOnClickListener drops clicks that follow too quickly after one it has just
        // handled, so a double tap produces a single call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tuesday, "method 'onViewClicked'");
        view2131494112 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.wednesday, "method 'onViewClicked'");
        view2131494228 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.thursday, "method 'onViewClicked'");
        view2131494074 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.friday, "method 'onViewClicked'");
        view2131493263 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.saturday, "method 'onViewClicked'");
        view2131493816 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.sunday, "method 'onViewClicked'");
        view2131493990 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Confirm shares the same handler; debouncing keeps a quick double press from reaching
        // onViewClicked twice and sending the writes twice.
        view = Utils.findRequiredView(source, R.id.btn_drink_water_setting_confirm, "method 'onViewClicked'");
        view2131492972 = view;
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
        // A second call finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields drops the activity's references to the bound views.
        target.mTitleBar = null;
        target.mSettingItem1 = null;
        target.mSettingItem2 = null;
        target.mSettingItem3 = null;
        target.mSettingItem4 = null;
        target.mSettingItem5 = null;
        target.mSettingItem6 = null;
        target.mSettingItem7 = null;
        target.mSettingItem8 = null;
        target.mMonday = null;
        target.mTuesday = null;
        target.mWednesday = null;
        target.mThursday = null;
        target.mFriday = null;
        target.mSaturday = null;
        target.mSunday = null;

        // Removing each listener breaks the link from the view back to the target before the
        // stored reference is dropped.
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
        view2131492972.setOnClickListener(null);
        view2131492972 = null;

        // Clearing target marks this binding as used, which the guard above checks.
        this.target = null;
    }
}
