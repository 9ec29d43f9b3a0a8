/*
 * Builds the single write frame that sends one forecast day to the band under key 0x23. Callers
 * fill a WeatherForecastBuilder with chained setters and pass it to getWriteInstance, which packs
 * the fields into an 11-byte payload.
 */
package com.lanriren.bandapi.req;

/**
 * Key 0x23: one day of the forecast. Payload: action 2 (write), day index, time (seconds, 32-bit
 * little-endian), weather type, minimum and maximum degree (signed), humidity, take an umbrella.
 */
public class WeatherForecastReq extends BaseReqCmd {

    private WeatherForecastReq(byte[] subData) {
        super(0x23, subData);
    }

    public static WeatherForecastReq getWriteInstance(WeatherForecastBuilder b) {
        // Each int field is cast to one byte, which keeps its low 8 bits, so a minimum of -5 goes
        // out as 0xFB and the band reads it as signed. The time goes out as its low 4 bytes, so
        // 0x01020304 becomes 04 03 02 01.
        return new WeatherForecastReq(concat(new byte[]{ACTION_WRITE, (byte) b.index}, le(b.timeStamp, 4),
                new byte[]{(byte) b.weatherType, (byte) b.minDegree, (byte) b.maxDegree, (byte) b.humidity,
                        bool(b.takeUmbrella)}));
    }

    /**
     * Fields left unset stay 0 or false and are sent that way; the builder checks no ranges.
     */
    public static class WeatherForecastBuilder {
        private int index;
        private long timeStamp;
        private int weatherType;
        private int minDegree;
        private int maxDegree;
        private int humidity;
        private boolean takeUmbrella;

        public WeatherForecastBuilder setIndex(int index) {
            this.index = index;
            return this;
        }

        public WeatherForecastBuilder setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public WeatherForecastBuilder setWeatherType(int weatherType) {
            this.weatherType = weatherType;
            return this;
        }

        public WeatherForecastBuilder setMinDegree(int minDegree) {
            this.minDegree = minDegree;
            return this;
        }

        public WeatherForecastBuilder setMaxDegree(int maxDegree) {
            this.maxDegree = maxDegree;
            return this;
        }

        public WeatherForecastBuilder setHumidity(int humidity) {
            this.humidity = humidity;
            return this;
        }

        public WeatherForecastBuilder setTakeUmbrella(boolean takeUmbrella) {
            this.takeUmbrella = takeUmbrella;
            return this;
        }
    }
}
