/*
 * Routes single sign-on login requests from the web layer to WeChat or QQ login handlers and
 * relays their outcome back. pluginInitialize registers showSSOLoginView under the SSOLogin group
 * when WeChat app credentials are configured or the app is a single_game external APK. execute
 * then dispatches either the plain view, keyed by the raw argument string, or the ext variant,
 * parsed from JSON into a type and optional credential data. Results return through onPostResult:
 * ssoLoginCallback forwards them to hdJsConn.ssoLogin in the web view, while
 * ssoLoginCallbackForResult turns them into an activity result and finishes the activity.
 */
package com.my.game.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.my.game.sdk.GameSDKAndroid;
import com.my.game.sdk.model.SSOLoginExtData;
import com.my.game.sdk.plugin.core.GamePlugin;
import com.my.game.sdk.plugin.core.GamePluginCallbackContext;
import com.my.game.sdk.plugin.core.GamePluginResult;
import com.my.game.sdk.plugin.ext.login.GameExtAppSSOLoginHelper;
import com.my.game.sdk.plugin.ext.login.QQSSOLoginHandler;
import com.my.game.sdk.plugin.ext.login.SSOLoginExtArguments;
import com.my.game.sdk.plugin.ext.login.WxSSOLoginHandler;

import java.util.ArrayList;

import org.json.JSONException;

public class GameSSOLoginPlugin extends GamePlugin {
    public static final String ON_EXT_SSO_LOGIN = "onExtSSOLogin";
    public static final String SSO_LOGIN_CALL_BACK = "ssoLoginCallback";
    public static final String SSO_LOGIN_CALL_BACK_FOR_RESULT = "ssoLoginCallbackForResult";
    private static final String SSO_LOGIN_TYPE_QQ = "qq";
    private static final String SSO_LOGIN_TYPE_WEIBO = "weibo";
    private static final String SSO_LOGIN_TYPE_WEIXIN = "weixin";

    public GameSSOLoginPlugin() {
    }

    public void pluginInitialize() {
        ArrayList<String> actionList = new ArrayList<>();
        // Both branches register the same action; with neither non-empty WeChat credentials nor
        // the single_game external-APK combination, SSOLogin is registered with an empty action
        // list.
        if (!TextUtils.isEmpty(GameSDKAndroid.getGameWXAppKey()) && !TextUtils.isEmpty(GameSDKAndroid.getGameWXAppSecret())) {
            actionList.add("showSSOLoginView");
        } else if (GameSDKAndroid.getGameMicroClientFlag().equals("single_game") && GameSDKAndroid.isGameMicroClientExtAPK()) {
            actionList.add("showSSOLoginView");
        }

        GamePluginConfig.registerAction("SSOLogin", actionList);
    }

    public boolean execute(String action, String args, GamePluginCallbackContext callbackContext) throws JSONException {
        if (action.equals("showSSOLoginView")) {
            callbackContext.setCallbackName("hdJsConn.ssoLogin");
            // The whole args string is used as the login type, so it must equal "weixin" or "qq"
            // for a login to start; any other value, "weibo" included, does nothing.
            this.showSSOLoginView(args, callbackContext);
            return true;
        } else {
            if (action.equals("showSSOLoginViewWithExt")) {
                callbackContext.setCallbackName("hdJsConn.ssoLogin");
                // Gson maps the JSON onto SSOLoginExtArguments; extData is itself a JSON string,
                // parsed a second time for WeChat credentials in showSSOLoginViewWithExt.
                SSOLoginExtArguments ssoArgs = new Gson().fromJson(args, SSOLoginExtArguments.class);
                this.showSSOLoginViewWithExt(ssoArgs.type, ssoArgs.extData, callbackContext);
                return true;
            }

            // Unrecognised actions go to the base class, whose return value decides whether the
            // action counts as handled.
            return super.execute(action, args, callbackContext);
        }
    }

    public Object onPostResult(String action, GamePluginResult result) {
        if (action.equals(SSO_LOGIN_CALL_BACK)) {
            if (result != null) {
                // Returning true skips the base-class onPostResult; a null result falls through to
                // it instead.
                this.mWebView.sendPluginResult(result, "hdJsConn.ssoLogin", "1");
                return true;
            }
        } else if (action.equals(SSO_LOGIN_CALL_BACK_FOR_RESULT)) {
            Log.e("TEST", "SSO_LOGIN_CALL_BACK_FOR_RESULT");
            if (result != null) {
                // Cancel and fail both map to RESULT_CANCELED, and success returns the result
                // string in the CODE extra with RESULT_OK; any other status sets no result.
                if (result.getStatus() == GamePluginResult.RESULT_CODE_CANCEL) {
                    this.mActivityInterface.getActivity().setResult(Activity.RESULT_CANCELED);
                } else if (result.getStatus() == GamePluginResult.RESULT_CODE_FAIL) {
                    this.mActivityInterface.getActivity().setResult(Activity.RESULT_CANCELED);
                } else if (result.getStatus() == GamePluginResult.RESULT_CODE_SUCCESS) {
                    Log.e("TEST", "RESULT_CODE_SUCCESS");
                    String resultData = result.getStrData();
                    Intent intent = new Intent();
                    intent.putExtra("CODE", resultData);
                    this.mActivityInterface.getActivity().setResult(Activity.RESULT_OK, intent);
                }

                // The activity is finished for every non-null result, even when no status branch
                // matched, handing control back to whichever activity started it.
                this.mActivityInterface.getActivity().finish();
            }
        }

        return super.onPostResult(action, result);
    }

