/*
 * Gson-mapped game entry holding an id, URL, display value, name and logo. Missing keys leave
 * gameId at 0 and the strings empty.
 */
package com.my.game.sdk.model;

import com.google.gson.annotations.SerializedName;

public class GameInfo {

    @SerializedName("gameId")
    public int gameId = 0;

    @SerializedName("gameUrl")
    public String gameUrl = "";

    @SerializedName("gameDisplay")
    public String gameDisplay = "";

    @SerializedName("gameName")
    public String gameName = "";

    @SerializedName("gameLogo")
    public String gameLogo = "";
}
