package com.lanriren.bandapi.req;

/**
 * Key 0x69: starts a measurement. Payload: type (1 heart rate, 2 blood pressure, 3 blood oxygen,
 * 4 fatigue, 5 health check, 6 real-time heart rate, 7 ECG); for type 6 also the real-time command
 * (1 start, 2 pause, 3 continue, 4 finish). The band acknowledges under the same key, then sends
 * the readings under it (StartHeartRateRsp).
 */
public class StartHeartRateReq extends BaseReqCmd {

    private static final byte TYPE_REALTIME = 6;

    private StartHeartRateReq(byte... subData) {
        super(0x69, subData);
    }

    public static StartHeartRateReq getSimpleReq(byte type) {
        return new StartHeartRateReq(type);
    }

    public static StartHeartRateReq getRealtimeHeartRate(byte command) {
        return new StartHeartRateReq(TYPE_REALTIME, command);
    }
}
