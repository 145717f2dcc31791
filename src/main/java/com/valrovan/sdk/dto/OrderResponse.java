/*
 * Keeps data as a Gson JsonObject tree; getData returns that same object, so any additions change
 * this response.
 */
package com.valrovan.sdk.dto;

import com.google.gson.JsonObject;

/**
 * The order answer; data holds check_pay, order_id, gold, ext, ratio and unit, and the caller
 * adds its own cp_* fields to it before handing it to a platform.
 */
public class OrderResponse extends BaseResponse {

    private JsonObject data;

    public JsonObject getData() {
        return data;
    }
}
