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
    final long totalAmount;
    final String platformName;
    final String serverName;
    final String orderNo;
    final String productName;
    final String roleID;
    final String roleName;
    final String serverID;
    final String valrovanOrderNo;
    final String notifyUrl;
    final String extension;

    PayNoticeListener(OrderManager owner, OkHttpAsyncTask<OrderResponse> task, long totalAmount, String platformName, String serverName, String orderNo, String productName, String roleID, String roleName, String serverID, String valrovanOrderNo, String notifyUrl, String extension) {
        this.owner = owner;
        this.task = task;
        this.totalAmount = totalAmount;
        this.platformName = platformName;
        this.serverName = serverName;
        this.orderNo = orderNo;
        this.productName = productName;
        this.roleID = roleID;
        this.roleName = roleName;
        this.serverID = serverID;
        this.valrovanOrderNo = valrovanOrderNo;
        this.notifyUrl = notifyUrl;
        this.extension = extension;
    }

    @Override
    public void onClose() {
        task.execute(NetMsgHandler.createOrderRequest(String.valueOf(totalAmount), platformName, serverName, orderNo, productName, roleID, roleName, serverID, valrovanOrderNo, notifyUrl, extension));
    }
}
