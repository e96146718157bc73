/*
 * Holds a login type and an extra-data string, mapped by Gson from "type" and "extData".
 */
package com.my.game.sdk.plugin.ext.login;

import com.google.gson.annotations.SerializedName;

public class SSOLoginExtArguments {
    @SerializedName("type")
    public String type;
    @SerializedName("extData")
    public String extData;
}
