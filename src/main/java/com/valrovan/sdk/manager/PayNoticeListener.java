/*
 * Holds everything needed for an order, plus the task that will send it, and sends nothing until
 * the notice closes. onClose then builds the request through NetMsgHandler.createOrderRequest and
 * executes the task with it.
 */
package com.valrovan.sdk.manager;

import com.valrovan.activity.FusionNoticeDialogActivity;
import com.valrovan.sdk.dto.OrderResponse;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;

/**
 * 支付公告关闭后再下单
 */
class PayNoticeListener implements FusionNoticeDialogActivity.OnNoticeListener {
    final OrderManager owner;
    final OkHttpAsyncTask<OrderResponse> task;
    final long amount;
    final String extension;
    final String roleLevel;
    final String orderId;
    final String goodName;
    final String roleId;
    final String roleName;
    final String serverId;
    final String adverExt;
    final String notifyUrl;
    final String extLabel;

    PayNoticeListener(OrderManager owner, OkHttpAsyncTask<OrderResponse> task, long amount, String extension, String roleLevel, String orderId, String goodName, String roleId, String roleName, String serverId, String adverExt, String notifyUrl, String extLabel) {
        this.owner = owner;
        this.task = task;
        this.amount = amount;
        this.extension = extension;
        this.roleLevel = roleLevel;
        this.orderId = orderId;
        this.goodName = goodName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.adverExt = adverExt;
        this.notifyUrl = notifyUrl;
        this.extLabel = extLabel;
    }

    @Override
    public void onClose() {
        // The arguments are all strings in createOrderRequest's order, and amount is turned into
        // decimal text, so 600 becomes "600". Swapping two string arguments would still compile.
        task.execute(NetMsgHandler.createOrderRequest(String.valueOf(amount), extension, roleLevel, orderId, goodName, roleId, roleName, serverId, adverExt, notifyUrl, extLabel));
    }
}
