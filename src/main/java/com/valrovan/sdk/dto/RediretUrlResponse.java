/*
 * Answer carrying one url; data is null when absent.
 */
package com.valrovan.sdk.dto;

public class RediretUrlResponse extends BaseResponse {

    public Data data;

    public static class Data {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
