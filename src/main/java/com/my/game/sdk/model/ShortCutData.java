/*
 * Shortcut description with a name, a target URL and a logo URL, each defaulting to "".
 */
package com.my.game.sdk.model;

import com.google.gson.annotations.SerializedName;

public class ShortCutData {
    @SerializedName("name")
    public String  name = "";

    @SerializedName("url")
    public String  url = "";

    @SerializedName("logoUrl")
    public String  logoUrl = "";
}
