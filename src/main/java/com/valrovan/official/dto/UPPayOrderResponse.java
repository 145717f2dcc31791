/*
 * Carries the tn and serverMode that PayContract.View.onPlaceUPPayOrderSucc receives under the
 * same names.
 */
package com.valrovan.official.dto;

public class UPPayOrderResponse extends BaseResponse {

    public Data data;

    public static class Data {
        private String tn;
        private String serverMode;

        public String getTn() {
            return tn;
        }

        public String getServerMode() {
            return serverMode;
        }
    }
}
