/*
 * Copies a system-core response's MIME type, encoding, status, reason, headers and data into a new
 * X5 response, so that an X5 client can return it.
 */
package com.my.game.sdk.browser.x5webview;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * Turns an android.webkit response into an X5 one; null stays null.
 */
public class WebResourceResponseAdapter {

    public static WebResourceResponse adapter(android.webkit.WebResourceResponse response) {
        if (response == null) {
            return null;
        }
        return new WebResourceResponse(response.getMimeType(), response.getEncoding(),
                response.getStatusCode(), response.getReasonPhrase(),
                response.getResponseHeaders(), response.getData());
    }
}
