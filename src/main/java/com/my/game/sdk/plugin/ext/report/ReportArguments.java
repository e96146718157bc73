/*
 * Gson-mapped report request: an action type, empty by default, plus its action data.
 */
package com.my.game.sdk.plugin.ext.report;

import com.google.gson.annotations.SerializedName;

public class ReportArguments {

    @SerializedName("actionType")
    public String actionType = "";

    @SerializedName("actionData")
    public String actionData;
}
