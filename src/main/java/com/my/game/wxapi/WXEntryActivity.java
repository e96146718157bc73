/*
 * Receives WeChat's answers for this app. onCreate has the WeChat API, built with the game's
 * WeChat app key, parse the starting intent, which calls onResp back on this activity, and then
 * finishes at once, so nothing is shown. Login answers and share answers each go to their own SDK
 * handler, and requests from WeChat are ignored.
 */
package com.my.game.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.my.game.sdk.GameSDKAndroid;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The activity WeChat starts with its answer to a login or a share; it hands the answer to the SDK.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, GameSDKAndroid.getGameWXAppKey()).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type are dropped.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            GameSDKAndroid.onHandleAuthResponse(this, resp);
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            GameSDKAndroid.onHandleSentMessageResponse(this, resp);
        }
    }
}
