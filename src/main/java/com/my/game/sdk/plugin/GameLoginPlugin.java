/*
 * Handles the Login service. pluginInitialize registers showLoginView under Login, and execute
 * answers it by naming the script callback and replying through the callback context.
 */
package com.my.game.sdk.plugin;

import com.my.game.sdk.plugin.core.GamePlugin;
import com.my.game.sdk.plugin.core.GamePluginCallbackContext;
import com.my.game.sdk.plugin.core.GamePluginResult;

import java.util.ArrayList;

import org.json.JSONException;

public class GameLoginPlugin extends GamePlugin {

    @Override
    public void pluginInitialize() {
        ArrayList<String> actions = new ArrayList<String>();
        actions.add("showLoginView");
        GamePluginConfig.registerAction("Login", actions);
    }

    @Override
    public boolean execute(String action, String args, GamePluginCallbackContext callbackContext) throws JSONException {
        if(action.equals("showLoginView")) {
            // The callback name is set before any result is sent, so the reply goes out under
            // hdJsConn.loginCallback.
            callbackContext.setCallbackName("hdJsConn.loginCallback");
            onShowLoginView(callbackContext);
            return true;
        }
        return super.execute(action, args, callbackContext);
    }

    /**
     * Replies at once through the callback context with status CANCEL, code "cancel" and a message
     * meaning login cancelled.
     */
    private void onShowLoginView(GamePluginCallbackContext callbackContext) {
        sendLoginCancelResult(callbackContext);
    }

    private void sendLoginSuccessResult(GamePluginCallbackContext callbackContext) {
        GamePluginResult result = new GamePluginResult(GamePluginResult.Status.SUCCESS, "success", "登录成功");
        callbackContext.sendPluginResult(result);
    }

    private void sendLoginFailResult(GamePluginCallbackContext callbackContext) {
        GamePluginResult result = new GamePluginResult(GamePluginResult.Status.ERROR, "fail", "登录失败");
        callbackContext.sendPluginResult(result);
    }

    private void sendLoginCancelResult(GamePluginCallbackContext callbackContext) {
        GamePluginResult result = new GamePluginResult(GamePluginResult.Status.CANCEL, "cancel", "登录取消");
        callbackContext.sendPluginResult(result);
    }
}
