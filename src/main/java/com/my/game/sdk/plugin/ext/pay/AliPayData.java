/*
 * Gson-mapped fields of an Alipay order. description, subject and orderno start as empty strings,
 * so JSON lacking them leaves "" rather than null. The other fields keep Java defaults such as
 * null or 0.
 */
package com.my.game.sdk.plugin.ext.pay;

import com.google.gson.annotations.SerializedName;

public class AliPayData {
    @SerializedName("total_fee")
    public double total_fee;

    @SerializedName("signature")
    public String signature;

    @SerializedName("description")
    public String description = "";

    @SerializedName("subject")
    public String subject = "";

    @SerializedName("orderno")
    public String orderno = "";

    @SerializedName("app_key")
    public String app_key;

    @SerializedName("timestamp")
    public long timestamp;

    @SerializedName("open_id")
    public String open_id;

}
