/*
 * Reports QQ login outcomes to the SDK. Each callback builds a GameSSOLoginResult and posts it
 * under "ssoLoginCallback" through GameSDKAndroid, in the same way as the WeChat helper except
 * that success is tagged SSO_QQ. login only shows the base class's redirect toast, and
 * onHandleAuthResponse is empty, so the success, failure or cancel callback must be called by
 * whatever receives the QQ response.
 */
package com.my.game.sdk.plugin.ext.login;

import android.content.Context;

import com.my.game.sdk.GameSDKAndroid;
import com.my.game.sdk.plugin.core.GamePluginCallbackContext;
import com.my.game.sdk.plugin.core.GamePluginResult;

public class QQSSOLoginHandler extends SSOLoginHandler  {

    private GamePluginCallbackContext mCallbackContext;

    public QQSSOLoginHandler(Context context, GamePluginCallbackContext callbackContext) {
        super(context);
        this.mCallbackContext = callbackContext;
    }

    @Override
    public  void login() {
        super.login();
    }


    @Override
    public void onHandleAuthResponse(Object response) {

    }

    @Override
    public void onSSOLoginSuccess(String expireTime, String openId, String accessToken, String unionId) {
        // openId is stored as uid, and the SSO_QQ platform tag lets the receiver tell this result
        // apart from a WeChat login.
        GameSSOLoginResult.GameSSOLoginResultData resultData = new GameSSOLoginResult.GameSSOLoginResultData();
        resultData.setAccesstoken(accessToken);
        resultData.setExpiretime(expireTime);
        resultData.setUid(openId);
        resultData.setPlatform(SSO_QQ);
        resultData.setUnionid(unionId);
        resultData.setCode(GamePluginResult.RESULT_CODE_SUCCESS);
        GameSSOLoginResult ssoLoginResult = new GameSSOLoginResult(GamePluginResult.Status.SUCCESS, resultData);
        GameSDKAndroid.onPostResult("ssoLoginCallback", ssoLoginResult);
    }

    @Override
    public void onSSOLoginFail(String errorMessage) {
        // Failure and cancel share the h5app source tag and differ only in code and status;
        // errorMessage is not posted.
        GameSSOLoginResult.GameSSOLoginFailData loginFailData =
                new GameSSOLoginResult.GameSSOLoginFailData("h5app", GamePluginResult.RESULT_CODE_FAIL);
        GameSSOLoginResult ssoLoginResult = new GameSSOLoginResult(GamePluginResult.Status.ERROR, loginFailData);
        GameSDKAndroid.onPostResult("ssoLoginCallback", ssoLoginResult);
    }

    @Override
    public void onSSOLoginCancel(String errorMessage) {
        GameSSOLoginResult.GameSSOLoginFailData loginFailData =
                new GameSSOLoginResult.GameSSOLoginFailData("h5app", GamePluginResult.RESULT_CODE_CANCEL);
        GameSSOLoginResult ssoLoginResult = new GameSSOLoginResult(GamePluginResult.Status.CANCEL, loginFailData);
        GameSDKAndroid.onPostResult("ssoLoginCallback", ssoLoginResult);
    }
}
