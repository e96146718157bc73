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
}
