/*
 * Collects a path and ordered form fields for one request; subclasses add typed setters on top of
 * put.
 */
package com.valrovan.sdk.dto;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the fusion server: the path under the server base (apiUrl) and the form fields
 * OkHttpAsyncTask posts.
 */
public class BaseRequest {

    private String apiUrl;
    /**
     * LinkedHashMap keeps fields in first-put order; putting a key again replaces its value but
     * keeps its place.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    /** Sets a field; a null value is sent as "". */
    public BaseRequest put(String key, String value) {
        params.put(key, value == null ? "" : value);
        return this;
    }

    /**
     * Returns the live map, so any change made through it changes the request.
     */
    public Map<String, String> getParams() {
        return params;
    }
}
