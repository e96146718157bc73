/*
 * Payment order data mapped by Gson. Missing keys leave timestamp and total_fee at 0 and app_key,
 * open_id and signature at null. Gson skips null fields when writing unless it is configured to
 * serialize nulls.
 */
package com.my.game.sdk.model;

import com.google.gson.annotations.SerializedName;

public class PayData {

    @SerializedName("orderno")
    public String orderno = "";

    @SerializedName("timestamp")
    public long timestamp;

    @SerializedName("app_key")
    public String app_key;

    @SerializedName("open_id")
    public String open_id;

    @SerializedName("signature")
    public String signature;

    @SerializedName("total_fee")
    public double total_fee;

    @SerializedName("subject")
    public String subject = "";

    @SerializedName("description")
    public String description = "";
}
