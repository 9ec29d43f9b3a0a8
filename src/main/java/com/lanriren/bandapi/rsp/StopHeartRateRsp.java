package com.lanriren.bandapi.rsp;

/**
 * Reply to StopHeartRateReq, and to a start whose listener only needs the status.
 */
public class StopHeartRateRsp extends BaseRspCmd {
}
