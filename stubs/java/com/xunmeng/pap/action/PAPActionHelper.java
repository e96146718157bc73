/*
 * Stand-in for the PAP (Youyi) action report SDK, an ad service that no registry serves: it logs
 * each event and sends nothing.
 */
package com.xunmeng.pap.action;

import android.util.Log;

public class PAPActionHelper {
    private static final String TAG = "PAPActionHelper(stand-in)";

    public static void onEventRegister(int loginMethod, boolean success) {
        Log.d(TAG, "register loginMethod=" + loginMethod + " success=" + success);
    }

    public static void onEventOrderWay(int payWay, long totalFee, boolean success) {
        Log.d(TAG, "order payWay=" + payWay + " totalFee=" + totalFee + " success=" + success);
    }
}
