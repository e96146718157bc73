/*
 * Serves the page's Pay actions: showPayView starts a WeChat or Alipay payment, and checkPay says
 * which of them this client can start. Alipay answers through the call's own callback context,
 * while WeChat's answer arrives later through onPostResult. isWaitingWxPayResult links the two
 * paths: it is set when a WeChat payment starts and cleared by WeChat's answer or by the next
 * onResume, which then tells the page on hdJsConn.onResumePay.
 */
package com.my.game.sdk.plugin;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.my.game.sdk.GameSDKAndroid;
import com.my.game.sdk.plugin.core.GamePlugin;
import com.my.game.sdk.plugin.core.GamePluginCallbackContext;
import com.my.game.sdk.plugin.core.GamePluginResult;
import com.my.game.sdk.plugin.ext.app.AppResult;
import com.my.game.sdk.plugin.ext.pay.AliPayHandler;
import com.my.game.sdk.plugin.ext.pay.PayArguments;
import com.my.game.sdk.plugin.ext.pay.WxPayHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin for the "Pay" action group: pays with WeChat or Alipay and answers on
 * hdJsConn.payCallback.
 */
public class GamePayPlugin extends GamePlugin {
    /**
     * Action name that onPostResult takes as WeChat's pay answer.
     */
    public static final String PAY_CALL_BACK = "payCallback";
    /**
     * Values of payType in the page's arguments, and also the keys of checkPay's JSON.
     */
    public static final String PAY_TYPE_WX = "wx";
    public static final String PAY_TYPE_ALIPAY = "alipay";

    /**
     * A WeChat payment was sent and WeChat has not answered it yet.
     */
    private boolean isWaitingWxPayResult = false;

    @Override
    public void pluginInitialize() {
        ArrayList<String> actionList = new ArrayList<String>();
        actionList.add("showPayView");
        actionList.add("checkPay");
        GamePluginConfig.registerAction("Pay", actionList);
    }

    @Override
    public boolean execute(String action, String rawArgs, GamePluginCallbackContext callbackContext) throws JSONException {
        // Only showPayView answers by callback; checkPay is answered by syncExecute.
        if (action.equals("showPayView")) {
            callbackContext.setCallbackName("hdJsConn.payCallback");
            PayArguments arguments = new Gson().fromJson(rawArgs, PayArguments.class);
            showPayView(arguments, callbackContext);
            return true;
        }
        return super.execute(action, rawArgs, callbackContext);
    }

    @Override
    public Object syncExecute(String action, String rawArgs, GamePluginCallbackContext callbackContext) throws JSONException {
        if (action.equals("checkPay")) {
            return checkPay();
        }
        return null;
    }

    /**
     * WeChat's answer comes back through WXPayEntryActivity as payCallback.
     */
    @Override
    public Object onPostResult(String action, GamePluginResult result) {
        if (action.equals(PAY_CALL_BACK) && result != null) {
            // Clearing the flag here keeps a later onResume from also sending onResumePay for the
            // same payment.
            isWaitingWxPayResult = false;
            // The fixed callback id "1" is used because the call's own context isn't held here.
            mWebView.sendPluginResult(result, "hdJsConn.payCallback", "1");
            return true;
        }
        return super.onPostResult(action, result);
    }

    /**
     * Back from WeChat without its answer: the page is told, so it can ask its server.
     */
    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        if (isWaitingWxPayResult) {
            // Cleared before sending, so each WeChat payment gives at most one onResumePay.
            isWaitingWxPayResult = false;
            mWebView.sendPluginResult(new AppResult(GamePluginResult.Status.SUCCESS, ""), "hdJsConn.onResumePay", "1");
        }
    }

    private void showPayView(PayArguments arguments, GamePluginCallbackContext callbackContext) {
        // A payType that is neither wx nor alipay starts nothing and sends no answer, though
        // execute still returns true.
        if (PAY_TYPE_WX.equals(arguments.payType)) {
            isWaitingWxPayResult = true;
            new WxPayHandler(mActivityInterface.getActivity()).pay(arguments.payData);
        } else if (PAY_TYPE_ALIPAY.equals(arguments.payType)) {
            // The Alipay handler gets the callback context, so it answers the call itself.
            new AliPayHandler(mActivityInterface.getActivity(), callbackContext).pay(arguments.payData);
        }
    }

    /**
     * The pay types this client can start, e.g. {"wx":false,"alipay":true}.
     */
    private String checkPay() throws JSONException {
        JSONObject payTypes = new JSONObject();
        // WeChat is offered only when a WeChat pay app key is set, and Alipay is always offered;
        // with no key this gives {"wx":false,"alipay":true}.
        payTypes.put(PAY_TYPE_WX, !TextUtils.isEmpty(GameSDKAndroid.getGameWXPayAppKey()));
        payTypes.put(PAY_TYPE_ALIPAY, true);
        return payTypes.toString();
    }
}
