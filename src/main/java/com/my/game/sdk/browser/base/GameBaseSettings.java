package com.my.game.sdk.browser.base;

/**
 * Settings of a web view core; each core applies its own in these steps.
 */
public abstract class GameBaseSettings {

    public void syncSettings() {
    }

    public void syncStaticSettings() {
    }

    public void syncSharedSettings() {
    }

    public void onSettingsChanged() {
    }
}
