/*
 * Wraps an X5 web resource request so that code written against android.webkit.WebResourceRequest
 * can read it. The static adapter builds the wrapper, and each getter passes straight through to
 * the held X5 request.
 */
package com.my.game.sdk.browser.x5webview;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

import java.util.Map;

/**
 * Shows an X5 request as an android.webkit one; null stays null.
 */
public class WebResourceRequestAdapter implements android.webkit.WebResourceRequest {

    private final WebResourceRequest mRequest;

    /**
     * Private, so wrappers come only from adapter, which never wraps null and keeps mRequest
     * non-null.
     */
    private WebResourceRequestAdapter(WebResourceRequest request) {
        mRequest = request;
    }

    public static android.webkit.WebResourceRequest adapter(WebResourceRequest request) {
        return request == null ? null : new WebResourceRequestAdapter(request);
    }

    @Override
    public Uri getUrl() {
        return mRequest.getUrl();
    }

    @Override
    public boolean isForMainFrame() {
        return mRequest.isForMainFrame();
    }

    @Override
    public boolean isRedirect() {
        return mRequest.isRedirect();
    }

    @Override
    public boolean hasGesture() {
        return mRequest.hasGesture();
    }

    @Override
    public String getMethod() {
        return mRequest.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return mRequest.getRequestHeaders();
    }
}
