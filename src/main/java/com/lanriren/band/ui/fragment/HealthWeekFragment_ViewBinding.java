/*
 * Looks up six views of a HealthWeekFragment layout, a pie chart and five text views, and stores
 * them in the fragment's fields, then nulls those fields again on unbind. The constructor needs
 * the inflated root view as source, and unbind may run only once per binding.
 */
package com.lanriren.band.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.lanriren.band.R;

public class HealthWeekFragment_ViewBinding<T extends HealthWeekFragment> implements Unbinder {
    protected T target;

    @UiThread
    public HealthWeekFragment_ViewBinding(T target, View source) {
        this.target = target;
        // Each lookup throws when the id is absent or the view has another type; the quoted text
        // names the field in that error message.
        target.mPieChart = (PieChart) Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'mPieChart'", PieChart.class);
        target.mCount = (TextView) Utils.findRequiredViewAsType(source, R.id.count, "field 'mCount'", TextView.class);
        target.mGood = (TextView) Utils.findRequiredViewAsType(source, R.id.good, "field 'mGood'", TextView.class);
        target.mGoodPercent = (TextView) Utils.findRequiredViewAsType(source, R.id.good_percent, "field 'mGoodPercent'", TextView.class);
        target.mNormal = (TextView) Utils.findRequiredViewAsType(source, R.id.normal, "field 'mNormal'", TextView.class);
        target.mNormalPercent = (TextView) Utils.findRequiredViewAsType(source, R.id.normal_percent, "field 'mNormalPercent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mPieChart = null;
        this.target.mCount = null;
        this.target.mGood = null;
        this.target.mGoodPercent = null;
        this.target.mNormal = null;
        this.target.mNormalPercent = null;
        this.target = null;
    }
}
