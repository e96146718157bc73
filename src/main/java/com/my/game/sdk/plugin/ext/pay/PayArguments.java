/*
 * Gson-mapped pair: a payment type and its payment data kept as one string.
 */
package com.my.game.sdk.plugin.ext.pay;

import com.google.gson.annotations.SerializedName;

public class PayArguments {
    @SerializedName("payType")
    public String payType;

    @SerializedName("payData")
    public String payData;
}
