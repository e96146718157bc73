/*
 * Gson-mapped description of a micro client: its version, SDK version, core type, name, game id
 * and app id. Every field defaults to an empty string.
 */
package com.my.game.sdk.model;

import com.google.gson.annotations.SerializedName;

public class MicroClientInfo {
    @SerializedName("mcVersion")
    public String mcVersion = "";

    @SerializedName("sdkVersion")
    public String sdkVersion = "";

    @SerializedName("mcCoreType")
    public String mcCoreType = "";

    @SerializedName("mcName")
    public String mcName = "";

    @SerializedName("mcGameId")
    public String mcGameId = "";

    @SerializedName("mcAppId")
    public String mcAppId = "";
}
