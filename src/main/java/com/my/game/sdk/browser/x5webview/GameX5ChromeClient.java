/*
 * Forwards the X5 page-title and load-progress callbacks to a GameWebViewDelegate, after the SDK's
 * default handling has run.
 */
package com.my.game.sdk.browser.x5webview;

import com.my.game.sdk.browser.base.GameWebViewDelegate;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class GameX5ChromeClient extends WebChromeClient
{
    private GameWebViewDelegate mDelegate;

    public GameX5ChromeClient(GameWebViewDelegate delegate)
    {
        super();
        // The delegate must not be null, because both callbacks use it without a check; the
        // factory passes the owning GameX5WebView.
        mDelegate = delegate;
    }

    public void onReceivedTitle(WebView view, String title)
    {
        super.onReceivedTitle(view, title);
        mDelegate.onReceivedTitle(title);
    }

    public void onProgressChanged(WebView view, int newProgress)
    {
        super.onProgressChanged(view, newProgress);
        mDelegate.onProgressChanged(newProgress);
    }
}
