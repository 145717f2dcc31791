package com.valrovan.official.sdkp;

import android.app.Activity;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.PayChannel;
import com.valrovan.official.vo.PayResult;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Locale;

/**
 * Pays an order through the outside wallet pay SDK: builds the order string from the order the
 * server placed, signs it with the order's RSA key, runs the pay sheet off the main thread and
 * reports the outcome through CallbackHelper's charge listener.
 */
public class APAssist {

    private static final String STATUS_PAID = "9000";
    private static final String STATUS_CANCELLED = "6001";

    private final Activity mActivity;
    private final String mPartner;
    private final String mSeller;
    private final String mRsaKey;
    private final String mNotifyUrl;
    private final String mReturnUrl;

    private APAssist(Activity activity, String partner, String seller, String rsaKey, String notifyUrl, String returnUrl) {
        mActivity = activity;
        mPartner = partner;
        mSeller = seller;
        mRsaKey = rsaKey;
        mNotifyUrl = notifyUrl;
        mReturnUrl = returnUrl;
    }

    public static APAssist newInstance(Activity activity, String partner, String seller, String rsaKey,
                                       String notifyUrl, String returnUrl) {
        return new APAssist(activity, partner, seller, rsaKey, notifyUrl, returnUrl);
    }

    /**
     * @param amount fen
     */
    public void doPay(String orderId, String subject, String body, final long amount) {
        String orderInfo = "partner=\"" + mPartner + "\"&seller_id=\"" + mSeller + "\"&out_trade_no=\"" + orderId
                + "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\""
                + String.format(Locale.US, "%.2f", amount / 100.0) + "\"&notify_url=\"" + mNotifyUrl
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\""
                + "&it_b_pay=\"30m\"&return_url=\"" + mReturnUrl + "\"";
        final String payInfo;
        try {
            payInfo = orderInfo + "&sign=\"" + URLEncoder.encode(sign(orderInfo), "UTF-8") + "\"&sign_type=\"RSA\"";
        } catch (Exception e) {
            e.printStackTrace();
            CallbackHelper.onChargeFailure(-106, e.getMessage());
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask(mActivity).pay(payInfo, true);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onResult(result, amount);
                    }
                });
            }
        }).start();
    }

    private String sign(String content) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(mRsaKey, Base64.DEFAULT)));
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(key);
        signature.update(content.getBytes("UTF-8"));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    /**
     * The pay SDK answers "resultStatus={..};memo={..};result={..}".
     */
    private void onResult(String result, long amount) {
        String status = field(result, "resultStatus");
        if (STATUS_PAID.equals(status)) {
            PayResult payResult = new PayResult();
            payResult.setAmount(amount);
            payResult.setPayIdentify(PayChannel.PAY_TYPE_ALIPAY);
            CallbackHelper.onChargeSuccess(payResult);
        } else if (STATUS_CANCELLED.equals(status)) {
            CallbackHelper.onChargeFailure(-102, field(result, "memo"));
        } else {
            CallbackHelper.onChargeFailure(-106, field(result, "memo"));
        }
    }

    private static String field(String result, String name) {
        if (result == null) {
            return "";
        }
        int start = result.indexOf(name + "={");
        if (start < 0) {
            return "";
        }
        start += name.length() + 2;
        int end = result.indexOf('}', start);
        return end < 0 ? "" : result.substring(start, end);
    }
}
