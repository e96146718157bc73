/*
 * Stand-in for Tencent's GDT action report SDK's helpers, an ad service that no registry serves:
 * it logs each action and sends nothing.
 */
package com.qq.gdt.action;

import android.util.Log;

public class ActionUtils {
    private static final String TAG = "ActionUtils(stand-in)";

    public static void onCreateRole(String roleId) {
        Log.d(TAG, "create role " + roleId);
    }

    public static void onLogin(String method, boolean success) {
        Log.d(TAG, "login method=" + method + " success=" + success);
    }

    public static void onUpdateLevel(int level) {
        Log.d(TAG, "update level " + level);
    }
}
