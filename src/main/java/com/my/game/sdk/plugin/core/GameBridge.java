/*
 * Entry point for calls from JavaScript: jsExec passes a call to GamePluginManager.exec, whose
 * results reach JS later through the shared NativeToJsMessageQueue, while jsExecSync returns the
 * plugin's string directly. Both pause the queue during the plugin call and resume it in finally,
 * so results queued meanwhile go out together once the call ends.
 */
package com.my.game.sdk.plugin.core;

import android.os.Looper;

import org.json.JSONException;

public class GameBridge {
    private static final String TAG = "GameBridge";
    
    private GamePluginManager mPluginManager;
    private NativeToJsMessageQueue mJsMessageQueue;
    
    private String mLoadUrl;
    
    public GameBridge(GamePluginManager pluginManager, NativeToJsMessageQueue jsMessageQueue){
        mPluginManager  = pluginManager;
        mJsMessageQueue = jsMessageQueue;
    }
    
    public String jsExec(String service, String action, String callbackId, String arguments) throws JSONException {
        // Looper.prepare throws if the thread already has a Looper, so it is only called on a
        // thread without one.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        
        // Buffer results produced while the plugin runs; they are flushed when the queue is resumed.
        mJsMessageQueue.setPaused(true);
        String ret = null;
        try {
            mPluginManager.exec(service, action, callbackId, arguments);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception gives an empty string; a normal run returns null, as results travel
            // through the queue.
            return "";
        }finally{
            mJsMessageQueue.setPaused(false);
        }
        return ret;
    }
    
    public String jsExecSync(String service, String action, String callbackId, String arguments) throws JSONException {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        mJsMessageQueue.setPaused(true);
        String ret = null;
        try {
            ret = mPluginManager.execSync(service, action, callbackId, arguments);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }finally{
            mJsMessageQueue.setPaused(false);
        }
        
        return ret;
    }
    
    public String jsRetrieveJsMessage() {
        return mJsMessageQueue.popAndEncode();
    }
    
    public void reset(String url){
        mJsMessageQueue.reset();
        mLoadUrl = url;
    }
    
    public NativeToJsMessageQueue getMessageQueue(){
        return mJsMessageQueue;
    }
}
