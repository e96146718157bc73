/*
 * Tests the page's WeChat login in three set-ups: the client's own WeChat keys, keys passed by the
 * page for one login, and no keys. With no keys, a game center app installed as com.my.game.yl
 * does the login. WeChat's SendAuth answers go through WXEntryActivity, and the code from WeChat
 * or the game center is exchanged at WeChatTokenServer, whose received forms show which keys were
 * used. Results are read from the page's hdJsConn.ssoLogin calls, where code 0 carries the user,
 * -1 means cancelled and -2 means failed. clearWeChatState resets the static keys and the
 * external-login flag so no test inherits them.
 */
package com.my.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.my.game.sdk.GameSDKAndroid;
import com.my.game.sdk.plugin.GameExposedJsApi;
import com.my.game.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.WeChatTokenServer;

/**
 * The page's WeChat SSO login, each way the client offers it, with WeChat's and the game
 * center's parts done as they would do them.
 */
@RunWith(RobolectricTestRunner.class)
public class SsoLoginTest {
    private MainActivity activity;
    private GameExposedJsApi appExt;

    /**
     * Keys must be set before the activity launches; null for both means the client has no keys of
     * its own.
     */
    private void launch(String wxAppId, String wxSecret) throws Exception {
        // A build with a WeChat login plugin in BuildConfig.PLUGINS sets these up.
        GameSDKAndroid.initWXLogin(wxAppId, wxSecret);
        FakeWeChat.install();
        activity = AppHost.launch(true).get();
        appExt = AppHost.appExt(activity);
    }

    @After
    public void clearWeChatState() {
        GameSDKAndroid.initWXLogin(null, null);
        // Also resets the external-login flag, so it cannot carry into the next test.
        GameSDKAndroid.setIsInExtLogin(false);
    }

    @Test
    public void withItsOwnKeysTheClientExchangesWeChatsCodeForTheUser() throws Exception {
        launch("wxlogin1", "loginsecret");
        appExt.showSSOLoginView("weixin");
        assertEquals("snsapi_userinfo", FakeWeChat.lastRequest().getStringExtra("_wxapi_sendauth_req_scope"));

        // answerAuth waits for the page's ssoLogin call, which arrives only after the code has
        // been exchanged at the token server.
        JSONObject user = new JSONObject(answerAuth(0, "code1"));

        assertEquals(0, user.getInt("code"));
        assertEquals("WEIXIN", user.getString("platform"));
        // These user fields come from the token server's reply. The form the server received must
        // hold the login keys, WeChat's code and the authorization_code grant type.
        assertEquals("7200", user.getString("expiretime"));
        assertTrue(user.getString("uid").startsWith("o"));
        assertFalse(user.getString("accesstoken").isEmpty());
        assertEquals("wxlogin1 loginsecret code1 authorization_code", lastTokenForm());
    }

    @Test
    public void deniedCancelledAndRefusedLoginsReachThePage() throws Exception {
        launch("wxlogin1", "loginsecret");
        appExt.showSSOLoginView("weixin");

        // Auth denied (-4) and general error (-1) give -2, and user cancel (-2) gives -1. A
        // success whose code is just a space also fails with -2 instead of being exchanged.
        assertEquals("{\"_from\":\"h5app\",\"code\":-2}", answerAuth(-4, "c"));
        assertEquals("{\"_from\":\"h5app\",\"code\":-2}", answerAuth(-1, "c"));
        assertEquals("{\"_from\":\"h5app\",\"code\":-1}", answerAuth(-2, "c"));
        assertEquals("{\"_from\":\"h5app\",\"code\":-2}", answerAuth(0, " "));
    }

