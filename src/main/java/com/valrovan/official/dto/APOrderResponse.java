/*
 * Carries the order for the wallet route. Its six fields line up with the orderId through
 * callbackUrl parameters of PayContract.View.onPlaceAliPayOrderSucc.
 */
package com.valrovan.official.dto;

/**
 * An order for the outside wallet pay; partner, seller_email and private_key come encrypted.
 */
public class APOrderResponse extends BaseResponse {

    public Data data;

    public static class Data {
        /**
         * Private with getters only: nothing in this class sets them, and each getter returns the
         * stored value as is.
         */
        private String order_id;
        private String partner;
        private String seller_email;
        private String private_key;
        private String notify_url;
        private String callback_url;

        public String getOrder_id() {
            return order_id;
        }

        public String getPartner() {
            return partner;
        }

        public String getSeller_email() {
            return seller_email;
        }

        public String getPrivate_key() {
            return private_key;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public String getCallback_url() {
            return callback_url;
        }
    }
}
