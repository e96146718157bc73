/*
 * Gson-mapped game record of a numeric id plus url, display, name and logo strings; JSON that
 * lacks a key leaves zero or an empty string rather than null.
 */
package com.my.game.sdk.plugin.ext.info;

import com.google.gson.annotations.SerializedName;

public class GameInfo {
    /**
     * 游戏appid
     */
    @SerializedName("gameId")
    public int gameId = 0;
    /**
     * 游戏地址
     */
    @SerializedName("gameUrl")
    public String gameUrl = "";
    @SerializedName("gameDisplay")
    public String gameDisplay = "";
    /**
     * 游戏名称
     */
    @SerializedName("gameName")
    public String gameName = "";
    @SerializedName("gameLogo")
    public String gameLogo = "";
}
