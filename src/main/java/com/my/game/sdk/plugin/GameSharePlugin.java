/*
 * Exposes one showShareView action that parses share arguments from JSON and hands them to a
 * WeChat or QQ share handler chosen by type. Results come back through onPostResult, which
 * forwards shareCallback results to hdJsConn.shareCallback in the web view. The QQ handler is kept
 * in a field because activity results are forwarded to it from onActivityResult after the base
 * class has seen them.
 */
package com.my.game.sdk.plugin;

import android.content.Intent;

import com.google.gson.Gson;
import com.my.game.sdk.plugin.core.GamePlugin;
import com.my.game.sdk.plugin.core.GamePluginCallbackContext;
import com.my.game.sdk.plugin.core.GamePluginResult;
import com.my.game.sdk.plugin.ext.share.QQShareHandler;
import com.my.game.sdk.plugin.ext.share.ShareData;
import com.my.game.sdk.plugin.ext.share.WxShareHandler;

import java.util.ArrayList;

import org.json.JSONException;

public class GameSharePlugin extends GamePlugin {
    public static final String SHARE_CALL_BACK = "shareCallback";
    public static final String SHARE_TYPE_QQ = "qq";
    public static final String SHARE_TYPE_WEIBO = "weibo";
    public static final String SHARE_TYPE_WX = "wx";
    public static final String SHARE_TYPE_WX_TL = "wxtl";
    /**
     * Holds the most recent QQ handler; each QQ share replaces it, and it is null until the first
     * QQ share.
     */
    private QQShareHandler mQQShareHandler;

    public GameSharePlugin() {
    }

    public void pluginInitialize() {
        ArrayList<String> actionList = new ArrayList<>();
        actionList.add("showShareView");
        GamePluginConfig.registerAction("Share", actionList);
    }

    public boolean execute(String action, String rawArgs, GamePluginCallbackContext callbackContext) throws JSONException {
        if (action.equals("showShareView")) {
            callbackContext.setCallbackName("hdJsConn.shareCallback");
            this.showShareView(rawArgs, callbackContext);
            return true;
        } else {
            return super.execute(action, rawArgs, callbackContext);
        }
    }

    /**
     * Does nothing and does not call the base class, so new intents are ignored by this plugin.
     */
    public void onNewIntent(Intent intent) {
    }

    public Object onPostResult(String action, GamePluginResult result) {
        if (action.equals(SHARE_CALL_BACK)) {
            // A null result is not forwarded and falls through to the base class.
            if (result != null) {
                this.mWebView.sendPluginResult(result, "hdJsConn.shareCallback", "1");
                return true;
            }
        }

        return super.onPostResult(action, result);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The base class sees the result first; the QQ handler then receives every activity result
        // once a QQ share has been started, whatever the request code.
        super.onActivityResult(requestCode, resultCode, intent);
        if (this.mQQShareHandler != null) {
            this.mQQShareHandler.onActivityResult(requestCode, resultCode, intent);
        }

    }

    private void showShareView(String rawArgs, GamePluginCallbackContext callbackContext) {
        // Gson returns null for null or empty input, which the check below covers; a parsed object
        // whose type is null would throw at the first equals.
        ShareData shareData = new Gson().fromJson(rawArgs, ShareData.class);
        if (shareData != null) {
            // wx and wxtl both go to one WeChat handler with the same ShareData, qq creates a
            // fresh QQ handler, and any other type does nothing.
            if (!shareData.type.equals(SHARE_TYPE_WX) && !shareData.type.equals(SHARE_TYPE_WX_TL)) {
                if (shareData.type.equals(SHARE_TYPE_QQ)) {
                    this.mQQShareHandler = new QQShareHandler(this.mActivityInterface.getActivity(), callbackContext);
                    this.mQQShareHandler.share(shareData);
                } else if (shareData.type.equals(SHARE_TYPE_WEIBO)) {
                    // Weibo sharing is not handled
                    ;
                }
            } else {
                WxShareHandler shareHandler = new WxShareHandler(this.mActivityInterface.getActivity(), callbackContext);
                shareHandler.share(shareData);
            }

        }
    }
}
