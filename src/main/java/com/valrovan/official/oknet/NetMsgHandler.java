package com.valrovan.official.oknet;

import android.content.Context;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.UserBean;

/**
 * Builds the requests of the account server. Each carries the app's id and secret, the SDK
 * version and language, and after a successful init the access token init gave; requests made for
 * the logged-in user also carry its login token.
 */
public class NetMsgHandler {

    private static BaseRequest create(String apiUrl) {
        BaseRequest request = new BaseRequest(apiUrl);
        AppInfo appInfo = ValroVanContext.appInfo;
        if (appInfo != null) {
            request.put("app_id", appInfo.getAppId());
            request.put("app_secret", appInfo.getAppSeceret());
            request.put("ad_ver", appInfo.getAdVer());
        }
        request.put("version", Constant.SDK_VERSION);
        request.put("lang", ValroVanContext.language);
        if (ValroVanContext.isInitSucc()) {
            request.put("access_token", ValroVanContext.initResultBean.access_token);
        }
        return request;
    }

    private static BaseRequest createForUser(String apiUrl) {
        BaseRequest request = create(apiUrl);
        UserBean user = ValroVanContext.currentUser;
        if (user != null && user.getLogin_token() != null) {
            request.put("login_token", user.getLogin_token());
        }
        return request;
    }

    public static BaseRequest createInitRequest(Context context) {
        return create(Constant.Api.INIT);
    }

    public static BaseRequest createAccountRegRequest(Context context, String account, String password) {
        return create(Constant.Api.ACCOUNT_REG).put("account", account).put("password", password);
    }

    public static BaseRequest createEmailRegRequest(Context context, String email, String password) {
        return create(Constant.Api.EMAIL_REG).put("email", email).put("password", password);
    }

    public static BaseRequest createMobileRegRequest(Context context, String mobile, String password, String authCode) {
        return create(Constant.Api.MOBILE_REG).put("mobile", mobile).put("password", password).put("code", authCode);
    }

    public static BaseRequest createForgotPwdRequest(Context context, String mobile, String password, String authCode) {
        return create(Constant.Api.FOTGOT_PSW).put("mobile", mobile).put("password", password).put("code", authCode);
    }

    public static BaseRequest createAutoLoginRequest(String token) {
        return create(Constant.Api.AUTO_LOGIN).put("login_token", token);
    }

    public static BaseRequest createGuestLoginRequest() {
        return create(Constant.Api.GUEST_LOGIN);
    }

    public static BaseRequest createLoginRequest(String account, String password) {
        return create(Constant.Api.LOGIN).put("account", account).put("password", password);
    }

    public static BaseRequest createSmsLoginRequest(String mobile, String code) {
        return create(Constant.Api.SMS_LOGIN).put("mobile", mobile).put("code", code);
    }

    public static BaseRequest createBindPhoneNoRequest(String mobile, String code, String token) {
        return create(Constant.Api.BIND_PHONE).put("mobile", mobile).put("code", code).put("login_token", token);
    }

    /**
     * @param type "1" login, "2" register, "3" forgot password, "4" bind
     */
    public static BaseRequest createSendSmsRequest(Context context, String mobile, String type) {
        return create(Constant.Api.SEND_SMS).put("mobile", mobile).put("type", type);
    }

    public static BaseRequest createQueryIsBindRequest(String token) {
        return create(Constant.Api.IS_BIND_MOBILE).put("login_token", token);
    }

    public static BaseRequest createCertificationRequest(String token, String realName, String idNo, String idType) {
        return create(Constant.Api.CERTIFICATION).put("login_token", token).put("real_name", realName)
                .put("id_no", idNo).put("id_type", idType);
    }

    public static BaseRequest createGetOrderListRequest(int page, int size) {
        return createForUser(Constant.Api.ORDER_LIST).put("page", String.valueOf(page)).put("size", String.valueOf(size));
    }

    /**
     * @param amount fen
     */
    public static BaseRequest createGetPayChannelRequest(long amount) {
        return createForUser(Constant.Api.PAY_CHANNEL_LIST).put("amount", String.valueOf(amount));
    }

    /**
     * @param amount fen
     */
    public static BaseRequest createWebOrderRequest(String orderId, String goodName, long amount, String serverNo,
                                                    String roleName, String roleId, String roleLevel, String ext) {
        return createForUser(Constant.Api.WEB_PAY).put("order_id", orderId).put("goods_name", goodName)
                .put("amount", String.valueOf(amount)).put("server_no", serverNo).put("role_name", roleName)
                .put("role_id", roleId).put("role_level", roleLevel).put("ext", ext);
    }

    public static BaseRequest createReportBugRequest(Context context, String time, String networkType, String errorInfo) {
        return create(Constant.Api.REPORT_BUG).put("time", time).put("network_type", networkType).put("error_info", errorInfo);
    }

    public static BaseRequest createCollectRoleRequest(String balance, String channel, String level, String mount,
                                                       String partyname, String roleid, String rolename, String serverId,
                                                       String sex, String sword, String type, String vip) {
        return createForUser(Constant.Api.COLLECT_ROLE).put("balance", balance).put("channel", channel).put("level", level)
                .put("mount", mount).put("partyname", partyname).put("roleid", roleid).put("rolename", rolename)
                .put("server_id", serverId).put("sex", sex).put("sword", sword).put("type", type).put("vip", vip);
    }

    /**
     * @param token the fusion layer's access token
     */
    public static BaseRequest createRedBateGetRequest(String token, String level, String roleId, String roleName,
                                                      String serverNo, String serverName, String tk) {
        return create(Constant.Api.GET_REDBATE).put("token", token).put("level", level).put("role_id", roleId)
                .put("role_name", roleName).put("server_no", serverNo).put("server_name", serverName).put("tk", tk);
    }
}
