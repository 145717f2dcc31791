/*
 * Builds one form request: the constructor fixes the path, and chained put calls add fields in
 * order.
 */
package com.valrovan.official.dto;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the account server: the path under the host (apiUrl) and the form fields
 * OkHttpAsyncTask posts.
 */
public class BaseRequest {

    private String apiUrl;
    /**
     * LinkedHashMap keeps fields in put order, and putting a key again replaces its value. For
     * example, put("a", null) then put("a", "x") leaves a=x.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public BaseRequest(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    /** Sets a field; a null value is sent as "". */
    public BaseRequest put(String key, String value) {
        params.put(key, value == null ? "" : value);
        return this;
    }

    public Map<String, String> getParams() {
        // Returns the live map, so a caller's change alters this request.
        return params;
    }
}
