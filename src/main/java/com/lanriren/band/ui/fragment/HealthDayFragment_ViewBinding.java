/*
 * Butter Knife view binding for HealthDayFragment. The constructor looks up the pie chart and five
 * text views in the given root view and assigns them to the fragment's fields. unbind() nulls
 * those same fields and drops the target, which allows only one unbind per binding.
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

public class HealthDayFragment_ViewBinding<T extends HealthDayFragment> implements Unbinder {
    protected T target;

    @UiThread
    public HealthDayFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not of the given type,
        // so the layout must contain all six views.
        target.mPieChart = Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'mPieChart'", PieChart.class);
        target.mCount = Utils.findRequiredViewAsType(source, R.id.count, "field 'mCount'", TextView.class);
        target.mGood = Utils.findRequiredViewAsType(source, R.id.good, "field 'mGood'", TextView.class);
        target.mGoodPercent = Utils.findRequiredViewAsType(source, R.id.good_percent, "field 'mGoodPercent'", TextView.class);
        target.mNormal = Utils.findRequiredViewAsType(source, R.id.normal, "field 'mNormal'", TextView.class);
        target.mNormalPercent = Utils.findRequiredViewAsType(source, R.id.normal_percent, "field 'mNormalPercent'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind() call throws, because the target was cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mPieChart = null;
        target.mCount = null;
        target.mGood = null;
        target.mGoodPercent = null;
        target.mNormal = null;
        target.mNormalPercent = null;

        this.target = null;
    }
}
