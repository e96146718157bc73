/*
 * Stand-in for Tencent's GDT action report SDK, an ad service that no registry serves: it logs
 * each action and sends nothing.
 */
package com.qq.gdt.action;

import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
    private static final String TAG = "GDTAction(stand-in)";

    public static void logAction(String actionType) {
        Log.d(TAG, actionType);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        Log.d(TAG, actionType + " " + actionParam);
    }
}
