package com.lanriren.bandapi.rsp;

/**
 * Reply to ReadTotalSportDataReq; only its status is read.
 */
public class TotalSportDataRsp extends BaseRspCmd {
}
