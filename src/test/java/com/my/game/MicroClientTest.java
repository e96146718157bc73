/*
 * Tests the micro-client side of the bridge. The launch posts the device and installed-app reports
 * to the local report server in the background. The first test waits for the GameMCPlugin log
 * lines that carry each server answer and then reads the last form received on each path. The
 * other tests call AppExt directly and check its synchronous return values, started activities,
 * and the page's cache mode and last URL.
 */
package com.my.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;

import com.my.game.sdk.plugin.GameExposedJsApi;
import com.my.game.sdk.util.MD5Helper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

import standin.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class MicroClientTest {
    private MainActivity activity;
    private GameExposedJsApi appExt;

    @Before
    public void launch() throws Exception {
        activity = AppHost.launch(true).get();
        appExt = AppHost.appExt(activity);
    }

    @Test
    public void launchReportsTheDeviceAndTheInstalledApps() throws Exception {
        // Both lines include the server's reply, so once they appear the forms have been received
        // and last() can read them.
        AppHost.waitFor(() -> logged("reportDeviceInfo {\"code\":0,\"msg\":\"received\"}")
                && logged("reportInstallapp {\"code\":0,\"msg\":\"received\"}"));

        // The info form field holds JSON text, which is parsed here.
        JSONObject device = new JSONObject(last("/report/device").get("info"));
        assertEquals("101744", device.getString("appid"));
        assertEquals("100008", device.getString("gameid"));
        Map<String, String> installed = last("/report/installed");
        assertEquals("101744", new JSONObject(installed.get("info")).getString("appid"));
        // Each installed package appears as a p field, and the app's own package must be among
        // them.
        assertTrue(installed.get("list"), installed.get("list").contains("\"p\":\"com.my.game\""));
    }

    @Test
    public void synchronousCallsAnswerTheClientsFacts() throws Exception {
        JSONObject info = new JSONObject(appExt.getMicroClientInfo());
        assertEquals("2.0.0", info.getString("mc_version"));
        assertEquals("101744", info.getString("mc_app_id"));
        assertEquals("100008", info.getString("mc_game_id"));
        assertEquals("1.0", info.getString("sdk_version"));

        JSONObject device = new JSONObject(appExt.getDeviceInfo());
        assertEquals("101744", device.getString("appid"));
        // idmd5 must equal the hex MD5 of the UTF-8 bytes of id.
        assertEquals(MD5Helper.md5(device.getString("id")), device.getString("idmd5"));

        assertTrue(appExt.getInstalledApp().contains("\"p\":\"com.my.game\""));
        assertTrue(appExt.isSupportForceLogin());
        // Empty strings, not null, are expected for both tokens.
        assertEquals("", appExt.getUmengToken());
        assertEquals("", appExt.getBaiduPushId());
    }

    @Test
    public void isMicroClientXWalkCoreAnswersThePage() throws Exception {
        appExt.isMicroClientXWalkCore();

        // The answer comes back as a javascript: call with the result as a quoted string.
        assertEquals("javascript:hdJsConn.isMicroClientXWalkCore('true')", AppHost.lastLoaded(activity));
    }

    @Test
    public void anUpdateToAnotherVersionOpensItsDownload() throws Exception {
        // An update to the client's own version, 2.0.0, opens nothing.
        appExt.onUpdateMicroClient("{\"mcVersion\":\"2.0.0\",\"mcUrl\":\"https://dl.example.com/same.apk\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Any other version opens mcUrl in a view intent.
        appExt.onUpdateMicroClient("{\"mcVersion\":\"9.9\",\"mcUrl\":\"https://dl.example.com/mc.apk\"}");
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://dl.example.com/mc.apk", download.getDataString());

        // onInstallMicroClient opens again the URL kept from the last update call.
        appExt.onInstallMicroClient();
        assertEquals("https://dl.example.com/mc.apk", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void clearingTheCacheReloadsThePageUncached() throws Exception {
        appExt.onClearMicroClientCache(false);

        // Clearing also switches the cache mode to LOAD_NO_CACHE and loads the index URL again.
        assertTrue(shadowOf(AppHost.page(activity)).wasClearCacheCalled());
        assertEquals(WebSettings.LOAD_NO_CACHE, AppHost.page(activity).getSettings().getCacheMode());
        assertEquals(BuildConfig.INDEX_URL, AppHost.lastLoaded(activity));
    }

    private static boolean logged(String message) {
        // Needs an exact match with one whole message under the tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameMCPlugin")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, String> last(String path) {
        List<Map<String, String>> forms = ReportServer.received(path);
        // Takes the newest form for the path; an empty list throws IndexOutOfBoundsException here.
        return forms.get(forms.size() - 1);
    }
}
