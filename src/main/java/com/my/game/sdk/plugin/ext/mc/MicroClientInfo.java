/*
 * Plain Gson-mapped record of a micro client's descriptive strings. Each @SerializedName key
 * matches its field name, so renaming a Java field leaves the JSON key unchanged.
 */
package com.my.game.sdk.plugin.ext.mc;

import com.google.gson.annotations.SerializedName;

public class MicroClientInfo {

    @SerializedName("mc_name")
    public String mc_name;
    @SerializedName("mc_version")
    public String mc_version;
    @SerializedName("mc_cpu")
    public String mc_cpu;
    @SerializedName("mc_core_type")
    public String mc_core_type;
    @SerializedName("sdk_version")
    public String sdk_version;
    @SerializedName("mc_game_id")
    public String mc_game_id;
    @SerializedName("mc_app_id")
    public String mc_app_id;

}
