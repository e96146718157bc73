/*
 * Payment result with a success flag, a pay name and an amount. Both strings stay null if absent.
 */
package com.my.game.sdk.model;

import com.google.gson.annotations.SerializedName;

public class YouyiPayData {
    @SerializedName("isSuccess")
    public boolean isSuccess;

    @SerializedName("payName")
    public String payName;

    @SerializedName("amount")
    public String amount;

}
