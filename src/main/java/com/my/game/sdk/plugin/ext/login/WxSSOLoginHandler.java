/*
 * Runs WeChat authorization login and turns WeChat's answer into an SSO login result posted
 * through GameSDKAndroid.onPostResult. login sends an authorization request. The response later
 * reaches onHandleAuthResponse. When GameSDKAndroid reports an ext login, it hands the raw code
 * back under "ssoLoginCallbackForResult". Otherwise it exchanges the code over HTTP and posts
 * success or failure under "ssoLoginCallback". The static flag and the app id and key pair, set by
 * the constructors, decide whose WeChat credentials the request and the exchange use.
 */
package com.my.game.sdk.plugin.ext.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.my.game.sdk.GameSDKAndroid;
import com.my.game.sdk.plugin.core.GamePluginCallbackContext;
import com.my.game.sdk.plugin.core.GamePluginResult;
import com.my.game.sdk.util.ApiRequest;
import com.my.game.sdk.util.Config;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxSSOLoginHandler extends SSOLoginHandler {
    private static final String AUTH_STATE = "chuanqih5";
    private IWXAPI mWXApi;
    // static: WeChat's answer comes to a new handler, which exchanges the code with the keys of the login that asked
    private static boolean isSSOExt = false;
    /**
     * Only the four-argument constructor sets these. login and requestWXAccessTocken read them
     * whenever isSSOExt is true, so a handler built later with the one-argument constructor still
     * uses them.
     */
    private static String wxId, wxKey;
    private GamePluginCallbackContext mCallbackContext;
    private boolean isExtLogin;

    /**
     * Leaves isSSOExt, wxId and wxKey as the last other constructor set them, though its API
     * object is always created with the game's own WeChat key.
     */
    public WxSSOLoginHandler(
            Context context) {
        super(context);
        mWXApi = WXAPIFactory.createWXAPI(context, GameSDKAndroid.getGameWXAppKey());
    }

    /**
     * 微信SSO登录Handler初始化
     *
     * @param context
     * @param callbackContext
     */
    public WxSSOLoginHandler(
            Context context, GamePluginCallbackContext callbackContext) {
        super(context);
        mWXApi = WXAPIFactory.createWXAPI(context, GameSDKAndroid.getGameWXAppKey());
        this.mCallbackContext = callbackContext;
        // Resetting the shared flag makes this handler and later ones use the game's own app id
        // and secret until a four-argument constructor runs again.
        isSSOExt = false;
    }

    /**
     * 微信SSO登录集成别的公司Handler初始化
     *
     * @param context
     * @param callbackContext
     * @param wxid            渠道的微信id
     * @param wxkey           渠道的微信Key
     */
    public WxSSOLoginHandler(
            Context context, GamePluginCallbackContext callbackContext, String wxid, String wxkey) {
        super(context);
        mWXApi = WXAPIFactory.createWXAPI(context, wxid);
        this.mCallbackContext = callbackContext;
        // Sets the shared flag and the channel credentials that login and the code exchange read,
        // replacing any earlier handler's choice.
        isSSOExt = true;
        wxKey = wxkey;
        wxId = wxid;
    }


    @Override
    public void login() {
        super.login();
        // With no API object or an empty app id, only super.login() runs: no request is sent and
        // no callback is posted.
        if (mWXApi != null && !TextUtils.isEmpty(isSSOExt ? wxId : GameSDKAndroid.getGameWXAppKey())) {
            mWXApi.registerApp(isSSOExt ? wxId : GameSDKAndroid.getGameWXAppKey());
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = AUTH_STATE;
            mWXApi.sendReq(req);
        }
    }

    @Override
    public void onHandleAuthResponse(Object object) {
        // Callers must pass a BaseResp, since anything else throws ClassCastException. Responses
        // of other command types are ignored.
        BaseResp resp = (BaseResp) object;
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            Log.e("TEST", "onHandleAuthResponse");
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            if (authResp.errCode == BaseResp.ErrCode.ERR_OK) {
                String code = authResp.code;
                Log.e("TEST", "isInExtLogin");
                // In ext login the raw code goes back to the caller to exchange. Otherwise this
                // handler exchanges it itself, using the credentials chosen by isSSOExt.
                if (GameSDKAndroid.isInExtLogin()) {
                    Log.e("TEST", "isInExtLogin");
                    onSSOLoginGetCode(code);
                } else {
                    Log.e("TEST", "not in ext login");
                    requestWXAccessTocken(code);
                }
            } else if (authResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED || authResp.errCode == BaseResp.ErrCode.ERR_COMM
                    || authResp.errCode == BaseResp.ErrCode.ERR_SENT_FAILED || authResp.errCode == BaseResp.ErrCode.ERR_UNSUPPORT) {
                // Denied, communication, send-failure and unsupported codes all give one generic
                // failure. An errCode matching none of these branches posts nothing.
                onSSOLoginFail("weixin sso login error");
            } else if (authResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                onSSOLoginCancel("weixin sso login cancel");
            }
        }
    }

    @Override
    public void onSSOLoginSuccess(String expireTime, String openId, String accessToken, String unionId) {
        GameSSOLoginResult.GameSSOLoginResultData data = new GameSSOLoginResult.GameSSOLoginResultData();
        data.setAccesstoken(accessToken);
        data.setExpiretime(expireTime);
        data.setUid(openId);
        // The WeChat openid becomes the uid, and the platform is always SSO_WEIXIN whichever
        // credentials were used.
        data.setPlatform(SSO_WEIXIN);
        data.setUnionid(unionId);
        data.setCode(GamePluginResult.RESULT_CODE_SUCCESS);

        GameSSOLoginResult loginResult = new GameSSOLoginResult(
                GamePluginResult.Status.SUCCESS, data);
        GameSDKAndroid.onPostResult("ssoLoginCallback", loginResult);
    }

    @Override
    public void onSSOLoginFail(String msg) {
        // The posted failure is built only from the fixed tag "h5app" and RESULT_CODE_FAIL, so msg
        // does not reach the receiver.
        GameSSOLoginResult.GameSSOLoginFailData data = new GameSSOLoginResult.GameSSOLoginFailData("h5app",
                GamePluginResult.RESULT_CODE_FAIL);
        GameSSOLoginResult loginResult = new GameSSOLoginResult(
                GamePluginResult.Status.ERROR, data);
        GameSDKAndroid.onPostResult("ssoLoginCallback",
                loginResult);
    }

    @Override
    public void onSSOLoginCancel(String msg) {
        GameSSOLoginResult.GameSSOLoginFailData data = new GameSSOLoginResult.GameSSOLoginFailData("h5app",
                GamePluginResult.RESULT_CODE_CANCEL);
        GameSSOLoginResult loginResult = new GameSSOLoginResult(
                GamePluginResult.Status.CANCEL, data);
        GameSDKAndroid.onPostResult(
                "ssoLoginCallback", loginResult);
    }

    public void onSSOLoginGetCode(String code) {
        Log.e("TEST", "onSSOLoginGetCode");
        // The payload is the bare code string, posted under a separate event name so receivers can
        // tell it apart from a finished login.
        GameSSOLoginResult loginResult = new GameSSOLoginResult(
                GamePluginResult.Status.SUCCESS, code);
        GameSDKAndroid.onPostResult("ssoLoginCallbackForResult", loginResult);

    }


    public void requestWXAccessTocken(String code) {
        // A null or empty code ends here without posting success or failure.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        ApiRequest<WXAuthToken> request = new ApiRequest<WXAuthToken>(
                mContext, new ApiRequest.WXTokenParser()) {
            @Override
            protected void onSuccess(WXAuthToken responseData) {
                super.onSuccess(responseData);

                String access_token = responseData.getAccess_token();
                String openid = responseData.getOpenid();
                String expires_in = responseData.getExpires_in();
                String unionid = responseData.getUnionid();

                // Arguments are reordered to match onSSOLoginSuccess: expiry first, then openid,
                // token and unionid.
                WxSSOLoginHandler.this.onSSOLoginSuccess(expires_in, openid, access_token, unionid);
            }

            @Override
            protected void onFail(int errCode, String httpErrMsg, String bodyData) {
                super.onFail(errCode, httpErrMsg, bodyData);
                WxSSOLoginHandler.this.onSSOLoginFail("weixin sso login error");
            }

        };

        WXAuthToken.Input input = new WXAuthToken.Input();
        // Ext logins exchange with the statically stored channel id and key, while other logins
        // use the game's own app id and secret. For example, isSSOExt true sends wxId and wxKey.
        input.setAppid(isSSOExt ? wxId : GameSDKAndroid.getGameWXAppKey());
        input.setSecret(isSSOExt ? wxKey : GameSDKAndroid.getGameWXAppSecret());
        input.setGrant_type("authorization_code");
        input.setCode(code);

        // The outcome arrives through the onSuccess and onFail overrides above, and each posts
        // under "ssoLoginCallback".
        request.callApi(Config.APP_WEIXIN_CALLBACK_URL, input, WXAuthToken.class);
    }
}
