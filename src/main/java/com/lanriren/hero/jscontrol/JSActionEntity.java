/*
 * Minimal message type carrying only a request_id, with no data payload.
 */
package com.lanriren.hero.jscontrol;

public class JSActionEntity {
    public String request_id;
}
