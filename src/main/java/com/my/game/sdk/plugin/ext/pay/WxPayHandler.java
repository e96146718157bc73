/*
 * Sends a WeChat pay request built from prepay data and turns WeChat's pay response into a
 * "payCallback" result posted through GameSDKAndroid.onPostResult. pay decodes a JSON string into
 * WxPayData with Gson and passes it to sentMessageToWX. The response arrives separately through
 * onHandlePayResponse, on whichever handler instance receives it.
 */
package com.my.game.sdk.plugin.ext.pay;

import android.content.Context;

import com.google.gson.Gson;
import com.my.game.sdk.GameSDKAndroid;
import com.my.game.sdk.plugin.core.GamePluginResult;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayHandler {
    /**
     * Static, so each new handler replaces the API object that every instance sends through.
     */
    private static IWXAPI wxApi;
    private Context mContext;

    public WxPayHandler(Context context) {
        mContext = context;
        wxApi = WXAPIFactory.createWXAPI(context, GameSDKAndroid.getGameWXPayAppKey());
    }

    public void pay(String payData) {
        // A null payData makes Gson return null, which then fails in sentMessageToWX at the first
        // field read.
        WxPayData data = new Gson().fromJson(payData, WxPayData.class);
        sentMessageToWX(data);
    }

    public void sentMessageToWX(WxPayData wxPayResponseData) {
        wxApi.registerApp(GameSDKAndroid.getGameWXPayAppKey());
        PayReq req = new PayReq();
        // The app id always comes from the SDK's pay key, never from the payload, so the payload
        // must belong to that app.
        req.appId = GameSDKAndroid.getGameWXPayAppKey();
        req.partnerId = wxPayResponseData.partnerid;
        req.prepayId = wxPayResponseData.prepayid;
        req.nonceStr = wxPayResponseData.noncestr;
        // The numeric timestamp is sent as text, so 12345 becomes "12345".
        req.timeStamp = String.valueOf(wxPayResponseData.timestamp);
        req.sign = wxPayResponseData.sign;
        req.packageValue = "Sign=WXPay";
        wxApi.sendReq(req);
    }

    public void onHandlePayResponse(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                GamePluginResult result = new GamePluginResult(
                        GamePluginResult.Status.SUCCESS, "success", "支付成功", resp.errStr);
                GameSDKAndroid.onPostResult("payCallback", result);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL || resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                GamePluginResult result = new GamePluginResult(
                        GamePluginResult.Status.CANCEL, "cancel", "支付取消", resp.errStr);
                GameSDKAndroid.onPostResult("payCallback", result);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM || resp.errCode == BaseResp.ErrCode.ERR_SENT_FAILED
                    || resp.errCode == BaseResp.ErrCode.ERR_UNSUPPORT) {
                // The message carries "fail:" plus WeChat's errStr. Error codes outside these
                // three branches post no result.
                GamePluginResult result = new GamePluginResult(
                        GamePluginResult.Status.ERROR, "fail:" + resp.errStr, "支付失败", resp.errStr);
                GameSDKAndroid.onPostResult("payCallback", result);
            }
        }
    }
}
