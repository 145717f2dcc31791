/*
 * Gson target of the order answer; the server fills both fields, and they are only read through
 * getters.
 */
package com.game.sdk.domain;

/**
 * The channel server's answer to an order: its id and the pay plugin's token for it.
 */
public class PayResultBean {
    private String order_id;
    private String token;

    public String getOrder_id() {
        return order_id;
    }

    public String getToken() {
        return token;
    }
}
