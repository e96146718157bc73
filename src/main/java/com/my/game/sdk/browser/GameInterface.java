package com.my.game.sdk.browser;

import android.app.Activity;

import com.my.game.sdk.plugin.core.GamePluginResult;

/**
 * What the web view, its plugins and the message queue ask of the activity that hosts the game.
 */
public interface GameInterface {

    Activity getActivity();

    /**
     * Asked before the plugins when a message is posted; a non-null answer stops it there.
     */
    Object onMessage(String id, Object data);

    /**
     * A result that a handler posts outside of a call, handed on to the plugins.
     */
    void onPostResult(String service, GamePluginResult pluginResult);

    void onCloseApp();

    void onReload();
}
