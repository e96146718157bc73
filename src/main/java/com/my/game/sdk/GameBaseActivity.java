/*
 * Hosts a game page in a full-screen web view and connects it to a fixed set of native plugins and
 * to Android lifecycle and key events. onCreate registers the activity with GameSDKAndroid so
 * plugin results can be routed back here. The first loadUrl or postMessage call builds the web
 * view, the plugins and the view tree. A splash image is added when the views are built; loadUrl
 * removes it at once, otherwise a message sent 2.5 seconds later does. Keys, lifecycle callbacks
 * and activity results are forwarded to the web view, and onNewIntent reloads the page when a QQ
 * scheme link for the same host arrives.
 */
package com.my.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.my.game.sdk.browser.GameInterface;
import com.my.game.sdk.browser.base.GameBaseFactory;
import com.my.game.sdk.browser.base.GameWebView;
import com.my.game.sdk.browser.x5webview.GameX5ViewFactory;
import com.my.game.sdk.plugin.core.GamePluginEntry;
import com.my.game.sdk.plugin.core.GamePluginResult;
import com.my.game.sdk.util.CommonUtils;

import java.util.ArrayList;

public class GameBaseActivity extends Activity implements GameInterface {

    /**
     * Message code the handler reacts to; its value only has to differ from any other what code
     * sent to mHandler.
     */
    private static final int DISSMISS_SPLASH = 100;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long mLastClickTime;
    /**
     * Stays null until init runs, which is why most callbacks check it first.
     */
    protected GameWebView appView;
    /**
     * Filled in loadConfig from onCreate, before init hands the list to the web view's plugin
     * setup.
     */
    protected ArrayList<GamePluginEntry> pluginEntries;
    private PopupWindow mPopupWindow;
    private FrameLayout root;
    private ImageView mSplashImageView;
    // host of the game's page, the first one loaded; the QQ login scheme only brings the user back to it
    private String mGameHost;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * the delayed splash removal runs on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DISSMISS_SPLASH) {
                dismissSplashView();
            }
        }
    };


    /**
     * Lets dismissSplashView act once per shown splash, whether loadUrl or the delayed message
     * gets there first.
     */
    private boolean mSplashShowing = false;


    /**
     * loadConfig must run before init reads pluginEntries, and requestFeature has to come before
     * any content is set, which only happens later in createViews.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadConfig();
        GameSDKAndroid.initWithGameActivity(this);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        CommonUtils.getDeviceOaid(this);
    }

    /**
     * Each entry pairs a service name with the class implementing it; all nine pass true as the
     * third argument.
     */
    private void loadConfig() {
        pluginEntries = new ArrayList<>();
        pluginEntries.add(new GamePluginEntry("App", "com.my.game.sdk.plugin.GameAppPlugin", true));
        pluginEntries.add(new GamePluginEntry("Pay", "com.my.game.sdk.plugin.GamePayPlugin", true));
        pluginEntries.add(new GamePluginEntry("Login", "com.my.game.sdk.plugin.GameLoginPlugin", true));
        pluginEntries.add(new GamePluginEntry("Info", "com.my.game.sdk.plugin.GameInfoPlugin", true));
        pluginEntries.add(new GamePluginEntry("ShortCut", "com.my.game.sdk.plugin.GameShortCutPlugin", true));
        pluginEntries.add(new GamePluginEntry("Share", "com.my.game.sdk.plugin.GameSharePlugin", true));
        pluginEntries.add(new GamePluginEntry("SSOLogin", "com.my.game.sdk.plugin.GameSSOLoginPlugin", true));
        pluginEntries.add(new GamePluginEntry("MC", "com.my.game.sdk.plugin.GameMCPlugin", true));
        pluginEntries.add(new GamePluginEntry("Report", "com.my.game.sdk.plugin.GameReportPlugin", true));

    }


    /**
     * The core type, title flag and host are used only on the first call, when appView is null;
     * later calls, such as the reload from onNewIntent, reuse the existing view and post the two
     * report messages and the third-party init messages again.
     */
    public void loadUrl(String url, GameBaseFactory.GameCoreType gameCoreType, boolean showTitle) {
        if (appView == null) {
            init(gameCoreType, showTitle);
            mGameHost = Uri.parse(url).getHost();
        }
        dismissSplashView();
        appView.loadUrl(url);
        appView.postMessage("reportDeviceInfo", null);
        appView.postMessage("reportInstallapp", null);
        initThirdSdk();
    }


    /**
     * Posting before any loadUrl builds an X5 view without a title, and because only loadUrl
     * records mGameHost, the host then stays null and onNewIntent will not match.
     */
    public void postMessage(String action, Object data) {
        if (appView == null) {
            init(GameBaseFactory.GameCoreType.X5_WEB_VIEW, false);
        }
        appView.postMessage(action, data);
    }

    private void init(GameBaseFactory.GameCoreType webViewType, boolean showTitle) {
        // The web view is created only in the X5 branch.
        if (webViewType == GameBaseFactory.GameCoreType.SYSTEM_WEB_VIEW) {
        } else if (webViewType == GameBaseFactory.GameCoreType.XWALK_WEB_VIEW) {

        } else if (webViewType == GameBaseFactory.GameCoreType.X5_WEB_VIEW) {
            GameX5ViewFactory factory = new GameX5ViewFactory(this);
            appView = factory.createWebView(webViewType, showTitle);
        }
        // Set the plugin manager
        if (appView.mPluginManager == null) {
            appView.initPlugins(this, pluginEntries);
        }
        createViews();
        // Plugin init runs last, after the content view and splash are in place.
        if (appView.mPluginManager != null) {
            appView.mPluginManager.init();
        }
    }

    /**
     * A FrameLayout stacks its children, so the splash added after the web content is drawn on top
     * of it.
     */
    private void createViews() {
        root = new FrameLayout(this);
        root.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout mainContentView = appView.getMainContentView();
        mainContentView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A View can have only one parent, and addView throws if it is still attached elsewhere,
        // so it is detached first.
        ViewParent parent = mainContentView.getParent();
        if (parent != null && parent != root) {
            ViewGroup vg = (ViewGroup) parent;
            vg.removeView(mainContentView);
        }
        root.addView(mainContentView);
        setContentView(root);
        showSplashView();
        root.setBackgroundColor(Color.BLACK);
        // 延迟隐藏启动页
        mHandler.sendEmptyMessageDelayed(DISSMISS_SPLASH, 2500);
    }

    private void showSplashView() {
        mSplashImageView = new ImageView(this);
        // The drawable is resolved by name at runtime from the application's package rather than
        // through a compile-time resource constant.
        mSplashImageView.setImageResource(getResources().getIdentifier("load_page", "drawable", getActivity().getApplication().getPackageName()));
        mSplashImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSplashImageView.setLayoutParams(lp);
        root.addView(mSplashImageView);
        mSplashShowing = true;
    }

    /**
     * Hiding and removing the view, then clearing the flag, lets a later showSplashView add a
     * fresh splash.
     */
    private void dismissSplashView() {
        if (mSplashImageView != null && mSplashShowing) {
            mSplashImageView.setVisibility(View.GONE);
            root.removeView(mSplashImageView);
            mSplashShowing = false;
        }
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Only "close_app" is acted on; every id returns null.
     */
    public Object onMessage(String id, Object data) {
        if ("close_app".equals(id)) {
            onCloseApp();
        }
        return null;
    }

    /**
     * Called when a plugin returns a result.
     *
     * @param service         String containing the service that the result is intended for
     * @param pluginResult    The result object from the plugin
     */
    public void onPostResult(String service, GamePluginResult pluginResult) {
        // Results that arrive before init has created the web view are dropped.
        if (appView != null) {
            appView.onPostResult(service, pluginResult);
        }
    }

    public void onReload() {
        appView.onReload();
    }

    protected void onResume() {
        if (this.appView != null) {
            this.appView.resume();
        }
        // Analytics lifecycle calls are made only when a TT app id is configured; the same check
        // guards onPause.
        if (!TextUtils.isEmpty(BuildConfig.TT_APP_ID)) {
            AppLog.onResume(this);
        }
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onPause() {
        if (this.appView != null) {
            this.appView.pause();
        }
        if (!TextUtils.isEmpty(BuildConfig.TT_APP_ID)) {
            AppLog.onPause(this);
        }
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        if (this.appView != null) {
            this.appView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Back is always consumed: if the page answers Boolean.TRUE to shouldOverBackButton it gets a
     * backButton message, otherwise two presses within 2000 ms close the app, e.g. presses at 0
     * and 1500 ms close, but presses at 0 and 2500 ms just show the toast again. The other keys
     * are forwarded to the page and still passed to super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (appView != null && Boolean.TRUE.equals(appView.postMessage("shouldOverBackButton", null))) {
                appView.postMessage("backButton", null);
            } else if (System.currentTimeMillis() - mLastClickTime > 2000) {
                mLastClickTime = System.currentTimeMillis();
                Toast.makeText(this, "再按一次关闭游戏", Toast.LENGTH_SHORT).show();
            } else {
                // Without a web view the second press is swallowed and the app stays open.
                if (appView != null) {
                    onCloseApp();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (appView != null) {
                appView.postMessage("menuButton", null);
            }
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            if (appView != null) {
                appView.postMessage("searchButton", null);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (appView != null) {
                appView.postMessage("volumeButton", "up");
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (appView != null) {
                appView.postMessage("volumeButton", "down");
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with,
     * the resultCode it returned, and any additional data from it.
     *
     * @param requestCode The request code originally supplied to startActivityForResult(),
     *                    allowing you to identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param intent      An Intent, which can return result data to the caller (various data can be
     *                    attached to Intent "extras").
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (appView != null) {
            appView.onActivityResult(requestCode, resultCode, intent);
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri incomingUri = intent.getData();
        if (incomingUri != null) {
            String url = incomingUri.toString();
            if (!TextUtils.isEmpty(url) && url.startsWith(GameSDKAndroid.getGameQQScheme())
                    && mGameHost != null && mGameHost.equals(incomingUri.getHost())) {
                url = url.replace(GameSDKAndroid.getGameQQScheme() + "://", "https://");
                loadUrl(url, GameBaseFactory.GameCoreType.X5_WEB_VIEW, false);
            }
        }
    }

    /**
     * After finishing, the activity kills its own process, so nothing after this call in the
     * caller should be relied on.
     */
    public void onCloseApp() {
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * Tells the page to start each third-party SDK whose app id is configured; called only from
     * loadUrl, after appView exists.
     */
    public void initThirdSdk() {
        if (!TextUtils.isEmpty(BuildConfig.TT_APP_ID)) {
            appView.postMessage("postInitToutiao",null);
        }
        if (!TextUtils.isEmpty(BuildConfig.GDT_APP_ID)) {
            appView.postMessage("postInitGDT",null);
        }
    }
}
