package com.my.game.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device facts for reports and callbacks. An id that the device withholds, for want of a
 * permission or because the device has none, comes back as "".
 */
public class CommonUtils {

    /**
     * The device's OAID. No OAID provider SDK is in this build, so no device gives one: "".
     */
    public static String getDeviceOaid(Context context) {
        return "";
    }

    /**
     * "wifi" for Wi-Fi, else the lower-case name of the network type, e.g. "mobile".
     */
    public static String getType(NetworkInfo info) {
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return info.getTypeName().toLowerCase();
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The icon scaled to width x height; no icon gives null.
     */
    public static Bitmap createScaleIconBitmap(Bitmap icon, int width, int height) {
        if (icon == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(icon, width, height, true);
    }
}
