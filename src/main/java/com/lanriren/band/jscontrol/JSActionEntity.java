/*
 * Holds only a request_id, the smallest message shape with one request identifier.
 */
package com.lanriren.band.jscontrol;

public class JSActionEntity {

    public String request_id;

}
