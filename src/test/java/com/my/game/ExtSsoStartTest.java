/*
 * Tests MainActivity when another app starts it with the external SSO login extras. A single_game
 * build refuses with RESULT_CANCELED. A game_center build sends a WeChat auth request and returns
 * WeChat's code to the caller as the activity result. The @After hook restores the flag, the
 * WeChat login keys and the external-login mark, because these are static or singleton state that
 * would carry into the next test.
 */
package com.my.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.my.game.sdk.GameSDKAndroid;
import com.my.game.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import standin.WeChatTokenServer;

/**
 * Another app starts the client for a WeChat login (HGAME_EXT_SSOLOGIN_* extras).
 */
@RunWith(RobolectricTestRunner.class)
public class ExtSsoStartTest {

    @After
    public void restore() throws Exception {
        setFlag("single_game");
        GameSDKAndroid.initWXLogin(null, null);
        GameSDKAndroid.setIsInExtLogin(false);
    }

    @Test
    public void aSingleGameBuildAnswersCancelled() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, ssoIntent()).setup().get();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGameCenterBuildReturnsWeChatsCodeToTheCaller() throws Exception {
        setFlag("game_center");
        // The WeChat login keys and the installed WeChat package must be in place before launch
        // for the auth request to go out.
        GameSDKAndroid.initWXLogin("wxgamecenter", "gamecentersecret");
        FakeWeChat.install();
        WeChatTokenServer.start();
        // The token server's request count is noted so the end of the test can show that no
        // exchange was made.
        int exchanges = WeChatTokenServer.received().size();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, ssoIntent()).setup().get();
        // The scope is read from the intent the SDK started for WeChat's package.
        assertEquals("snsapi_userinfo", FakeWeChat.lastRequest().getStringExtra("_wxapi_sendauth_req_scope"));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "gc9";
        FakeWeChat.answer(WXEntryActivity.class, resp);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("gc9", shadowOf(activity).getResultIntent().getStringExtra("CODE"));
        assertTrue(activity.isFinishing());
        // The count is unchanged, so the code went back to the caller without being exchanged for
        // a token.
        assertEquals(exchanges, WeChatTokenServer.received().size());
    }

    private static Intent ssoIntent() {
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName())
                .putExtra("HGAME_EXT_SSOLOGIN_TYPE", "wx")
                .putExtra("HGAME_EXT_SSOLOGIN_APP_ID", "101744");
    }

    /**
     * BuildConfig.FLAG as MCConfig read it; a game_center build is the same code with another flag.
     */
    private static void setFlag(String flag) throws Exception {
        // Writing the private field on the MCConfig singleton makes later reads in the same
        // process see the new flag.
        Field mcFlag = MCConfig.class.getDeclaredField("mcFlag");
        mcFlag.setAccessible(true);
        mcFlag.set(MCConfig.getInstance(RuntimeEnvironment.getApplication()), flag);
    }
}
