/*
 * Drives the page's payment calls through the exposed JS API and checks what reaches WeChat or
 * Alipay and what goes back to the page. Each test starts from launch, which stores the WeChat
 * login and pay keys before the activity starts. clearWeChatKeys resets them afterwards, so later
 * test classes see no keys. WeChat's answers are delivered through FakeWeChat to
 * WXPayEntryActivity, and each result is read from the last javascript: URL the page loaded. Page
 * codes follow one scheme: 0 paid, -1 cancelled, -2 failed.
 */
package com.my.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.my.game.sdk.GameSDKAndroid;
import com.my.game.sdk.plugin.GameExposedJsApi;
import com.my.game.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The order JSON as the page hands it over. Its timestamp is a number here but must arrive in
     * WeChat's request as the string "1", and its appid matches the pay key given in launch.
     */
    private static final String ORDER = "{\"appid\":\"wxpay1\",\"partnerid\":\"p1\",\"prepayid\":\"wx1\","
            + "\"noncestr\":\"n\",\"timestamp\":1,\"sign\":\"s\"}";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private GameExposedJsApi appExt;

    @Before
    public void launch() throws Exception {
        // A build with a WeChat pay plugin in BuildConfig.PLUGINS sets these up.
        GameSDKAndroid.initWXLogin("wxlogin1", "loginsecret");
        GameSDKAndroid.initWXPay("wxpay1", "paysecret");
        // FakeWeChat is installed before the activity starts, so the app's WeChat calls land in it
        // from the first one.
        FakeWeChat.install();
        controller = AppHost.launch(true);
        activity = controller.get();
        appExt = AppHost.appExt(activity);
    }

    @After
    public void clearWeChatKeys() {
        // Nulls clear the static keys, which would otherwise outlive this test instance.
        GameSDKAndroid.initWXLogin(null, null);
        GameSDKAndroid.initWXPay(null, null);
    }

    @Test
    public void wxPaySendsWeChatThePayRequestWithThePayAppId() throws Exception {
        appExt.showPayView(ORDER, "wx");

        Intent request = FakeWeChat.lastRequest();
        assertEquals("wxpay1", request.getStringExtra("_wxapi_payreq_appid"));
        assertEquals("p1", request.getStringExtra("_wxapi_payreq_partnerid"));
        assertEquals("wx1", request.getStringExtra("_wxapi_payreq_prepayid"));
        assertEquals("n", request.getStringExtra("_wxapi_payreq_noncestr"));
        assertEquals("1", request.getStringExtra("_wxapi_payreq_timestamp"));
        assertEquals("s", request.getStringExtra("_wxapi_payreq_sign"));
    }

    @Test
    public void anEmptyWxOrderAnswersThePageWithAnError() throws Exception {
        appExt.showPayView("", "wx");

        String js = AppHost.lastLoaded(activity);
        // An empty order never reaches WeChat. The page gets -2 (failure), and the reply is still
        // wrapped in a payCallback call.
        assertTrue(js, js.startsWith("javascript:hdJsConn.payCallback('{") && js.contains("\"code\":\"-2\""));
    }

    @Test
    public void weChatsPayAnswersReachThePage() throws Exception {
        // WeChat's error codes are remapped. 0 stays 0, and WeChat's user-cancel code -2 becomes
        // the page's -1. The general error -1 and the send failure -3 both become -2.
        assertTrue(answer(0).contains("\"code\":\"0\""));
        assertTrue(answer(-1).contains("\"code\":\"-2\""));
        assertTrue(answer(-2).contains("\"code\":\"-1\""));
        assertTrue(answer(-3).contains("\"code\":\"-2\""));
    }

    @Test
    public void resumingWithoutWeChatsAnswerTellsThePage() throws Exception {
        appExt.showPayView(ORDER, "wx");
        // Leaving the activity and coming back with no WeChat answer delivered gives the page
        // onResumePay instead of a payCallback.
        controller.pause().resume();

        assertEquals("javascript:hdJsConn.onResumePay()", AppHost.lastLoaded(activity));
    }

    @Test
    public void alipayAnswersCancelledFromTheUnpaidStandIn() throws Exception {
        // Without a shadow, PayTask always answers resultStatus 6001, which the page receives as
        // -1 (cancelled).
        assertTrue(payWithAlipay().contains("\"code\":\"-1\""));
    }

    /**
     * Alipay's answers that the unpaid stand-in never gives, set here among the tests alone.
     */
    @Implements(PayTask.class)
    public static class AnsweringPayTask {
        /**
         * This field is static because Robolectric creates the shadow instances itself; each test
         * sets it before paying.
         */
        static String answer;

        @Implementation
        protected String pay(String orderInfo, boolean showLoading) {
            return answer;
        }
    }

    /**
     * Robolectric applies shadows only to instrumented classes, so the Alipay package must be
     * listed for AnsweringPayTask to replace PayTask.pay.
     */
    @Test
    @Config(shadows = AnsweringPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void alipaysPaidAndFailedAnswersReachThePage() throws Exception {
        // resultStatus 9000 maps to page code 0, and 4000 below maps to -2.
        AnsweringPayTask.answer = "resultStatus={9000};memo={};result={success=\"true\"}";
        assertTrue(payWithAlipay().contains("\"code\":\"0\""));

        AnsweringPayTask.answer = "resultStatus={4000};memo={系统繁忙};result={}";
        assertTrue(payWithAlipay().contains("\"code\":\"-2\""));
    }

    @Test
    public void checkPayAnswersThePayTypes() throws Exception {
        assertEquals("{\"wx\":true,\"alipay\":true}", appExt.checkPay());
    }

    private String payWithAlipay() throws Exception {
        // Blanking the page first makes the wait below match only this payment's callback, not one
        // left from an earlier call.
        AppHost.page(activity).loadUrl("about:blank");
        appExt.showPayView("partner=\"p\"&out_trade_no=\"o1\"&sign=\"s\"", "alipay");
        // The answer is waited for rather than read at once, since it may reach the page after
        // showPayView returns.
        AppHost.waitFor(() -> AppHost.lastLoaded(activity).contains("payCallback"));
        String js = AppHost.lastLoaded(activity);
        assertTrue(js, js.startsWith("javascript:hdJsConn.payCallback('{"));
        return js;
    }

    /**
     * Delivers a PayResp with the given code and ORDER's prepay id, then returns the page's
     * payCallback, read right away without waiting.
     */
    private String answer(int errCode) throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx1";
        FakeWeChat.answer(WXPayEntryActivity.class, resp);
        String js = AppHost.lastLoaded(activity);
        assertTrue(js, js.startsWith("javascript:hdJsConn.payCallback('{"));
        return js;
    }
}
