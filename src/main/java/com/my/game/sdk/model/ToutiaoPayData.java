/*
 * Payment result mapped by Gson. name, id and type default to "", while amount and channel stay
 * null when their keys are missing.
 */
package com.my.game.sdk.model;

import com.google.gson.annotations.SerializedName;

public class ToutiaoPayData {
    @SerializedName("success")
    public boolean success;

    @SerializedName("name")
    public String  name = "";

    @SerializedName("id")
    public String id = "";

    @SerializedName("type")
    public String type = "";

    @SerializedName("amount")
    public String amount;

    @SerializedName("channel")
    public String channel;

}
