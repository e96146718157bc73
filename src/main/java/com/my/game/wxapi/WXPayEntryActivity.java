/*
 * Receives WeChat's payment answers. onCreate has the WeChat API, built with the game's separate
 * pay app key, parse the starting intent, and then finishes at once.
 */
package com.my.game.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.my.game.sdk.GameSDKAndroid;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The activity WeChat starts with the answer to a payment; it hands the answer to the SDK.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, GameSDKAndroid.getGameWXPayAppKey()).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every response goes to the pay handler, whatever its type, with no check as in the login
        // entry.
        GameSDKAndroid.onHandlePayMessageResponse(this, resp);
    }
}
