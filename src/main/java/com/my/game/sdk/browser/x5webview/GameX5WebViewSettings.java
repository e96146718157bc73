/*
 * Applies web settings to one X5 WebSettings object. syncStaticSettings enables storage, caching,
 * geolocation, multiple windows and wide-viewport layout, and syncSettings turns JavaScript on.
 * The factory calls syncStaticSettings first and then syncSettings. Both skip their work when the
 * object was built with null settings.
 */
package com.my.game.sdk.browser.x5webview;

import android.content.Context;

import com.my.game.sdk.browser.base.GameBaseSettings;
import com.tencent.smtt.sdk.WebSettings;

public class GameX5WebViewSettings extends GameBaseSettings {

    @SuppressWarnings("unused")
    private Context mContext;
    /**
     * May be null, so each override that uses it checks for null first.
     */
    private WebSettings mWebViewSettings;

    public GameX5WebViewSettings(final WebSettings settings, final Context context) {
        super();
        mWebViewSettings = settings;
        mContext = context;

    }

    @Override
    public void syncSettings() {
        super.syncSettings();
        if (mWebViewSettings != null) {
            mWebViewSettings.setJavaScriptEnabled(true);
        }
    }

    @Override
    public void syncStaticSettings() {
        super.syncStaticSettings();
        if (mWebViewSettings != null) {
            mWebViewSettings.setNeedInitialFocus(true);
            mWebViewSettings.setSupportMultipleWindows(true);

            mWebViewSettings.setAllowContentAccess(true);
            mWebViewSettings.setAppCacheEnabled(true);
            mWebViewSettings.setDatabaseEnabled(true);
            mWebViewSettings.setDomStorageEnabled(true);
            mWebViewSettings.setGeolocationEnabled(true);
            // mContext must not be null here. getDir returns a private app directory named
            // geolocation, creating it if it is missing.
            mWebViewSettings.setGeolocationDatabasePath(mContext.getDir("geolocation", Context.MODE_PRIVATE).getPath());
            mWebViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            mWebViewSettings.setSaveFormData(true);
            mWebViewSettings.setUseWideViewPort(true);
            // Wide viewport and overview mode together lay out the page at its declared width and
            // zoom out to fit the screen.
            mWebViewSettings.setLoadWithOverviewMode(true);

        }
    }

    @Override
    public void syncSharedSettings() {
        super.syncSharedSettings();
    }

    @Override
    public void onSettingsChanged() {
        super.onSettingsChanged();
    }
}
