package com.lanriren.bandapi.rsp;

/**
 * A reply that carries only its status.
 */
public class SimpleStatusRsp extends BaseRspCmd {
}
