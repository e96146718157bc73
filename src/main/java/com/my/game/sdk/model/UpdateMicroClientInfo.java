/*
 * Update notice for a micro client: a force flag that defaults to false, a version, a download
 * URL, and a core type that stays null when absent.
 */
package com.my.game.sdk.model;

import com.google.gson.annotations.SerializedName;

public class UpdateMicroClientInfo {
    @SerializedName("isForce")
    public boolean isForce;

    @SerializedName("mcVersion")
    public String mcVersion = "";

    @SerializedName("mcUrl")
    public String mcUrl = "";

    @SerializedName("mcCoreType")
    public String mcCoreType;
}
