/*
 * Tests the bridge from page to app. Each test launches MainActivity with the permission granted,
 * takes the object the web view registered as AppExt and calls its methods directly, as page
 * script would. Results are read from Robolectric's shadows: started activities, the last URL
 * loaded into the page (the javascript: callbacks), the requested orientation, reload counts,
 * broadcasts, toasts and log lines. The shortcut tests wait for the install broadcast because the
 * icon fetch runs in the background.
 */
package com.my.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.my.game.sdk.plugin.GameExposedJsApi;
import com.my.game.sdk.plugin.GameInfoPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The page's AppExt calls, made as the page makes them on the launched app.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private MainActivity activity;
    private GameExposedJsApi appExt;

    @Before
    public void launch() throws Exception {
        // launch(true) grants the permission and idles past the 100 ms start delay, so the page
        // and its bridge exist by this point.
        activity = AppHost.launch(true).get();
        appExt = AppHost.appExt(activity);
    }

    @Test
    public void goToUrlOpensABrowsableViewAndAnEmptyUrlNothing() throws Exception {
        // An empty URL must start nothing, so the next check sees only the intent from the real
        // URL.
        appExt.goToUrl("");
        assertNull(shadowOf(activity).getNextStartedActivity());

        appExt.goToUrl("https://example.com/news");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(Uri.parse("https://example.com/news"), view.getData());
    }

    @Test
    public void showLoginViewAnswersCancel() throws Exception {
        appExt.showLoginView();

        String js = AppHost.lastLoaded(activity);
        // The callback is already the last URL loaded when showLoginView returns, without idling
        // the looper, and code -1 is the cancel answer.
        assertTrue(js, js.startsWith("javascript:hdJsConn.loginCallback('{"));
        assertTrue(js, js.contains("\"code\":\"-1\""));
    }

    @Test
    public void pageConfigTurnsTheActivityAfterTwoSecondsAndReloads() throws Exception {
        appExt.pageConfig("{\"display\":\"1\",\"overBackButton\":true}");
        // The turn waits 2000 ms, so at 1900 ms the orientation is still unspecified, and the next
        // 100 ms crosses the delay.
        AppHost.idle(1900);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

        AppHost.idle(100);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Turning from the start orientation to landscape (display 1) reloads the page exactly
        // once.
        assertEquals(1, shadowOf(AppHost.page(activity)).getReloadInvocations());

        // Already portrait: turned without a reload.
        appExt.pageConfig("{\"display\":\"0\"}");
        // A full 2000 ms crosses the same delay in a single step.
        AppHost.idle(2000);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(1, shadowOf(AppHost.page(activity)).getReloadInvocations());
    }

    @Test
    public void aRoleReportAnswersTheToutiaoCallbackWithTheDeviceIds() throws Exception {
        // type 1 comes back as report_type createRole in the callback.
        appExt.reportGameRoleInfo("{\"type\":1,\"roleid\":\"r9\",\"rolelevel\":3}");

        String js = AppHost.lastLoaded(activity);
        assertTrue(js, js.startsWith("javascript:hdJsConn.toutiaoReportCallback('{"));
        assertTrue(js, js.contains("\"report_type\":\"createRole\""));
        // imei is expected to be empty even with the permission granted, while androidid is only
        // checked for presence.
        assertTrue(js, js.contains("\"imei\":\"\""));
        assertTrue(js, js.contains("\"androidid\":"));

        assertTrue(new GameInfoPlugin().execute("roleInfo", "", null)); // an empty report only clears the role
    }

    @Test
    public void createShortCutInstallsAnIconThatStartsTheGame() throws Exception {
        // iconUrl serves a PNG from the app's resources on localhost, so the icon download
        // succeeds.
        appExt.createShortCut("Game", "gameid=1", AppHost.iconUrl());

        Intent install = waitForShortcut();
        assertEquals("Game", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertNotNull(install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
        Intent start = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("game://gameid=1&from=shortcut", start.getDataString());
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(start, 0).activityInfo.name);
        assertEquals("已添加游戏至桌面", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.lastLoaded(activity).contains("hdJsConn.createShortCutCallback('{"));
        // Code 0 is success here, against -2 for a missing URL below.
        assertTrue(AppHost.lastLoaded(activity).contains("\"code\":\"0\""));
    }

    @Test
    public void createShortCutWithoutAReachableIconStillInstallsIt() throws Exception {
        // Nothing is expected to listen on port 1, so the icon fetch fails, yet the broadcast
        // still goes out with no icon extra.
        appExt.createShortCut("Game", "gameid=1", "http://127.0.0.1:1/none.png");

        Intent install = waitForShortcut();
        assertNull(install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
    }

    @Test
    public void createShortCutWithoutAUrlFails() throws Exception {
        // With an empty URL the failure callback is loaded at once, so there is no broadcast to
        // wait for.
        appExt.createShortCut("Game", "", "http://127.0.0.1:1/none.png");

        String js = AppHost.lastLoaded(activity);
        assertTrue(js, js.startsWith("javascript:hdJsConn.createShortCutCallback('{"));
        assertTrue(js, js.contains("\"code\":\"-2\""));
    }

    @Test
    public void youyiReportsReachPapWithTheMappedValues() throws Exception {
        appExt.reportYouyiRegister("qq");
        appExt.reportYouyiPay("{\"payName\":\"wxpay\",\"amount\":\"600\",\"isSuccess\":true}");
        appExt.reportYouyiPay("{\"payName\":\"alipay\",\"amount\":\"\"}");

        // The messages arrive in call order and show the mapping: qq to loginMethod 1, wxpay to
        // payWay 0 and alipay to payWay 1. An empty amount becomes totalFee -1, and a missing
        // isSuccess becomes false.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PAPActionHelper(stand-in)");
        assertEquals("register loginMethod=1 success=true", logs.get(0).msg);
        assertEquals("order payWay=0 totalFee=600 success=true", logs.get(1).msg);
        assertEquals("order payWay=1 totalFee=-1 success=false", logs.get(2).msg);
    }

    @Test
    public void thePageOpensOtherAppsSchemesAndLoadsWebLinksWithItsReferer() {
        android.webkit.WebView page = AppHost.page(activity);
        android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();

        // A scheme that isn't web is consumed (true) and handed to another app as a started
        // activity that carries the URL as data.
        assertTrue(client.shouldOverrideUrlLoading(page, "tel:10086"));
        assertEquals(Uri.parse("tel:10086"), shadowOf(activity).getNextStartedActivity().getData());

        // A web link is consumed as well, but it is loaded into the same page with the index URL
        // as its Referer header.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://pt.example.com/next"));
        assertEquals("https://pt.example.com/next", shadowOf(page).getLastLoadedUrl());
        assertEquals(BuildConfig.INDEX_URL, shadowOf(page).getLastAdditionalHttpHeaders().get("Referer"));
    }

    private Intent waitForShortcut() throws InterruptedException {
        // Runs the main looper for up to ten seconds until any broadcast exists, and then checks
        // only the first one.
        AppHost.waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        return install;
    }
}
