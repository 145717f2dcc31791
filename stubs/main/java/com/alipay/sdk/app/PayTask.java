/* Stand-in for the outside wallet pay SDK's PayTask (not on Maven Central): it takes the signed
 * order and answers as a user who left the pay sheet unpaid (resultStatus 6001). Nothing is ever paid. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** The order string has to carry its sign; the answer is always "not paid". */
    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        if (orderInfo == null || !orderInfo.contains("&sign=")) {
            return "resultStatus={4000};memo={order not signed};result={}";
        }
        // No pay screen opens and isShowPayLoading is ignored, unlike the real PayTask.
        return "resultStatus={6001};memo={not paid};result={}";
    }
}
