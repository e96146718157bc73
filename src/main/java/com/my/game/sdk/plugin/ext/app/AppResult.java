/*
 * Plugin result carrying a plain string payload, which it returns unencoded as its packaged
 * result.
 */
package com.my.game.sdk.plugin.ext.app;

import com.my.game.sdk.plugin.core.GamePluginResult;

public class AppResult extends GamePluginResult {

    public AppResult(Status status, String string) {
        super(status, "", "", string);
    }

    @Override
    public String getPackageResultStr() {

        return getStrData();
    }

}
