/*
 * Wraps an X5 WebView inside the base GameWebView's content container and forwards the base
 * class's navigation, lifecycle and state calls to it. The constructor calls initWebView, which
 * creates the view and sets isInitialized, and most forwarding methods first check
 * isWebViewInitComplete. onHandleClearCache wipes the cache, cookies, form data and on-disk
 * databases. Depending on its flags, it then reloads the page without the cache or tears the page
 * down and asks the activity to close. exposeJsInterface publishes a GameExposedJsApi backed by
 * mBridge to page scripts.
 */
package com.my.game.sdk.browser.x5webview;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.my.game.sdk.browser.base.GameWebView;
import com.my.game.sdk.plugin.GameExposedJsApi;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewDatabase;

import java.io.File;
import java.util.Map;

public class GameX5WebView extends GameWebView {
    public static final String TAG = GameX5WebView.class.getSimpleName();
    private WebView mX5WebView;
    /**
     * Set only at the end of initWebView. Together with a non-null mX5WebView, it gates the
     * navigation and lifecycle forwarding.
     */
    private boolean isInitialized = false;
    private final static String APP_CACHE_DIRNAME = "/webcache"; // WEB缓存目录

    public GameX5WebView(Activity context, boolean swipeEnable) {
        super(context, swipeEnable);
        initWebView();
    }

    @Override
    public void initWebView() {
        // The view is built on the Activity passed to the constructor and sized with
        // COVER_SCREEN_PARAMS inside mMainContentView.
        mX5WebView = new WebView(mContext);
        mX5WebView.setLayoutParams(GameWebView.COVER_SCREEN_PARAMS);
        mMainContentView.addView(mX5WebView);
        isInitialized = true;
    }

    @Override
    public void onHandleClearCache(boolean clear, boolean quit) {
            // The four clearing steps run on every call, whatever the flags. An exception skips
            // the remaining steps in this block but not the reload or quit handling below.
            try{
                clearCache();
                clearCookie();
                clearFormData();
                clearDatabaseFile();
            }catch(Exception e){
                e.printStackTrace();
            }

        if (clear && mX5WebView != null) {
            // Switching to LOAD_NO_CACHE before reloading the current URL makes the page load
            // bypass the cache. The mode stays set for later loads as well.
            mX5WebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mX5WebView.loadUrl(mX5WebView.getUrl());
        }

        if (quit && mX5WebView != null) {
            // Both clients are detached first, so later page events no longer reach this object.
            // The close_app message is then sent to the activity interface.
            mX5WebView.setWebChromeClient(null);
            mX5WebView.setWebViewClient(null);
            mX5WebView.getSettings().setJavaScriptEnabled(false);
            mX5WebView.clearCache(true);
            mActivityInterface.onMessage("close_app", null);
        }
    }

    public void exposeJsInterface() {
        if (mX5WebView != null) {
            // Pages see the GameExposedJsApi object under the global name AppExt. It is added only
            // if initWebView has already created the view.
            mX5WebView.addJavascriptInterface(new GameExposedJsApi(mBridge), "AppExt");
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
    }

    @Override
    public void loadUrl(String url) {
        // A null or empty URL returns here, before either the base class or the X5 view sees it.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        super.loadUrl(url);
        if (mX5WebView != null) {
            mX5WebView.loadUrl(url);
        }
    }


    @Override
    public boolean isWebViewInitComplete() {
        // Becomes true only once initWebView has created the view and set the flag.
        return isInitialized && mX5WebView != null;
    }

    @Override
    public boolean canGoBack() {
        return isWebViewInitComplete() && mX5WebView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return isWebViewInitComplete() && mX5WebView.canGoForward();
    }

    @Override
    public boolean onJsConfirm(String url, String message, String defaultValue,
                               JsResult result) {
        // Returning false leaves confirm dialogs to the caller's default handling.
        return false;
    }

	@Override
    public void goBack() {
        super.goBack();
        if (isWebViewInitComplete()) {
            mX5WebView.goBack();
        }
    }

    @Override
    public void goForward() {
        super.goForward();
        if (isWebViewInitComplete()) {
            mX5WebView.goForward();
        }
    }

    @Override
    protected void syncCurrentState() {
        super.syncCurrentState();
        if (isWebViewInitComplete()) {
            mCurrentState.mUrl = mX5WebView.getUrl();
            // A null URL, for example before any page has loaded, becomes an empty string, so
            // readers of mUrl need no null check. mOriginalUrl, mTitle and mFavicon can still be
            // null.
            if(mCurrentState.mUrl == null)
            {
                mCurrentState.mUrl = "";
            }
            mCurrentState.mOriginalUrl = mX5WebView.getOriginalUrl();
            mCurrentState.mTitle = mX5WebView.getTitle(); // use getTitle
            mCurrentState.mFavicon = mX5WebView.getFavicon();
        }
    }

    @Override
    public void resume() {
        super.resume();
        // onResume and onPause are forwarded only on API levels strictly above HONEYCOMB.
        if (isWebViewInitComplete() && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            mX5WebView.onResume();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (isWebViewInitComplete() && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            mX5WebView.onPause();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (isWebViewInitComplete()) {
            mX5WebView.destroy();
        }
    }

    @Override
    public void onReload() {
        super.onReload();
        if (mX5WebView != null) {
            mX5WebView.reload();
        }
    }

    @Override
    public void onStopLoading() {
        super.onStopLoading();
        mX5WebView.stopLoading();
    }

    public WebView getWebView() {
        return mX5WebView;
    }

	private void clearCache(){
        if (mX5WebView != null) {
            mX5WebView.clearCache(true);
        }
    }

    @SuppressWarnings("deprecation")
    private void clearCookie(){
        // The sync manager is created before getInstance is called on it, and the final sync
        // flushes the cookie removal.
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    @SuppressWarnings("deprecation")
    private void clearFormData(){
        WebViewDatabase.getInstance(mContext).clearFormData();
        mX5WebView.clearFormData();
    }

    private void clearDatabaseFile() {
        try {
            // Failures while deleting the two database files are ignored, and the finally block
            // still removes the cache directories.
            mContext.deleteDatabase("webview.db");
            mContext.deleteDatabase("webviewCache.db");
        }catch (Exception e) {
        }finally {
                // Two directories are removed: webviewCache under the cache dir, and
                // APP_CACHE_DIRNAME (/webcache) under the files dir.
                File appCacheDir = new File(mContext.getCacheDir().getAbsolutePath() + "/webviewCache");
                if (appCacheDir.exists()) {
                    deleteFile(appCacheDir);
                }
                appCacheDir = new File(mContext.getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME);
                if (appCacheDir.exists()) {
                    deleteFile(appCacheDir);
                }
        }
    }

    /**
     * Deletes depth first: a directory's children are removed recursively before the directory
     * itself, because File.delete does not remove a non-empty directory. A file that does not
     * exist is left alone.
     */
    public void deleteFile(File file) {
        if (file.exists()) {//判断文件是否存在
            if (file.isFile()) {//判断是否是文件
                file.delete();//删除文件
            } else if (file.isDirectory()) {//否则如果它是一个目录
                File[] files = file.listFiles();//声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) {//遍历目录下所有的文件
                    this.deleteFile(files[i]);//把每个文件用这个方法进行迭代
                }
            }
            file.delete();//删除文件夹
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // Always returns true, so every URL counts as handled. A non-empty URL is loaded in this
        // same X5 view.
        if(!TextUtils.isEmpty(url))
        {
            mX5WebView.loadUrl(url);
        }

        return true;
    }
}
