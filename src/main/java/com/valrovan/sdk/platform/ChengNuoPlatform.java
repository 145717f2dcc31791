package com.valrovan.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.game.sdk.HuosdkManager;
import com.game.sdk.domain.CustomPayParam;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.SubmitRoleInfoCallBack;
import com.game.sdk.listener.OnInitSdkListener;
import com.game.sdk.listener.OnLoginListener;
import com.game.sdk.listener.OnLogoutListener;
import com.game.sdk.listener.OnPaymentListener;
import com.google.gson.JsonObject;
import com.valrovan.sdk.common.BaseSdkPlatform;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.util.StringUtil;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.PayResult;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapts HuosdkManager to the fusion platform. It maps init, login, logout, role data and payment
 * results onto CallbackHandler.
 */
public class ChengNuoPlatform extends BaseSdkPlatform {

    static final String TAG = ChengNuoPlatform.class.getSimpleName();

    HuosdkManager mSdkManager;
    Activity mActivity;
    private RoleInfo mRoleInfo;

    public ChengNuoPlatform() {
    }

    @Override
    public void init(final Activity gameActivity, Properties properties, final CallbackHandler.OnInitListener listener) {
        mActivity = gameActivity;

        mSdkManager = HuosdkManager.getInstance();
        mSdkManager.setDirectLogin(false);
        // Direct login is turned off, so login() must show the login screen. The floating view
        // starts at 500, 200.
        mSdkManager.setFloatInitXY(500, 200);
        Log.i(TAG, "init");
        /**
         * 初始化sdk
         */
        mSdkManager.initSdk(mActivity, new OnInitSdkListener() {
            @Override
            public void initSuccess(String code, String msg) {
                if (listener != null) {
                    Log.i(TAG, "init success");
                    listener.onSuccess();
                }
            }

            @Override
            public void initError(String code, String msg) {
                if (listener != null) {
                    Log.i(TAG, "init error");
                    // The channel's own code is discarded. Every init failure reaches the game as
                    // -201 with the channel message.
                    listener.onFailure(-201, msg);
                }
            }
        });

        // The login and logout listeners are added in the same init call, right after initSdk,
        // which drops those an earlier init added (a charge before login or pay is open inits
        // again), so one pair stays.
        mSdkManager.addLoginListener(new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                // The floating view is shown before the fusion login starts.
                mSdkManager.showFloatView();

                doFusionSdkLogin(mActivity, logincallBack.mem_id, logincallBack.user_token, logincallBack.extInfo.nickname);
            }

            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {
                CallbackHandler.onLoginFailure(loginErrorMsg.code, loginErrorMsg.msg);
            }
        });

        mSdkManager.addLogoutListener(new OnLogoutListener() {
            @Override
            public void logoutSuccess(int code, String msg, String s) {
                CallbackHandler.onLogoutSuccess();
            }

            @Override
            public void logoutError(int code, String msgm, String s) {}
        });
    }

    @Override
    public void login(final Activity gameActivity) {

        mSdkManager.showLogin(true);
    }

    @Override
    public void logout(Activity gameActivity) {
        mSdkManager.logout();
    }

    /**
     * No exit handling here, and listener is never called.
     */
    @Override
    public void exit(Activity gameActivity, CallbackHandler.OnExitListener listener) {
    }


    @Override
    public void setRoleData(Context context, GameRoleBean data) {

        // Game types map to channel role types as "1"→2, "3"→1 and "2"→3. Any other value leaves
        // the role type unset. A null type throws.
        RoleInfo roleInfo = new RoleInfo();

        // 将游戏上报类型转换为渠道SDK的角色类型
        if (data.getType().equals("1")) {
            roleInfo.setRole_type(2);
        } else if (data.getType().equals("3")) {
            roleInfo.setRole_type(1);
        } else if(data.getType().equals("2")) {
            roleInfo.setRole_type(3);
        }

        roleInfo.setServer_id(data.getServer_id());
        roleInfo.setServer_name(data.getServer_name());
        roleInfo.setRole_id(data.getRoleid());
        roleInfo.setRole_name(data.getRolename());
        // An empty party name is sent as a single space.
        roleInfo.setParty_name(StringUtil.isEmpty(data.getPartyname()) ? " " : data.getPartyname());
        try {
            // A non-numeric level becomes 1, VIP becomes 0 and balance becomes 0. An empty balance
            // is parsed as "0".
            roleInfo.setRole_level(Integer.parseInt(data.getLevel()));
        } catch (Exception e) {
            roleInfo.setRole_level(1);
        }
        try {
            roleInfo.setRole_vip(Integer.parseInt(data.getVip()));
        } catch (Exception e) {
            roleInfo.setRole_vip(0);
        }
        try {
            roleInfo.setRole_balence(Float.parseFloat(StringUtil.isEmpty(data.getBalance()) ? "0" : data.getBalance()));
        } catch (Exception e) {
            roleInfo.setRole_balence(0);
        }
        // Times are Unix seconds as strings: 1700000000123 ms gives "1700000000". Creation time
        // falls back to now, and modification time is always now.
        roleInfo.setRolelevel_ctime(StringUtil.isEmpty(data.getRoleCreateTime()) ? System.currentTimeMillis() / 1000 + "" : data.getRoleCreateTime());
        roleInfo.setRolelevel_mtime(System.currentTimeMillis() / 1000 + "");

        // Kept so parseOrderAndPay can attach the latest role. It stays null until setRoleData
        // runs.
        mRoleInfo = roleInfo;

        // The submit result is ignored in both cases. Before init there is no channel SDK to tell.
        if (mSdkManager == null) {
            return;
        }
        mSdkManager.setRoleInfo(roleInfo, new SubmitRoleInfoCallBack() {
            @Override
            public void submitSuccess() {
            }

            @Override
            public void submitFail(String s) {
            }
        });

    }


    /**
     * 活动生命周期
     * -------------------------------------活动生命周期--------------------------------------
     */
    @Override
    public void onCreate(Activity gameActivity) {}

    @Override
    public void onStop(Activity gameActivity) {}

    @Override
    public void onDestroy(Activity gameActivity) {
        // Only onDestroy reaches the channel SDK; the other lifecycle hooks are no-ops. In fusion
        // mode it comes even when this platform's init never ran.
        if (mSdkManager != null) {
            mSdkManager.recycle();
        }
    }

    @Override
    public void onResume(Activity gameActivity) {}

    @Override
    public void onPause(Activity gameActivity) {}

    @Override
    public void onStart(Activity gameActivity) {}

    @Override
    public void onRestart(Activity gameActivity) {}

    @Override
    public void onNewIntent(Intent intent) {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    protected JSONObject getLoginParam(String... items) throws JSONException {
        JSONObject param = new JSONObject();
        // Expects at least two items, with items[0] as uid and items[1] as token. Fewer items
        // throws.
        param.put("uid", items[0]);
        param.put("token", items[1]);

        return param;
    }

    @Override
    protected void parseOrderAndPay(Context context, JsonObject paramObject, final CallbackHandler.OnChargeListener listener) {
        CustomPayParam param = new CustomPayParam();

        // Each key must be present, because Gson's get returns null for a missing key. cp_order_id
        // comes from "order_id", and product id comes from "cp_orderId".
        param.setCp_order_id(paramObject.get("order_id").getAsString());
        param.setProduct_price(paramObject.get("gold").getAsFloat());
        // Each order is sent as one unit priced at the full gold value.
        param.setProduct_count(1);
        param.setProduct_id(paramObject.get("cp_orderId").getAsString());
        param.setProduct_name(paramObject.get("cp_goodName").getAsString());

        param.setProduct_desc(paramObject.get("cp_goodName").getAsString());
        param.setExchange_rate(paramObject.get("ratio").getAsInt());
        param.setCurrency_name(paramObject.get("unit").getAsString());

        param.setExt(paramObject.get("ext").getAsString());
        param.setRoleinfo(mRoleInfo);

        mSdkManager.showPay(param, new OnPaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {

                double d = paymentCallbackInfo.money;
                String msg = paymentCallbackInfo.msg;

                if (listener != null) {
                    PayResult data = new PayResult();
                    // The paid amount is truncated toward zero, so 6.99 becomes 6.
                    data.setAmount((long) d);
                    data.setPayIdentify("ChengNuo");
                    listener.onSuccess(data);
                }
            }

            @Override
            public void paymentError(PaymentErrorMsg paymentErrorMsg) {
                if(listener != null){
                    listener.onFailure(paymentErrorMsg.code, paymentErrorMsg.msg);
                }
            }
        });

    }
}
