/*
 * Stand-in for the Toutiao (ByteDance) AppLog SDK's start settings; the SDK is an ad and analytics
 * service, not served by any registry. It keeps what it is given for AppLog.init to log.
 */
package com.bytedance.applog;

public class InitConfig {
    final String appId;
    final String channel;
    ILogger logger;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setEnablePlay(boolean enablePlay) {
    }

    public void setAutoStart(boolean autoStart) {
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }
}
