/*
 * Stand-in for the Toutiao (ByteDance) AppLog SDK's game events, an ad and analytics service that
 * no registry serves: it logs each event and sends nothing.
 */
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {
    private static final String TAG = "GameReportHelper(stand-in)";

    public static void onEventRegister(String method, boolean success) {
        Log.d(TAG, "register method=" + method + " success=" + success);
    }

    public static void onEventLogin(String method, boolean success) {
        Log.d(TAG, "login method=" + method + " success=" + success);
    }

    public static void onEventCreateGameRole(String roleId) {
        Log.d(TAG, "create role " + roleId);
    }

    public static void onEventUpdateLevel(int level) {
        Log.d(TAG, "update level " + level);
    }

    public static void onEventPurchase(String type, String name, String id, int count, String channel,
                                       String currency, boolean success, int amount) {
        Log.d(TAG, "purchase type=" + type + " name=" + name + " id=" + id + " count=" + count
                + " channel=" + channel + " " + amount + " " + currency + " success=" + success);
    }
}
