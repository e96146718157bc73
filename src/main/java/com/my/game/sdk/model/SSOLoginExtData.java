/*
 * Pair of id and key strings for login extra data, both empty by default.
 */
package com.my.game.sdk.model;

import com.google.gson.annotations.SerializedName;

public class SSOLoginExtData {
    @SerializedName("id")
    public String id = "";

    @SerializedName("key")
    public String key = "";
}