    public Object onMessage(String action, Object data) {
        if (action.equals(ON_EXT_SSO_LOGIN)) {
            // Passing null extData makes the login use the configured WeChat app key and secret;
            // no callback context is supplied for this path.
            this.showSSOLoginViewWithExt(SSO_LOGIN_TYPE_WEIXIN, null, null);
        }

        return super.onMessage(action, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The helper decides whether the request belongs to an external-app login; only results it
        // does not handle reach the base class.
        GameExtAppSSOLoginHelper helper = new GameExtAppSSOLoginHelper(this.mActivityInterface.getActivity());
        if (!helper.handleExtSSOLoginResult(requestCode, resultCode, intent)) {
            super.onActivityResult(requestCode, resultCode, intent);
        }

    }

    private void showSSOLoginView(String type, GamePluginCallbackContext callbackContext) {
        if (type.equals(SSO_LOGIN_TYPE_WEIXIN)) {
            // Configured WeChat credentials take precedence over the external-APK route; with
            // neither available the user only sees a short toast and no callback is sent.
            if (this.isSupportWXLoginLocal()) {
                WxSSOLoginHandler ssoLoginHandler = new WxSSOLoginHandler(this.mActivityInterface.getActivity(), callbackContext);
                ssoLoginHandler.login();
            } else if (this.isSupportWXLoginRemote()) {
                GameExtAppSSOLoginHelper ssoLoginHelper = new GameExtAppSSOLoginHelper(this.mActivityInterface.getActivity());
                ssoLoginHelper.startExtAppSSOLogin();
            } else {
                Toast.makeText(this.mActivityInterface.getActivity(), "暂不支持微信第三登陆,请使用其他方式", Toast.LENGTH_SHORT).show();
            }
        } else if (type.equals(SSO_LOGIN_TYPE_WEIBO)) {
            // Weibo login is not handled
            ;
        } else if (type.equals(SSO_LOGIN_TYPE_QQ)) {
            QQSSOLoginHandler qqssoLoginHandler = new QQSSOLoginHandler(this.mActivityInterface.getActivity(), callbackContext);
            qqssoLoginHandler.login();
        }

    }

    private void showSSOLoginViewWithExt(String type, String extDataStr, GamePluginCallbackContext callbackContext) {
        // Only the weixin type is acted on; any other type returns without starting a login or
        // sending a callback.
        if (type.equals(SSO_LOGIN_TYPE_WEIXIN)) {
            String wxId;
            String wxKey;
            // Null or empty extData falls back to the app's configured WeChat key and secret;
            // otherwise the id and key parsed from the JSON are passed to the handler instead.
            if (TextUtils.isEmpty(extDataStr)) {
                wxId = GameSDKAndroid.getGameWXAppKey();
                wxKey = GameSDKAndroid.getGameWXAppSecret();
            } else {
                SSOLoginExtData extData = new Gson().fromJson(extDataStr, SSOLoginExtData.class);
                wxId = extData.id;
                wxKey = extData.key;
            }

            WxSSOLoginHandler ssoLoginHandler = new WxSSOLoginHandler(this.mActivityInterface.getActivity(), callbackContext, wxId, wxKey);
            ssoLoginHandler.login();
        }

    }

    /**
     * True only when both the WeChat app key and secret are non-empty, the same test that gates
     * action registration in pluginInitialize.
     */
    static boolean isSupportWXLoginLocal() {
        return !TextUtils.isEmpty(GameSDKAndroid.getGameWXAppKey()) && !TextUtils.isEmpty(GameSDKAndroid.getGameWXAppSecret());
    }

    static boolean isSupportWXLoginRemote() {
        // Needs both the external-APK flag and a micro-client flag of exactly single_game; equals
        // is called on the flag, so it must not be null.
        return GameSDKAndroid.isGameMicroClientExtAPK() && GameSDKAndroid.getGameMicroClientFlag().equals("single_game");
    }
}
