/*
 * Stand-in for the Toutiao (ByteDance) AppLog SDK's logger interface; the SDK is an ad and
 * analytics service, not served by any registry.
 */
package com.bytedance.applog;

public interface ILogger {
    void log(String message, Throwable throwable);
}
