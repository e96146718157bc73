/*
 * Carries one call's callback id and optional callback name and hands each plugin result, with
 * both, to the web view's sendPluginResult.
 */
package com.my.game.sdk.plugin.core;

import com.my.game.sdk.browser.base.GameWebView;

/**
 * The context of a plugin call; it sends the plugin results back to JS
 * through the WebView.
 */
public class GamePluginCallbackContext {
	private static final String TAG = "GamePluginCallbackContext";
	private String mCallbackId;
	private GameWebView mWebView;
	private int changeThreads;
	private boolean isFinished;
	private String mCallbackName;

	public GamePluginCallbackContext(String callbackId, GameWebView webView) {
		this.mCallbackId = callbackId;
		this.mWebView = webView;
	}

	/**
	 * This form sets the name that JS results are delivered to; the two-argument form leaves it
	 * null.
	 */
	public GamePluginCallbackContext(String callbackId, GameWebView webView, String callbackName) {
		this(callbackId, webView);
		this.mCallbackName = callbackName;
	}

	public String getCallbackName() {
		return mCallbackName;
	}

	public void setCallbackName(String callbackName) {
		this.mCallbackName = callbackName;
	}

	public boolean isFinished() {
		return isFinished;
	}

	public boolean isChangeingThreads() {
		return changeThreads > 0;
	}

	public String getCallbackId() {
		return mCallbackId;
	}

	public void sendPluginResult(GamePluginResult pluginResult) {
		// Locking on this context serializes results sent from several threads and keeps the
		// finished check and the send together.
		synchronized (this) {
			if (isFinished) {
				return;
			}
			mWebView.sendPluginResult(pluginResult, mCallbackName, mCallbackId);
		}
	}

}
