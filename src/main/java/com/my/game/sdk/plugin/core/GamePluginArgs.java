package com.my.game.sdk.plugin.core;

import org.json.JSONArray;

/**
 * The JSON array arguments of a call, as a plugin's execute receives them.
 */
public class GamePluginArgs {
    private final JSONArray mArgs;

    public GamePluginArgs(JSONArray args) {
        mArgs = args;
    }
}
