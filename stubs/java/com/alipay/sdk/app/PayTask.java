/*
 * Stand-in for Alipay's PayTask, a billing service that no registry serves. No payment is ever
 * made: every order answers that the user cancelled it (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
    private static final String TAG = "PayTask(stand-in)";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        Log.d(TAG, "pay " + orderInfo);
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
