/* Stand-in for RxVolley's HttpParams (com.kymjs.rxvolley, not on Maven Central): the form fields of a request. */
package com.kymjs.rxvolley.client;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class HttpParams {

    private final Map<String, String> urlParams = new TreeMap<String, String>();

    public void put(String key, String value) {
        urlParams.put(key, value);
    }

    /** The fields as a URL query, "?k=v&k2=v2", URL-encoded; empty when there are none. */
    public StringBuilder getUrlParams() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : urlParams.entrySet()) {
                sb.append(sb.length() == 0 ? "?" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb;
    }
}
