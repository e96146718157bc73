/*
 * Gson-mapped page description: a page type, whether the back button is overridden (off by
 * default), and the content to display.
 */
package com.my.game.sdk.plugin.ext.info;

import com.google.gson.annotations.SerializedName;

public class PageInfo {
    /**
     * 页面类型
     */
    @SerializedName("pageType")
    public String pageType = "";
    /**
     * 是否覆盖返回键（默认为否）
     */
    @SerializedName("overBackButton")
    public boolean overBackButton = false;
    /**
     * 需要显示的内容
     */
    @SerializedName("display")
    public String display = "";

}
