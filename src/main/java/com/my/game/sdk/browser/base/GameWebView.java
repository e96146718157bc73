package com.my.game.sdk.browser.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.my.game.sdk.browser.GameInterface;
import com.my.game.sdk.plugin.core.GameBridge;
import com.my.game.sdk.plugin.core.GamePluginEntry;
import com.my.game.sdk.plugin.core.GamePluginManager;
import com.my.game.sdk.plugin.core.GamePluginResult;
import com.my.game.sdk.plugin.core.NativeToJsMessageQueue;
import com.tencent.smtt.export.external.interfaces.JsResult;

import java.util.List;
import java.util.Map;

/**
 * The game's web view, whatever its core: it holds the core's view in its main content view and
 * owns the page's bridge, the plugin manager and the queue that takes results back to the page.
 * A core subclass makes its view and loads pages; the hooks here do the core-independent part.
 */
public abstract class GameWebView implements GameWebViewDelegate {

    public static final LinearLayout.LayoutParams COVER_SCREEN_PARAMS = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * What the core last reported of its page.
     */
    public static class CurrentState {
        public String mUrl = "";
        public String mOriginalUrl;
        public String mTitle;
        public Bitmap mFavicon;
    }

    protected Activity mContext;
    protected LinearLayout mMainContentView;
    protected GameInterface mActivityInterface;
    protected GameBridge mBridge;
    protected CurrentState mCurrentState = new CurrentState();
    public GamePluginManager mPluginManager;

    public GameWebView(Activity context, boolean swipeEnable) {
        mContext = context;
        mMainContentView = new LinearLayout(context);
        mMainContentView.setOrientation(LinearLayout.VERTICAL);
    }

    public abstract void initWebView();

    /**
     * Gives the page the bridge object; called once the bridge is made.
     */
    public abstract void exposeJsInterface();

    public abstract void onHandleClearCache(boolean clear, boolean quit);

    public abstract boolean isWebViewInitComplete();

    public abstract boolean canGoBack();

    public abstract boolean canGoForward();

    public abstract boolean onJsConfirm(String url, String message, String defaultValue, JsResult result);

    /**
     * Creates the plugin manager over the given entries, the queue and the bridge, then exposes
     * the bridge to the page.
     */
    public void initPlugins(GameInterface gameInterface, List<GamePluginEntry> pluginEntries) {
        mActivityInterface = gameInterface;
        mPluginManager = new GamePluginManager(this, gameInterface, pluginEntries);
        mBridge = new GameBridge(mPluginManager, new NativeToJsMessageQueue(gameInterface, this));
        exposeJsInterface();
    }

    public LinearLayout getMainContentView() {
        return mMainContentView;
    }

    /**
     * Sends a message to the activity, then to the plugins; returns the first non-null answer.
     */
    public Object postMessage(String id, Object data) {
        return mPluginManager == null ? null : mPluginManager.postMessage(id, data);
    }

    public void onPostResult(String service, GamePluginResult pluginResult) {
        if (mPluginManager != null) {
            mPluginManager.onPostResult(service, pluginResult);
        }
    }

    /**
     * Queues a result for the page, which receives it as callbackName('json').
     */
    public void sendPluginResult(GamePluginResult pluginResult, String callbackName, String callbackId) {
        mBridge.getMessageQueue().addPluginResult(pluginResult, callbackName, callbackId);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (mPluginManager != null) {
            mPluginManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void loadUrl(String url) {
    }

    public void loadUrl(String url, Map<String, String> headers) {
    }

    public void goBack() {
    }

    public void goForward() {
    }

    protected void syncCurrentState() {
    }

    public void resume() {
        if (mPluginManager != null) {
            mPluginManager.onResume(true);
        }
    }

    public void pause() {
        if (mPluginManager != null) {
            mPluginManager.onPause(true);
        }
    }

    public void destroy() {
        if (mPluginManager != null) {
            mPluginManager.onDestroy();
        }
    }

    public void onReload() {
    }

    public void onStopLoading() {
    }

    @Override
    public Activity getActivity() {
        return mContext;
    }

    @Override
    public void onReceivedTitle(String title) {
        mCurrentState.mTitle = title;
    }

    @Override
    public void onProgressChanged(int newProgress) {
    }

    /**
     * A new page drops the results queued for the old one and resets the plugins.
     */
    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        mCurrentState.mUrl = url;
        mCurrentState.mFavicon = favicon;
        if (mBridge != null) {
            mBridge.reset(url);
            mPluginManager.onReset();
        }
    }
}
