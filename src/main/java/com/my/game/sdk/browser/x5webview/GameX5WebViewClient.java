package com.my.game.sdk.browser.x5webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import com.my.game.sdk.browser.base.GameWebViewDelegate;
import com.my.game.sdk.browser.utils.UrlHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class GameX5WebViewClient extends WebViewClient {
    public static final String ASSETS_PREFIX = "res";
    private GameWebViewDelegate mWebViewDelegate;

    public GameX5WebViewClient(GameWebViewDelegate delegate) {
        super();
        mWebViewDelegate = delegate;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.e("TEST","url:"+url);
        // UrlHandler gets the first decision, and a true result ends handling without loading
        // anything.
        if(UrlHandler.shouldOverrideUrlLoading(mWebViewDelegate.getActivity(),url))
            return true;
        if (!TextUtils.isEmpty(url) && (url.toLowerCase().startsWith("http://")
                || url.toLowerCase().startsWith("https://"))) {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            // The page being left is sent as Referer, and returning true tells the engine that
            // this load has been taken over.
            extraHeaders.put("Referer", view.getUrl());
            view.loadUrl(url,extraHeaders);
            return true;
        }

        if(!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("weixin://"))
        {
            // If no app handles the scheme, startActivity throws; the exception is ignored and the
            // URL is still reported as handled.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                mWebViewDelegate.getActivity().startActivity(intent);
            }catch (Exception e){}

            return true;
        }
        if(!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("mqqopensdkapi://"))
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                // These schemes are started for a result, each with its own request code.
                mWebViewDelegate.getActivity().startActivityForResult(intent,10001);
            }catch (Exception e){}

            return true;
        }
        if(!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("wtloginmqq://"))
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                mWebViewDelegate.getActivity().startActivityForResult(intent,10002);
            }catch (Exception e){}
            return true;
        }
        // Other schemes, and null or empty URLs, end up here: the view loads the URL itself and
        // the delegate's answer becomes the return value.
        view.loadUrl(url);

        return mWebViewDelegate.shouldOverrideUrlLoading(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mWebViewDelegate.onPageStarted(url, favicon);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Each URL is looked up through the WebViewCacheInterceptorInst singleton, and
        // WebResourceResponseAdapter converts the result to the X5 response type.
        return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(url));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The X5 request object is first adapted to the interceptor's request type, then handled
        // like the URL-only overload.
        return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(WebResourceRequestAdapter.adapter(request)));
    }
}
