/*
 * Connects the HeyHealth2Fragment layout to the fragment: eleven views go into its fields, and six
 * views, the circle and five rows, forward taps to onViewClicked through debouncing listeners. The
 * tappable views are kept in fields of their own because the rate, oxygen and fatigue rows have no
 * fragment field, and unbind needs all six to remove their listeners. Construction needs the
 * inflated root view; unbind clears the fields and listeners and may run once.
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
import com.lanriren.band.ui.view.Fsgifview;
import com.lanriren.band.ui.view.InnerDonutsView;

public class HeyHealth2Fragment_ViewBinding<T extends HeyHealth2Fragment> implements Unbinder {
    /**
     * Tappable views held only so unbind can detach their click listeners.
     */
    private View circleView;
    private View ecgLayoutView;
    private View fatigueLayoutView;
    private View oxygenLayoutView;
    private View pressureLayoutView;
    private View rateLayoutView;
    protected T target;

    @UiThread
    public HeyHealth2Fragment_ViewBinding(final T target, View source) {
        this.target = target;
        // One lookup serves both the field and the click listener; castView then checks the type
        // and throws if the view is not an InnerDonutsView.
        View view = Utils.findRequiredView(source, R.id.one_key_circle, "field 'mCircle' and method 'onViewClicked'");
        target.mCircle = (InnerDonutsView) Utils.castView(view, R.id.one_key_circle, "field 'mCircle'", InnerDonutsView.class);
        this.circleView = view;
        // DebouncingOnClickListener drops further clicks until the current one has been
        // dispatched, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mMeasureGif = (Fsgifview) Utils.findRequiredViewAsType(source, R.id.health_measure_gif, "field 'mMeasureGif'", Fsgifview.class);
        target.mHealthLogo = (ImageView) Utils.findRequiredViewAsType(source, R.id.health_logo, "field 'mHealthLogo'", ImageView.class);
        target.mMeasureTime = (TextView) Utils.findRequiredViewAsType(source, R.id.measure_time, "field 'mMeasureTime'", TextView.class);
        View view2 = Utils.findRequiredView(source, R.id.ecg_layout, "field 'mEcgLayout' and method 'onViewClicked'");
        target.mEcgLayout = (ItemView) Utils.castView(view2, R.id.ecg_layout, "field 'mEcgLayout'", ItemView.class);
        this.ecgLayoutView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.pressure_layout, "field 'mPressureLayout' and method 'onViewClicked'");
        target.mPressureLayout = (ItemView) Utils.castView(view3, R.id.pressure_layout, "field 'mPressureLayout'", ItemView.class);
        this.pressureLayoutView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mEcgValue = (TextView) Utils.findRequiredViewAsType(source, R.id.ecg_value, "field 'mEcgValue'", TextView.class);
        target.mRateValue = (TextView) Utils.findRequiredViewAsType(source, R.id.rate_value, "field 'mRateValue'", TextView.class);
        target.mOxygenValue = (TextView) Utils.findRequiredViewAsType(source, R.id.oxygen_value, "field 'mOxygenValue'", TextView.class);
        target.mPressureValue = (TextView) Utils.findRequiredViewAsType(source, R.id.pressure_value, "field 'mPressureValue'", TextView.class);
        target.mFatigueValue = (TextView) Utils.findRequiredViewAsType(source, R.id.fatigue_value, "field 'mFatigueValue'", TextView.class);
        // The rate, oxygen and fatigue rows are bound for clicks only; the fragment has no field
        // for them.
        View view4 = Utils.findRequiredView(source, R.id.rate_layout, "method 'onViewClicked'");
        this.rateLayoutView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.oxygen_layout, "method 'onViewClicked'");
        this.oxygenLayoutView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.fatigue_layout, "method 'onViewClicked'");
        this.fatigueLayoutView = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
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
        // A second unbind throws because target is already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mCircle = null;
        this.target.mMeasureGif = null;
        this.target.mHealthLogo = null;
        this.target.mMeasureTime = null;
        this.target.mEcgLayout = null;
        this.target.mPressureLayout = null;
        this.target.mEcgValue = null;
        this.target.mRateValue = null;
        this.target.mOxygenValue = null;
        this.target.mPressureValue = null;
        this.target.mFatigueValue = null;
        // Listeners are cleared so the views stop holding the anonymous listeners, which capture
        // the fragment.
        this.circleView.setOnClickListener(null);
        this.circleView = null;
        this.ecgLayoutView.setOnClickListener(null);
        this.ecgLayoutView = null;
        this.pressureLayoutView.setOnClickListener(null);
        this.pressureLayoutView = null;
        this.rateLayoutView.setOnClickListener(null);
        this.rateLayoutView = null;
        this.oxygenLayoutView.setOnClickListener(null);
        this.oxygenLayoutView = null;
        this.fatigueLayoutView.setOnClickListener(null);
        this.fatigueLayoutView = null;
        this.target = null;
    }
}
