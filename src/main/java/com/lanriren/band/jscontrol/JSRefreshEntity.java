/*
 * Holds only a request_id, the same shape as JSActionEntity.
 */
package com.lanriren.band.jscontrol;

public class JSRefreshEntity {

    public String request_id;


}
