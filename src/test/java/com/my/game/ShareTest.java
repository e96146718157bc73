/*
 * Checks the page's share calls. WeChat shares must reach FakeWeChat as SendMessageToWX requests
 * for the chosen scene, each with a 100x100 thumbnail, and QQ shares must go to QQ as a plain-text
 * send. WeChat's answers are fed back through WXEntryActivity and QQ's through the activity
 * result. Each must reach the page as a shareCallback with 0 for success, -1 for cancel and -2 for
 * failure. Only the login key is set up, and launch and clearWeChatKeys bracket each test so the
 * static key does not leak.
 */
package com.my.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.my.game.sdk.GameSDKAndroid;
import com.my.game.sdk.plugin.GameExposedJsApi;
import com.my.game.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private MainActivity activity;
    private GameExposedJsApi appExt;

    @Before
    public void launch() throws Exception {
        GameSDKAndroid.initWXLogin("wxlogin1", "loginsecret");
        FakeWeChat.install();
        activity = AppHost.launch(true).get();
        appExt = AppHost.appExt(activity);
    }

    @After
    public void clearWeChatKeys() {
        GameSDKAndroid.initWXLogin(null, null);
    }

    @Test
    public void wxSharesSendWeChatTheWebPageForTheChosenScene() throws Exception {
        // "wx" selects WeChat's chat scene, and "wxtl" below selects the timeline.
        appExt.showShareView(share("wx", AppHost.iconUrl()));
        Intent session = waitForWeChatRequest();
        assertEquals(SendMessageToWX.Req.WXSceneSession, session.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("Come and play", session.getStringExtra("_wxobject_title"));
        assertEquals("https://pt.example.com/share", session.getStringExtra("_wxwebpageobject_webpageUrl"));
        // The thumbnail's centre must be the colour of the image fetched from iconUrl. The app
        // icon's 0xfff59e0b, asserted below, is used when no image is available.
        assertEquals(0xff1e3a8a, thumbnailColour(session));

        // Port 1 on the loopback address takes no connection, so the image fetch fails.
        appExt.showShareView(share("wxtl", "http://127.0.0.1:1/none.png"));
        Intent timeline = waitForWeChatRequest();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, timeline.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("the app icon stands in for an image that can't be fetched", 0xfff59e0b, thumbnailColour(timeline));

        appExt.showShareView(share("wx", null));
        assertEquals("the app icon stands in for a share with no image", 0xfff59e0b, thumbnailColour(waitForWeChatRequest()));
    }

    /**
     * Decodes the request's thumbnail bytes, requires them to form a 100x100 image, and returns
     * the centre pixel as ARGB so the source image can be told apart by colour.
     */
    private static int thumbnailColour(Intent request) {
        byte[] thumbnail = request.getByteArrayExtra("_wxobject_thumbdata");
        assertNotNull(thumbnail);
        Bitmap bitmap = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
        assertEquals(100, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
        return bitmap.getPixel(50, 50);
    }

    @Test
    public void weChatsShareAnswersReachThePage() throws Exception {
        // WeChat's share codes map as for payment: 0 stays 0, user-cancel -2 becomes -1, and -3
        // becomes -2.
        assertTrue(answerShare(0).contains("\"code\":\"0\""));
        assertTrue(answerShare(-2).contains("\"code\":\"-1\""));
        assertTrue(answerShare(-3).contains("\"code\":\"-2\""));
    }

    @Test
    public void qqSharesTextToQqOrFailsWithoutIt() throws Exception {
        // No QQ activity is known to the package manager yet, so the share fails with -2.
        appExt.showShareView(share("qq", ""));
        assertTrue(AppHost.lastLoaded(activity).contains("\"code\":\"-2\""));

        // Registering an activity in QQ's package with an ACTION_SEND text/plain filter lets the
        // share's intent resolve to it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.tencent.mobileqq", "QQShare"));
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.tencent.mobileqq", "QQShare"), send);
        appExt.showShareView(share("qq", ""));
        ShadowActivity.IntentForResult toQq = shadowOf(activity).getNextStartedActivityForResult();
        // The title, message and URL are joined with newlines into one text.
        assertEquals("Come and play\nJoin me\nhttps://pt.example.com/share", toQq.intent.getStringExtra(Intent.EXTRA_TEXT));

        // Feeding RESULT_OK back for the started intent reports a finished QQ share, which gives
        // page code 0.
        shadowOf(activity).receiveResult(toQq.intent, Activity.RESULT_OK, null);
        assertTrue(AppHost.lastLoaded(activity).startsWith("javascript:hdJsConn.shareCallback('{"));
        assertTrue(AppHost.lastLoaded(activity).contains("\"code\":\"0\""));
    }

    private static String share(String type, String imgUrl) {
        // A null imgUrl leaves the img_url key out entirely, while "" sends it empty.
        return "{\"type\":\"" + type + "\",\"title\":\"Come and play\",\"message\":\"Join me\","
                + "\"url\":\"https://pt.example.com/share\"" + (imgUrl == null ? "" : ",\"img_url\":\"" + imgUrl + "\"") + "}";
    }

    private static Intent waitForWeChatRequest() throws InterruptedException {
        // A one-element array lets the lambda hand the request out, since a lambda may only
        // capture effectively final locals.
        Intent[] request = new Intent[1];
        // Polls because the request may be sent after showShareView returns.
        AppHost.waitFor(() -> (request[0] = FakeWeChat.lastRequest()) != null);
        return request[0];
    }

    private String answerShare(int errCode) throws Exception {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        FakeWeChat.answer(WXEntryActivity.class, resp);
        // Read at once after the answer, with no wait.
        String js = AppHost.lastLoaded(activity);
        assertTrue(js, js.startsWith("javascript:hdJsConn.shareCallback('{"));
        return js;
    }
}
