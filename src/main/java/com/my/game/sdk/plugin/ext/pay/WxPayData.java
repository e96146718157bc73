package com.my.game.sdk.plugin.ext.pay;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped WeChat pay order, as the game's server signed it for the app.
 */
public class WxPayData {
    @SerializedName("partnerid")
    public String partnerid;

    @SerializedName("prepayid")
    public String prepayid;

    @SerializedName("noncestr")
    public String noncestr;

    @SerializedName("timestamp")
    public long timestamp;

    @SerializedName("sign")
    public String sign;
}
