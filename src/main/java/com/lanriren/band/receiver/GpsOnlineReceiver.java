package com.lanriren.band.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanriren.band.mvp.presenter.GpsOnlinePresenter;

/**
 * The band wants online AGPS data. The presenter opens the serial channel; the band then asks on it,
 * and the presenter fetches the data and sends it (GpsOnlinePresenter's onRequestAGPS).
 */
public class GpsOnlineReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new GpsOnlinePresenter(context.getApplicationContext()).init();
    }
}
