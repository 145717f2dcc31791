/*
 * Handles the payment screen: it fetches the channel list for an amount, then places orders
 * through PayManager as a web order, a UP pay order or an Alipay order, and passes the server's
 * order data to the view. Each call is one asynchronous request whose callback gives the view
 * either the data or the error message. The presenter keeps no state beyond its context, view and
 * the shared PayManager.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.PayContract;
import com.valrovan.official.dto.APOrderResponse;
import com.valrovan.official.dto.UPPayOrderResponse;
import com.valrovan.official.dto.WebOrderResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.PayManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.MCrypt;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.PayChannel;

public class PayPresenter implements PayContract.Presenter {

    private PayManager mPayManager;
    Context mContext;
    PayContract.View mPayChannelView;

    public PayPresenter(Context context, PayContract.View view) {
        this.mPayManager = PayManager.getInstance();
        mContext = context;
        mPayChannelView = view;
    }

    @Override
    public void getPayChannelList(String value) {
        // Payment is blocked only when initialisation succeeded and reported is_pay as false; if
        // initialisation has not succeeded, this check is skipped and the amount is validated as
        // usual.
        if (ValroVanContext.isInitSucc() && !ValroVanContext.initResultBean.is_pay) {
            mPayChannelView.onShowNotice(ValroVanContext.initResultBean.pay_notice);
            return;
        }

        // When the check passes, the pair's second value is the amount as a numeric string, parsed
        // with Long.parseLong below; when it fails, it is the message to show.
        final Pair<Boolean, String> pair = mPayManager.checkMoneyValid(value);
        if (!pair.first) {
            mPayChannelView.showError(pair.second);
        } else {
            mPayManager.getPayChannelList(mContext, Long.parseLong(pair.second), new IResponse<PayChannel>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onError(ValroVanException e) {
                    // A failed channel lookup closes the screen after showing the message, because
                    // there are no channels to choose from.
                    mPayChannelView.showError(e.getMessage());
                    mPayChannelView.quit();
                }

                @Override
                public void onComplete(PayChannel payChannel) {
                    // Coin info reaches the view before the channel list, and the list comes with
                    // the same validated amount.
                    mPayChannelView.onGetCoinInfo(payChannel);
                    mPayChannelView.onGetChannelList(Long.parseLong(pair.second), payChannel.getChannelList());
                }
            });
        }
    }

    /**
     * amount is final so the callback can pass it to the view along with the returned URL and
     * script.
     */
    @Override
    public void placeNewOrder(String userId, String product_id, final long amount, String product_name, String product_desc,
                              String props, String extend, String callbackUrl) {
        mPayManager.doWebOrderRequest(mContext, userId, product_id, amount, product_name, product_desc, props, extend, callbackUrl, new IResponse<WebOrderResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(WebOrderResponse webOderResponse) {
                mPayChannelView.onPlacenNewOrderSucc(webOderResponse.data.getUrl(),webOderResponse.data.getHackjs(), amount);
            }

            @Override
            public void onError(ValroVanException e) {
                mPayChannelView.showError(e.getMessage());
            }
        });
    }

    @Override
    public void placeUPPayOrder(String userId, String product_id, final long amount, final String channel_id,
                                String product_name, String product_desc, String props, String extend, String callbackUrl) {
        mPayManager.doUPPayOrderRequest(mContext, userId, product_id, amount, channel_id, product_name, product_desc, props, extend, callbackUrl, new IResponse<UPPayOrderResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ValroVanException e) {
                mPayChannelView.showError(e.getMessage());
            }

            @Override
            public void onComplete(UPPayOrderResponse upPayOrderResponse) {
                // The tn and server mode from the response go to the view together with the
                // original amount and channel id.
                mPayChannelView.onPlaceUPPayOrderSucc(upPayOrderResponse.data.getTn(),upPayOrderResponse.data.getServerMode(), amount, channel_id);
            }
        });
    }

    @Override
    public void placeAliPayOrder(String userId, String product_id, final long amount, final String channel_id,
                                 String product_name, String product_desc, String props, String extend, String callbackUrl) {
        mPayManager.doAliPayOrderRequest(mContext, userId, product_id, amount, channel_id, product_name, product_desc, props, extend, callbackUrl, new IResponse<APOrderResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(APOrderResponse alipayNewOrder) {
                // Partner, seller email and private key arrive encrypted and are decrypted with
                // MCrypt before reaching the view; any exception from decryption or from the view
                // call is caught here and shown as a generic failure message.
                try {
                    mPayChannelView.onPlaceAliPayOrderSucc(alipayNewOrder.data.getOrder_id(),
                            MCrypt.decrypt(alipayNewOrder.data.getPartner()),
                            MCrypt.decrypt(alipayNewOrder.data.getSeller_email()),
                            MCrypt.decrypt(alipayNewOrder.data.getPrivate_key()),
                            alipayNewOrder.data.getNotify_url(),
                            alipayNewOrder.data.getCallback_url(),
                            amount,
                            channel_id);
                } catch (Exception e) {
                    e.printStackTrace();
                    mPayChannelView.showError(mContext.getString(ResourcesUtil.get().getString("ln4_py_call_fail")));
                }
            }

            @Override
            public void onError(ValroVanException e) {
                // A failed order shows only the message and leaves the screen open, unlike a
                // failed channel lookup.
                mPayChannelView.showError(e.getMessage());
            }
        });
    }
}
