package com.my.game.sdk.plugin.core;

import android.content.Intent;

import com.my.game.sdk.browser.GameInterface;
import com.my.game.sdk.browser.base.GameWebView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Base class for plugins. When JavaScript calls an action on a service, the
 * corresponding plugin is looked up and its execute method is called.
 */
public class GamePlugin {
    /**
     * Static, so the tag is shared by every plugin; setTAG changes it for all of them.
     */
    public static String TAG = "GamePlugin";
    /**
     * The WebView in which the plugin is operating.
     */
    public GameWebView mWebView;
    
    public GameInterface mActivityInterface;

    public GamePlugin() {
    }

    /**
     * @param webView The WebView that execute will be running in.
     */
    public final void privateInitialize(GameWebView webView, GameInterface hGameInterface) {
        // The fields are assigned before the hooks run, so initialize and pluginInitialize can
        // already use mWebView and mActivityInterface.
        this.mWebView  = webView;
        this.mActivityInterface = hGameInterface;
        this.initialize(webView, hGameInterface);
        this.pluginInitialize();
    }

    /**
     * Called after plugin construction and fields have been initialized.
     * Prefer to use pluginInitialize instead since there is no value in
     * having parameters on the initialize() function.
     */
    public void initialize(GameWebView webView, GameInterface hGameInterface) {
    }

    /**
     * Called after plugin construction and fields have been initialized.
     */
    public void pluginInitialize() {
    }

    /**
     * Executes the request.
     *
     * @param action          The action to execute.
     * @param jsonArgs        The JSON array arguments passed from JavaScript.
     * @param callbackContext The callback context from which we were invoked.
     * @return Whether the action was valid.
     */
    public boolean execute(String action, String jsonArgs, GamePluginCallbackContext callbackContext) throws JSONException{
        // Each overload converts the arguments one step and delegates to the next. Malformed JSON
        // throws JSONException before any plugin code runs. A subclass overrides whichever form
        // suits it.
        JSONArray jsonArrayArgs= new JSONArray(jsonArgs);
        return execute(action, jsonArrayArgs, callbackContext);
    }
    
    public boolean execute(String action, JSONArray jsonArrayArgs, GamePluginCallbackContext callbackContext) throws JSONException{
        GamePluginArgs hGamePluginArgs=new GamePluginArgs(jsonArrayArgs);
        return execute(action, hGamePluginArgs, callbackContext);
    }
    
    public boolean execute(String action, GamePluginArgs gamePluginArgs, GamePluginCallbackContext callbackContext) throws JSONException{
        // By default no action is handled, so the manager answers the call with INVALID_ACTION.
        return false;
    }
    
    
    
    public Object syncExecute(String action, String jsonArgs, GamePluginCallbackContext callbackContext) throws JSONException{
        // Same chain as execute, for calls that return their result directly instead of through
        // the callback context.
        JSONArray jsonArrayArgs= new JSONArray(jsonArgs);
        return syncExecute(action,jsonArrayArgs,callbackContext);
    }
    
    public Object syncExecute(String action, JSONArray jsonArrayArgs, GamePluginCallbackContext callbackContext) throws JSONException{
        GamePluginArgs hGamePluginArgs = new GamePluginArgs(jsonArrayArgs);
        return syncExecute(action, hGamePluginArgs, callbackContext);
    }
    
    public Object syncExecute(String action, GamePluginArgs gamePluginArgs, GamePluginCallbackContext callbackContext) throws JSONException{
        // The default returns a Boolean. GamePluginManager.execSync casts the result to String, so
        // a plugin used synchronously must return a String or null.
        return false;
    }
    
    /**
     * Called when the system is about to start resuming a previous activity.
     *
     * @param multitasking		Flag indicating if multitasking is turned on for app
     */
    public void onPause(boolean multitasking) {
    }

    /**
     * Called when the activity will start interacting with the user.
     *
     * @param multitasking		Flag indicating if multitasking is turned on for app
     */
    public void onResume(boolean multitasking) {
    }

    /**
     * Called when the activity receives a new intent.
     */
    public void onNewIntent(Intent intent) {
    }

    /**
     * The final call you receive before your activity is destroyed.
     */
    public void onDestroy() {
    }

    /**
     * Called when a message is sent to plugin.
     *
     * @param id            The message id
     * @param data          The message data
     * @return              Object to stop propagation or null
     */
    public Object onMessage(String id, Object data) {
        // A non-null result stops propagation, so plugins visited later never see the message.
        return null;
    }
    
    public Object onPostResult(String action, GamePluginResult gamePluginResult) {
        // A non-null result ends the loop in GamePluginManager.onPostResult, as with onMessage.
        return null;
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with,
     * the resultCode it returned, and any additional data from it.
     *
     * @param requestCode   The request code originally supplied to startActivityForResult(),
     *                          allowing you to identify who this result came from.
     * @param resultCode    The integer result code returned by the child activity through its setResult().
     * @param intent        An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
    
    /**
     * Called when the JS context is reloaded
     */
    public void onReset() {
    }

    /**
     * Sets the shared log tag of all plugins.
     */
    public void setTAG(String TAG) {
    	// Writes the static field, not an instance field.
    	GamePlugin.TAG=TAG;
    }
}
