package com.my.game.sdk.util;

public class Const {
    /**
     * Core type of a micro client that runs the Crosswalk (XWalk) web view.
     */
    public static final String MC_CORE_TYPE_XWALK = "xwalk";
}
