/*
 * Holds its view and the band handle that OdmHandle.getInstance returns for that view's context,
 * both set once in the constructor.
 */
package com.lanriren.band.mvp.presenter;

import android.content.Context;

import com.lanriren.band.mvp.base.BasePresenter;
import com.lanriren.bandapi.OdmHandle;

public class HealthPressurePresenter implements BasePresenter {

    private HealthPressureView mHealthView;
    private OdmHandle odmHandle;

    public interface HealthPressureView {
        Context getContext();
    }

    /**
     * getContext is called during construction, so the view must already be able to supply a
     * context.
     */
    public HealthPressurePresenter(HealthPressureView healthView) {
        mHealthView = healthView;
        odmHandle = OdmHandle.getInstance(healthView.getContext());
    }

    @Override
    public void start() {

    }

    public void responseBloodPressure(byte sbp, byte dbp) {

    }
}
