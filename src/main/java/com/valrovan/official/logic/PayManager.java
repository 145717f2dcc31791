/*
 * Sends payment requests: order list pages, the pay channel list, and creation of web, UPPay and
 * Alipay orders. Every request method first calls checkInitSucc. Unless init succeeded, that call
 * reports -104 to the callback and no request is sent. Otherwise an OkHttpAsyncTask runs the
 * request built by NetMsgHandler and hands the parsed response to the callback. checkMoneyValid
 * turns an amount string in yuan into a cent amount for these requests.
 */
package com.valrovan.official.logic;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.APOrderResponse;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.dto.OrderListResponse;
import com.valrovan.official.dto.PayChannelListResponse;
import com.valrovan.official.dto.UPPayOrderResponse;
import com.valrovan.official.dto.WebOrderResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.exception.NotInitException;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.PayChannel;

public class PayManager {

    /**
     * Number of orders requested per page.
     */
    private static final int PAGE_SIZE = 10;

    private static PayManager sInstance;

    private PayManager() {

    }

    public static synchronized PayManager getInstance() {
        if (sInstance == null) {
            sInstance = new PayManager();
        }
        return sInstance;
    }

    /**
     * pageNo is passed through as given, together with the fixed page size.
     */
    public void getOrderList(Context context, int pageNo, IResponse<OrderListResponse> response) {
        if (checkInitSucc(response)) {
            new OkHttpAsyncTask<>(response, OrderListResponse.class, context)
                    .execute(NetMsgHandler.createGetOrderListRequest(pageNo, PAGE_SIZE));
        }
    }

    public void getPayChannelList(final Context context, long amount, final IResponse<PayChannel> response) {
        if (checkInitSucc(response)) {
            // Wraps the caller's callback to turn the channel list response into a PayChannel;
            // onStart is not forwarded to the caller.
            OkHttpAsyncTask task = new OkHttpAsyncTask<>(new IResponse<PayChannelListResponse>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(PayChannelListResponse result) {
                    if (response != null) {
                        // The channel list is parsed only when there is a caller to receive it.
                        PayChannel channel = PayChannel.parse(context, result);
                        response.onComplete(channel);
                    }
                }

                @Override
                public void onError(ValroVanException e) {
                    if (response != null) {
                        response.onError(e);
                    }
                }
            }, PayChannelListResponse.class, context);
            task.execute(NetMsgHandler.createGetPayChannelRequest(amount));
        }
    }

    /**
     * 创建订单请求
     * @param context               上下文
     * @param userId                用户ID
     * @param serverId              服务器ID
     * @param amount                充值金额(单位为分)
     * @param cpOrderId             订单ID
     * @param productId             商品ID
     * @param productName           商品名称
     * @param notifyUrl             通知地址
     * @param extra                 额外信息
     * @param response              请求回调
     */
    public void doWebOrderRequest(Context context, String userId, String serverId, long amount,
                                  String cpOrderId, String productId, String productName, String notifyUrl, String extra,
                                  IResponse<WebOrderResponse> response) {
        if (checkInitSucc(response)) {
            new OkHttpAsyncTask<>(response, WebOrderResponse.class, context)
                    .execute(NetMsgHandler.createWebOrderRequest(userId, serverId, amount, cpOrderId, productName,
                            productId, notifyUrl, extra));
        }
    }

    /**
     * 创建订单请求
     * @param context               上下文
     * @param userId                用户ID
     * @param serverId              服务器ID
     * @param amount                充值金额(单位为分)
     * @param cpOrderId             订单ID
     * @param productId             商品ID
     * @param productName           商品名称
     * @param notifyUrl             通知地址
     * @param extra                 额外信息
     * @param response              请求回调
     */
    public void doUPPayOrderRequest(Context context, String userId, String serverId, long amount,
                                    String cpOrderId, String productId, String productName, String notifyUrl, String extra,
                                    String payType, IResponse<UPPayOrderResponse> response) {
        // Both UPPay and Alipay go through doCommonPayOrderRequest and differ only in the response
        // class used for parsing.
        doCommonPayOrderRequest(context, userId, serverId, amount, cpOrderId,
                productId, productName, notifyUrl, extra, payType, response, UPPayOrderResponse.class);
    }

    /**
     * 创建订单请求
     * @param context               上下文
     * @param userId                用户ID
     * @param serverId              服务器ID
     * @param amount                充值金额(单位为分)
     * @param cpOrderId             订单ID
     * @param productId             商品ID
     * @param productName           商品名称
     * @param notifyUrl             通知地址
     * @param extra                 额外信息
     * @param response              请求回调
     */
    public void doAliPayOrderRequest(Context context, String userId, String serverId, long amount,
                                     String cpOrderId, String productId, String productName, String notifyUrl, String extra,
                                     String payType, IResponse<APOrderResponse> response) {
        doCommonPayOrderRequest(context, userId, serverId, amount, cpOrderId,
                productId, productName, notifyUrl, extra, payType, response, APOrderResponse.class);
    }


    /**
     * 验证充值金额为有效值
     *
     * @param amountStr 输入的充值值
     * @return Pair动态values: 第一个值foramt: "参数是否有效"; 第二个值format: 可能需要向用户显示的提示语. 其中amount以分为单位.
     */
    public Pair<Boolean, String> checkMoneyValid(String amountStr) {
        try {
            // parseDouble throws for null or non-numeric text; the catch below turns that into the
            // invalid-amount message.
            double amountValueF = Double.parseDouble(amountStr);
            // 以分为单位，四舍五入（0.29 元是 29 分，不截成 28 分）
            long amount = Math.round(amountValueF * 100);
            // Examples: "12.5" gives 1250 and is valid; "0.004" rounds to 0 and "-1" gives -100,
            // both returning the negative-amount message; "NaN" rounds to 0 and is treated the
            // same way.
            if (amount > 0) {
                return new Pair<>(true, String.valueOf(amount));
            } else {
                return new Pair<>(false, Constant.Message.PAY_AMOUNT_NEGATIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new Pair<>(false, Constant.Message.PAY_AMOUNT_INVALID);
        }
    }

    /**
     * Returns true when requests may go ahead. Every request method in this class depends on it to
     * skip the network call when init has not succeeded.
     */
    public boolean checkInitSucc(IResponse<?> response) {
        // INIT_SUCC is set only by a successful init. Otherwise the error is delivered
        // synchronously and the caller must skip the request.
        if (ValroVanContext.initStatus != ValroVanContext.INIT_SUCC) {
            if (response != null) {
                response.onError(new NotInitException(-104));
            }
            return false;
        }
        return true;
    }

    /**
     * responseClass tells the task which type to parse the reply into, and the result reaches
     * response as T.
     */
    public <T extends BaseResponse> void doCommonPayOrderRequest(Context context, String userId, String serverId, long amount,
                                                                 String cpOrderId, String productId, String productName, String notifyUrl, String extra,
                                                                 String payType, IResponse<T> response, Class<T> responseClass) {
        if (checkInitSucc(response)) {
            new OkHttpAsyncTask<>(response, responseClass, context)
                    .execute(NetMsgHandler.createWebOrderRequest(userId, serverId, amount, productId,
                            notifyUrl, productName, extra, payType));
        }
    }
}
