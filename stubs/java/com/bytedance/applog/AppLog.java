/*
 * Stand-in for the Toutiao (ByteDance) AppLog SDK, an ad and analytics service that no registry
 * serves: it logs what it is given and sends nothing, so no device id is ever assigned.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    private static final String TAG = "AppLog(stand-in)";

    public static void init(Context context, InitConfig config) {
        Log.d(TAG, "init appId=" + config.appId + " channel=" + config.channel);
        if (config.logger != null) {
            config.logger.log("init " + config.appId, null);
        }
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context);
    }

    public static String getDid() {
        return "";
    }
}
