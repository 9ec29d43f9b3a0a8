package com.lanriren.band.mvp.view;

import android.content.Context;

import com.lanriren.bandapi.rsp.DegreeSwitchRsp;

/**
 * View of WeatherForecastPresenter: the band's forecast and degree switch replies, and the
 * result of fetching the forecast from the server.
 */
public interface WeatherForecastView {

    Context getContext();

    void onGetDegreeSwitchSuccessful(DegreeSwitchRsp resultEntity);

    void onSetDegreeSwitchSuccessful();

    void onDegreeSwitchOther();

    void syncWeatherForecastSuccessful();

    void syncWeatherForecastFailure();
}
