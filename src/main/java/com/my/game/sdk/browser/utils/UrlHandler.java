package com.my.game.sdk.browser.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Hands the urls that a web view can't load, such as tel: or another app's scheme, to the app
 * that takes them.
 */
public class UrlHandler {

    /**
     * Schemes that the web view loads or that the web view client takes itself.
     */
    private static final String[] WEB_VIEW_SCHEMES = {
            "http", "https", "file", "about", "javascript", "data",
            "weixin", "mqqopensdkapi", "wtloginmqq"
    };

    /**
     * @return true when the url was handed to another app with a VIEW intent
     */
    public static boolean shouldOverrideUrlLoading(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }
        for (String webViewScheme : WEB_VIEW_SCHEMES) {
            if (webViewScheme.equalsIgnoreCase(scheme)) {
                return false;
            }
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
