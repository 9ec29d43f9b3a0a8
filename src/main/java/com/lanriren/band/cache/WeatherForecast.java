/*
 * One day of a weather forecast, mapped by Gson from hyphenated JSON keys onto these fields. The
 * JSON key "type" fills the text description typeDesc, while the numeric "digit-type" fills type,
 * so the two must not be swapped when renaming. "is-bring-umbrella" arrives as a boolean. The two
 * constructors build forecasts in code rather than from JSON; the shorter one sets no description
 * or rain probability.
 */
package com.lanriren.band.cache;

import com.google.gson.annotations.SerializedName;

public class WeatherForecast {
    public int index;//1~7 today is one ，tomorrow two ,three day tree .....
    public long timeStamp;
    @SerializedName("digit-type")
    public int type;
    @SerializedName("type")
    public String typeDesc;
    @SerializedName("low-temp")
    public int minDegree;
    @SerializedName("high-temp")
    public int maxDegree;
    @SerializedName("rain-prod")
    public int rainProbability;
    @SerializedName("humidity")
    public int humidity;
    @SerializedName("is-bring-umbrella")
    public boolean takeUmbrella;//是否打伞

    /**
     * Leaves typeDesc null and rainProbability at 0.
     */
    public WeatherForecast(int index, long timeStamp,
                           int type,
                           int minDegree,
                           int maxDegree,
                           int humidity,
                           boolean takeUmbrella
    ) {
        this.index = index;
        this.timeStamp = timeStamp;
        this.type = type;
        this.minDegree = minDegree;
        this.maxDegree = maxDegree;
        this.humidity = humidity;
        this.takeUmbrella = takeUmbrella;
    }

    /**
     * Sets every field, so the result matches a fully parsed forecast.
     */
    public WeatherForecast(int index, long timeStamp,
                           int type,
                           String typeDesc,
                           int minDegree,
                           int maxDegree,
                           int rainProbability,
                           int humidity,
                           boolean takeUmbrella
    ) {
        this.index = index;
        this.timeStamp = timeStamp;
        this.type = type;
        this.typeDesc = typeDesc;
        this.minDegree = minDegree;
        this.maxDegree = maxDegree;
        this.rainProbability = rainProbability;
        this.humidity = humidity;
        this.takeUmbrella = takeUmbrella;
    }

    @Override
    public String toString() {
        // Lists all nine fields, the null description included, for logging.
        return "WeatherForecast{" +
                "index=" + index +
                ", timeStamp=" + timeStamp +
                ", type=" + type +
                ", typeDesc='" + typeDesc + '\'' +
                ", minDegree=" + minDegree +
                ", maxDegree=" + maxDegree +
                ", rainProbability=" + rainProbability +
                ", humidity=" + humidity +
                ", takeUmbrella=" + takeUmbrella +
                '}';
    }
}
