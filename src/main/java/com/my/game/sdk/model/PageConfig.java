/*
 * Page settings read by Gson: a page type, a back-button flag that defaults to false, and a
 * display value.
 */
package com.my.game.sdk.model;

import com.google.gson.annotations.SerializedName;

public class PageConfig {
    @SerializedName("pageType")
    public String pageType = "";

    @SerializedName("overBackButton")
    public boolean overBackButton = false;

    @SerializedName("display")
    public String display = "";
}
