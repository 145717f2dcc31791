package com.valrovan.official.open;

import com.valrovan.official.vo.PayResult;

import org.json.JSONObject;

/**
 * The listeners the official SDK reports to: init and exit listeners are handed to each call,
 * the user, charge and register listeners are set here and told by the screens and managers.
 */
public class CallbackHelper {

    private static OnUserListener sUserListener;
    private static OnChargeListener sChargeListener;
    private static OnRegisterListener sRegisterListener;

    public interface OnInitListener {
        void onSuccess();

        void onFailure(int errorCode, String errorMessage);
    }

    public interface OnUserListener {
        void onLogout();

        void onLoginSuccess(String account, String unionUid, String loginToken);

        void onLoginFailure(int errorCode, String errorMsg);
    }

    public interface OnChargeListener {
        void onPaySuccess(PayResult result);

        void onPayFailure(int errorCode, String msg);
    }

    public interface OnExitListener {
        void onGameExit();
    }

    public interface OnRegisterListener {
        /**
         * @param param what kind of register it was, e.g. {"type":"mobile","is_update":"true"}
         */
        void onRegisterSuccess(String account, JSONObject param);
    }

    public static void setOnUserListener(OnUserListener listener) {
        sUserListener = listener;
    }

    public static void setOnChargeListener(OnChargeListener listener) {
        sChargeListener = listener;
    }

    public static void setOnRegisterListener(OnRegisterListener listener) {
        sRegisterListener = listener;
    }

    public static void onLoginSuccess(String account, String unionUid, String loginToken) {
        if (sUserListener != null) {
            sUserListener.onLoginSuccess(account, unionUid, loginToken);
        }
    }

    public static void onLoginFailure(int errorCode, String errorMsg) {
        if (sUserListener != null) {
            sUserListener.onLoginFailure(errorCode, errorMsg);
        }
    }

    public static void onLogoutSuccess() {
        if (sUserListener != null) {
            sUserListener.onLogout();
        }
    }

    public static void onChargeSuccess(PayResult result) {
        if (sChargeListener != null) {
            sChargeListener.onPaySuccess(result);
        }
    }

    public static void onChargeFailure(int errorCode, String msg) {
        if (sChargeListener != null) {
            sChargeListener.onPayFailure(errorCode, msg);
        }
    }

    public static void onRegisterSuccess(String account, JSONObject param) {
        if (sRegisterListener != null) {
            sRegisterListener.onRegisterSuccess(account, param);
        }
    }
}
