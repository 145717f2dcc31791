/*
 * Coin balance and bonus as ints with their display text and tips, plus the channels offered for
 * the amount.
 */
package com.valrovan.official.dto;

import java.util.List;

/**
 * Pay channels for an amount; PayChannel.parse turns it into the view's model.
 */
public class PayChannelListResponse extends BaseResponse {

    public Data data;

    public static class Data {
        public int ln_coin;
        public int ln_give;
        public String ln_coin_text;
        public String ln_tips;
        public List<Payment> payment;
    }

    public static class Payment {
        public String identify;
        public String client_identify;
        /**
         * A string flag, like the switches of the init answer.
         */
        public String is_sdk;
        public String name;
        public String remarks;
    }
}
