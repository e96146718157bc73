package com.my.game.sdk.browser.base;

import android.app.Activity;

import com.my.game.sdk.BuildConfig;
import com.my.game.sdk.GameSDKAndroid;

/**
 * Makes the web view of one core for the game activity.
 */
public abstract class GameBaseFactory {

    public enum GameCoreType {
        SYSTEM_WEB_VIEW,
        XWALK_WEB_VIEW,
        X5_WEB_VIEW
    }

    protected Activity mContext;

    public GameBaseFactory(Activity context) {
        mContext = context;
    }

    public abstract GameWebView createWebView(GameCoreType coreType, boolean mSwipeEnable);

    /**
     * No core makes sub views yet.
     */
    public GameWebView createSubView(GameCoreType coreType) {
        return null;
    }

    /**
     * The core's user agent with the micro client and SDK versions appended, so the page can tell
     * it runs in the client, e.g. "... Mobile Safari/537.36 GameMC/2.0.0 GameSDK/1.0".
     */
    public String getCustomUserAgent(String oldAgent) {
        return oldAgent + " GameMC/" + GameSDKAndroid.getGameMicroClientVersion()
                + " GameSDK/" + BuildConfig.VERSION_NAME;
    }
}
