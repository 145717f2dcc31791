/*
 * Reads one pay order from a Gson JsonObject into public string fields, one key per field, under
 * the names BaseSdkPlatform defines. The constructor does all the work through get, and the fields
 * stay public and changeable afterwards.
 */
package com.valrovan.sdk.vo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valrovan.sdk.common.BaseSdkPlatform;

/**
 * The order a platform is asked to pay, read from the order JSON under the BaseSdkPlatform key
 * names; a missing key reads as "".
 */
public class ValroVanPayParams {
    public String orderId;
    public String orderName;
    public String gold;
    public String ratio;
    public String unit;
    public String ext;
    public String notifyUrl;
    public String payNotice;
    public String uid;
    public String cpOrderId;
    public String cpGoodName;
    public String cpAmount;
    public String cpServerNo;
    public String cpRoleName;
    public String cpRoleLevel;
    public String cpIsFixed;
    public String cpExtension;
    public String cpNotifyUrl;

    /**
     * json must be non-null, or the first get throws NullPointerException; keys outside the
     * BaseSdkPlatform list are ignored.
     */
    public ValroVanPayParams(JsonObject json) {
        orderId = get(json, BaseSdkPlatform.ORDER_ID);
        orderName = get(json, BaseSdkPlatform.ORDER_NAME);
        gold = get(json, BaseSdkPlatform.GOLD);
        ratio = get(json, BaseSdkPlatform.RATIO);
        unit = get(json, BaseSdkPlatform.UNIT);
        ext = get(json, BaseSdkPlatform.EXT);
        notifyUrl = get(json, BaseSdkPlatform.NOTIFY_URL);
        payNotice = get(json, BaseSdkPlatform.PAY_NOTICE);
        uid = get(json, BaseSdkPlatform.UID);
        cpOrderId = get(json, BaseSdkPlatform.CP_ORDER_ID);
        cpGoodName = get(json, BaseSdkPlatform.CP_GOOD_NAME);
        cpAmount = get(json, BaseSdkPlatform.CP_AMOUNT);
        cpServerNo = get(json, BaseSdkPlatform.CP_SERVER_NO);
        cpRoleName = get(json, BaseSdkPlatform.CP_ROLE_NAME);
        cpRoleLevel = get(json, BaseSdkPlatform.CP_ROLE_LEVEL);
        cpIsFixed = get(json, BaseSdkPlatform.CP_IS_FIXED);
        cpExtension = get(json, BaseSdkPlatform.CP_EXT);
        cpNotifyUrl = get(json, BaseSdkPlatform.CP_NOTIFY_URL);
    }

    private static String get(JsonObject json, String key) {
        JsonElement value = json.get(key);
        // Only primitives are read: a missing key, JSON null, an object or an array all give "",
        // while a number such as 6.99 comes back as the text "6.99" and true as "true".
        return value == null || !value.isJsonPrimitive() ? "" : value.getAsString();
    }
}
