package com.lanriren.bandapi.rsp;

/**
 * Reply to WeatherForecastReq; only its status is read.
 */
public class WeatherForecastRsp extends BaseRspCmd {
}
