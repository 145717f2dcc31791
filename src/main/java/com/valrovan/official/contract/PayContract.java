/*
 * Payment: the presenter fetches channels for an amount and places an order by one of three
 * routes. Each route has its own View callback carrying what it needs to pay.
 */
package com.valrovan.official.contract;

import com.valrovan.official.vo.PayChannel;

import java.util.List;

public interface PayContract {

    interface View extends IBaseView {
        void onGetCoinInfo(PayChannel payChannel);

        /**
         * The amount comes back as a long, though getPayChannelList takes it as a String.
         */
        void onGetChannelList(long amount, List<PayChannel.ChannelInfo> channels);

        /**
         * url and hackjs match WebOrderResponse.Data, and tn and serverMode below match
         * UPPayOrderResponse.Data.
         */
        void onPlacenNewOrderSucc(String url, String hackjs, long amount);

        void onPlaceUPPayOrderSucc(String tn, String serverMode, long amount, String channel);

        /**
         * The parameters from orderId through callbackUrl match the fields of
         * APOrderResponse.Data.
         */
        void onPlaceAliPayOrderSucc(String orderId, String partner, String seller, String key, String notifyUrl,
                                    String callbackUrl, long amount, String channel);

        void onShowNotice(String msg);
    }

    interface Presenter {
        void getPayChannelList(String amount);

        void placeNewOrder(String userId, String productId, long amount, String productName, String productDesc,
                           String props, String extend, String callbackUrl);

        void placeUPPayOrder(String userId, String productId, long amount, String channelId, String productName,
                             String productDesc, String props, String extend, String callbackUrl);

        void placeAliPayOrder(String userId, String productId, long amount, String channelId, String productName,
                              String productDesc, String props, String extend, String callbackUrl);
    }
}
