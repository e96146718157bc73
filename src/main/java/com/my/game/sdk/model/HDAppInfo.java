/*
 * Holder for an app's name, package and version, which Gson maps to the one-letter keys n, p and
 * v.
 */
package com.my.game.sdk.model;

import com.google.gson.annotations.SerializedName;

public class HDAppInfo {

    @SerializedName("n")
    public String appname = "";

    @SerializedName("p")
    public String apppackage = "";

    @SerializedName("v")
    public String appversion = "";
}
