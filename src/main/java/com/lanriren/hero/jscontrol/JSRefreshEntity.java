/*
 * Refresh message type carrying only a request_id.
 */
package com.lanriren.hero.jscontrol;

public class JSRefreshEntity {
    /**
     * 定义JS的刷新homescreen事件
     */
    public String request_id;
}
