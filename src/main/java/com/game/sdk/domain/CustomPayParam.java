/*
 * Order data that the game fills in through setters and hands to showPay. Fields keep the server's
 * key names so Gson can serialize them by name. Only price and count have getters, so they are the
 * values read back from an instance.
 */
package com.game.sdk.domain;

/**
 * One order as the game gives it: price per unit and count, the product, and the role paying.
 */
public class CustomPayParam {
    /**
     * The game's own id for the order, kept apart from the server's order_id that arrives in
     * PayResultBean.
     */
    private String cp_order_id;
    /**
     * The price of one unit as a float; the number of units travels separately in product_count.
     */
    private float product_price;
    private int product_count;
    private String product_id;
    private String product_name;
    private String product_desc;
    private int exchange_rate;
    private String currency_name;
    private String ext;
    private RoleInfo roleinfo;

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public float getProduct_price() {
        return product_price;
    }

    public void setProduct_price(float product_price) {
        this.product_price = product_price;
    }

    public int getProduct_count() {
        return product_count;
    }

    public void setProduct_count(int product_count) {
        this.product_count = product_count;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public void setExchange_rate(int exchange_rate) {
        this.exchange_rate = exchange_rate;
    }

    public void setCurrency_name(String currency_name) {
        this.currency_name = currency_name;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setRoleinfo(RoleInfo roleinfo) {
        this.roleinfo = roleinfo;
    }
}
