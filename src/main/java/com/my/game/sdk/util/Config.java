package com.my.game.sdk.util;

/**
 * Server addresses. Each is a setting: the system property named beside it, when set, replaces
 * the default (the start and the tests point them at the stand-in servers on this machine).
 */
public class Config {

    /**
     * WeChat's exchange of an auth code for an access token (property game.weixin.token.url).
     */
    public static final String APP_WEIXIN_CALLBACK_URL = System.getProperty("game.weixin.token.url",
            "https://api.weixin.qq.com/sns/oauth2/access_token");

    /**
     * The game platform's server (property game.platform.url).
     */
    private static final String PLATFORM_URL = System.getProperty("game.platform.url", "https://pt.examplegame.example");

    public static final String APP_REPORT_DEVICE_INFO_URL = PLATFORM_URL + "/report/device";

    public static final String APP_REPORT_INSTALLED_APP_URL = PLATFORM_URL + "/report/installed";
}
