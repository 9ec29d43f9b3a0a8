/*
 * Attaches HeySportPlusFragment's list and refresh view from an inflated layout and clears them
 * again on unbind; each lookup fails with an exception naming the field if the layout lacks its
 * id.
 */
package com.lanriren.band.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.lanriren.band.R;

public class HeySportPlusFragment_ViewBinding<T extends HeySportPlusFragment> implements Unbinder {
    protected T target;

    @UiThread
    public HeySportPlusFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mSportList = Utils.findRequiredViewAsType(source, R.id.sport_list, "field 'mSportList'", RecyclerView.class);
        target.mXRefreshView = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mXRefreshView'", XRefreshView.class);
    }

    @Override
    @CallSuper public void unbind() {
        T target = this.target;
        // A cleared target marks the binding as spent, so a second unbind throws instead of
        // passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mSportList = null;
        target.mXRefreshView = null;

        this.target = null;
    }
}
