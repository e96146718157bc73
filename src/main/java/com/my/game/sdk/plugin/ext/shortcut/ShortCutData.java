/*
 * Gson-mapped shortcut description with name, target url and logo url, all empty by default.
 */
package com.my.game.sdk.plugin.ext.shortcut;

import com.google.gson.annotations.SerializedName;

public class ShortCutData {
    @SerializedName("name")
    public String name = "";

    @SerializedName("url")
    public String url = "";

    @SerializedName("logoUrl")
    public String logoUrl = "";
}
