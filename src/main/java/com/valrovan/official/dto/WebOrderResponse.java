/*
 * url and hackjs reach PayContract.View.onPlacenNewOrderSucc under the same names, beside the
 * amount.
 */
package com.valrovan.official.dto;

/**
 * A placed order: the pay page to open and the script to run in it.
 */
public class WebOrderResponse extends BaseResponse {

    public Data data;

    public static class Data {
        private String url;
        private String hackjs;

        public String getUrl() {
            return url;
        }

        public String getHackjs() {
            return hackjs;
        }
    }
}
