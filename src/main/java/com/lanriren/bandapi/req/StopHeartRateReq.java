package com.lanriren.bandapi.req;

/**
 * Key 0x6A: ends a measurement and gives the band the result the phone settled on. Payload: type
 * (as in StartHeartRateReq), then the result: heart rate, blood oxygen or fatigue value; systolic
 * and diastolic pressure; the ECG verdict; nothing for the health check.
 */
public class StopHeartRateReq extends BaseReqCmd {

    private StopHeartRateReq(byte... subData) {
        super(0x6A, subData);
    }

    public static StopHeartRateReq stopHeartRate(byte value) {
        return new StopHeartRateReq((byte) 1, value);
    }

    public static StopHeartRateReq stopBloodPressure(byte sbp, byte dbp) {
        return new StopHeartRateReq((byte) 2, sbp, dbp);
    }

    public static StopHeartRateReq stopBloodOxygen(byte value) {
        return new StopHeartRateReq((byte) 3, value);
    }

    public static StopHeartRateReq stopFatigue(byte value) {
        return new StopHeartRateReq((byte) 4, value);
    }

    public static StopHeartRateReq stopHealthCheck() {
        return new StopHeartRateReq((byte) 5);
    }

    public static StopHeartRateReq stopEcg(int result) {
        return new StopHeartRateReq((byte) 7, (byte) result);
    }
}
