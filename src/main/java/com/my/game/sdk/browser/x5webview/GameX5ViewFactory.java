/*
 * Builds the X5-backed GameWebView. createWebView handles only the X5 core type: it constructs a
 * GameX5WebView and then configures the inner X5 WebView. That setup hides scrollbars and fading
 * edges, and it rewrites the user agent through getCustomUserAgent. It then applies static
 * settings and then per-view settings through GameX5WebViewSettings. Last, it attaches a chrome
 * client and a view client, and both use the new GameX5WebView as their delegate.
 */
package com.my.game.sdk.browser.x5webview;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.my.game.sdk.browser.base.GameBaseFactory;
import com.my.game.sdk.browser.base.GameWebView;
import com.tencent.smtt.sdk.WebView;

public class GameX5ViewFactory extends GameBaseFactory {
    private static final String TAG = "GameX5ViewFactory";

    public GameX5ViewFactory(Activity context) {
        super(context);
    }

    @Override
    public GameWebView createWebView(GameBaseFactory.GameCoreType coreType, boolean swipeEnable) {
        // Any other core type yields null, so callers must handle a null result.
        if (coreType != GameCoreType.X5_WEB_VIEW) {
            return null;
        }
        GameX5WebView webView = new GameX5WebView(mContext, swipeEnable);
        initX5WebViewSettings(webView);
        return webView;
    }

    @Override
    public GameWebView createSubView(GameCoreType coreType) {
        return super.createSubView(coreType);
    }

    @Override
    public String getCustomUserAgent(String oldAgent) {
        return super.getCustomUserAgent(oldAgent);
    }

    private void initX5WebViewSettings(GameX5WebView x5WebView) {
        WebView x5Webview = x5WebView.getWebView();
        if (x5Webview != null) {
            x5Webview.setScrollbarFadingEnabled(false);
            x5Webview.setVerticalScrollBarEnabled(false);
            x5Webview.setHorizontalFadingEdgeEnabled(false);
            x5Webview.setVerticalFadingEdgeEnabled(false);
            x5Webview.setHorizontalScrollBarEnabled(false);
            GameX5WebViewSettings settings = new GameX5WebViewSettings(x5WebView.getWebView().getSettings(), mContext);

            // The current user agent is read before it is replaced, so getCustomUserAgent can
            // build the new value from the engine's default one.
            String oldUA = x5WebView.getWebView().getSettings().getUserAgentString();
            x5WebView.getWebView().getSettings().setUserAgent(getCustomUserAgent(oldUA));
            // Static settings are applied first, then syncSettings runs, which turns JavaScript
            // on.
            settings.syncStaticSettings();
            settings.syncSettings();


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // only a debuggable build of the app lets the page be inspected
                WebView.setWebContentsDebuggingEnabled((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            }

            // 设置chromeclient和webviewclient
            GameX5ChromeClient webchromeclient = new GameX5ChromeClient(x5WebView);
            // Both clients take the GameX5WebView itself as delegate, so title, progress,
            // page-start and URL-override events flow back into it.
            GameX5WebViewClient viewclient = new GameX5WebViewClient(x5WebView);
            x5Webview.setWebChromeClient(webchromeclient);
            x5Webview.setWebViewClient(viewclient);
        }
    }
}
