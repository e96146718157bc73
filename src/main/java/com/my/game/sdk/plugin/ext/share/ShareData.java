package com.my.game.sdk.plugin.ext.share;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped share request from the page; type is "wx", "wxtl", "qq" or "weibo".
 */
public class ShareData {
    @SerializedName("type")
    public String type;

    @SerializedName("url")
    public String url;

    @SerializedName("title")
    public String title;

    @SerializedName("message")
    public String message;

    @SerializedName("img_url")
    public String img_url;
}