    @Test
    public void withoutOwnKeysTheGameCenterLogsIn() throws Exception {
        launch(null, null);
        PackageInfo gameCenter = new PackageInfo();
        gameCenter.packageName = "com.my.game.yl";
        shadowOf(activity.getPackageManager()).installPackage(gameCenter);

        appExt.showSSOLoginView("weixin");
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // The login is started for a result in the game center package, carrying the login type
        // and an app id as extras.
        assertEquals(100022, login.requestCode);
        assertEquals("com.my.game.yl", login.intent.getComponent().getPackageName());
        assertEquals("wx", login.intent.getStringExtra("HGAME_EXT_SSOLOGIN_TYPE"));
        assertEquals("101744", login.intent.getStringExtra("HGAME_EXT_SSOLOGIN_APP_ID"));

        // A RESULT_OK answer with a CODE extra is exchanged like WeChat's own code.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("CODE", "gc1"));
        JSONObject user = new JSONObject(waitForLogin());
        assertEquals(0, user.getInt("code"));
        assertTrue(lastTokenForm().endsWith(" gc1 authorization_code"));

        // The same started intent is answered again, this time cancelled, which gives -1.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals("{\"_from\":\"h5app\",\"code\":-1}", waitForLogin());
    }

    @Test
    public void withoutOwnKeysOrAGameCenterTheUserIsTold() throws Exception {
        launch(null, null);

        appExt.showSSOLoginView("weixin");

        // With neither keys nor a game center, the user only sees this toast.
        assertEquals("暂不支持微信第三方登陆,请使用其他方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withGivenKeysTheLoginUsesThemAndTheOwnKeysStay() throws Exception {
        launch("wxlogin1", "loginsecret");

        // The ext JSON's id and key replace the client's own keys for this login.
        appExt.showSSOLoginViewWithExt("weixin", "{\"id\":\"wxchannel1\",\"key\":\"channelsecret\"}");
        assertEquals("weixin://sendreq?appid=wxchannel1", FakeWeChat.lastRequest().getStringExtra("_mmessage_content"));
        // No ssoLogin reply may reach the page before WeChat answers.
        assertFalse(String.valueOf(AppHost.lastLoaded(activity)).contains("hdJsConn.ssoLogin"));

        assertEquals(0, new JSONObject(answerAuth(0, "code2")).getInt("code"));
        assertEquals("wxchannel1 channelsecret code2 authorization_code", lastTokenForm());

        // A later plain login goes back to the client's own keys, so the given keys were not
        // stored over them.
        appExt.showSSOLoginView("weixin");
        assertEquals("weixin://sendreq?appid=wxlogin1", FakeWeChat.lastRequest().getStringExtra("_mmessage_content"));
        answerAuth(0, "code3");
        assertEquals("wxlogin1 loginsecret code3 authorization_code", lastTokenForm());
    }

    /**
     * WeChat answers the login through WXEntryActivity; returns what the page then receives.
     */
    private String answerAuth(int errCode, String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "chuanqih5";
        FakeWeChat.answer(WXEntryActivity.class, resp);
        return waitForLogin();
    }

    /**
     * The JSON of the next hdJsConn.ssoLogin call the page receives.
     */
    private String waitForLogin() throws InterruptedException {
        // String.valueOf turns a null last URL into "null", so the check works before anything has
        // loaded.
        AppHost.waitFor(() -> String.valueOf(AppHost.lastLoaded(activity)).startsWith("javascript:hdJsConn.ssoLogin('"));
        String js = AppHost.lastLoaded(activity);
        // Blanking the page lets the next wait match only a new ssoLogin call.
        AppHost.page(activity).loadUrl("about:blank");
        // Strips the call wrapper: javascript:hdJsConn.ssoLogin('{"code":-1}') gives {"code":-1}.
        return js.substring("javascript:hdJsConn.ssoLogin('".length(), js.length() - "')".length());
    }

    private static String lastTokenForm() {
        List<Map<String, String>> forms = WeChatTokenServer.received();
        // The newest form is the last one; if none was received, get throws.
        Map<String, String> form = forms.get(forms.size() - 1);
        // A field missing from the form shows as null in the joined text.
        return form.get("appid") + " " + form.get("secret") + " " + form.get("code") + " " + form.get("grant_type");
    }
}
