/*
 * Exposes methods to the page's JavaScript and forwards each call to the GameBridge passed to the
 * constructor. Every method builds the same four values: a service name, an action name, a fresh
 * callback id from genRandomCallbackId, and one argument string. That argument is either passed
 * through unchanged, empty, a JSON object built from a map, or Gson output. Methods returning void
 * go through jsExec. Methods that return a value call jsExecSync and hand its string back to the
 * script, sometimes converted first. The service/action pairs match what the plugins register,
 * such as Login/showLoginView in GameLoginPlugin and the Info actions in GameInfoPlugin.
 */
package com.my.game.sdk.plugin;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.my.game.sdk.model.ShortCutData;
import com.my.game.sdk.plugin.core.GameBridge;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class GameExposedJsApi {

    /**
     * Set once by the constructor and used by every exposed method, so the bridge must be non-null
     * before the page calls in.
     */
    private GameBridge mBridge;

    public GameExposedJsApi(GameBridge bridge) {
        mBridge = bridge;
    }

    /**
     * The annotation is what makes the WebView expose a method to script, so each bridged method
     * carries it. The login request sends an empty argument string.
     */
    @JavascriptInterface
    public void showLoginView() throws JSONException {
        String service = "Login";
        String action = "showLoginView";
        String callbackId = genRandomCallbackId();
        String args = "";

        mBridge.jsExec(service, action, callbackId, args);
    }

    @JavascriptInterface
    public void showSSOLoginView(String type) throws JSONException {
        String service = "SSOLogin";
        String action = "showSSOLoginView";
        String callbackId = genRandomCallbackId();
        // The SSO type string is passed through as the whole argument, with no wrapping.
        String args = type;

        mBridge.jsExec(service, action, callbackId, args);
    }

    @JavascriptInterface
    public void showSSOLoginViewWithExt(String type,String extData) throws JSONException {
        String service = "SSOLogin";
        String action = "showSSOLoginViewWithExt";
        String callbackId = genRandomCallbackId();
        // Two parameters have to travel in one args string, so they are packed into a JSON object.
        // For example, type "a" and extData "b" give {"type":"a","extData":"b"}. Key order follows
        // the HashMap, not the order of the put calls.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("type", type);
        paramMap.put("extData",extData);
        JSONObject json = new JSONObject(paramMap);
        String args = json.toString();

        mBridge.jsExec(service, action, callbackId, args);
    }

    @JavascriptInterface
    public void goToUrl(String url) throws JSONException {
        String service = "App";
        String action = "goToUrl";
        String callbackId = genRandomCallbackId();
        String args = url;

        mBridge.jsExec(service, action, callbackId, args);
    }

    @JavascriptInterface
    public void showShareView(String shareData) throws JSONException {
        String service = "Share";
        String action = "showShareView";
        String callbackId = genRandomCallbackId();
        String args = shareData;

        mBridge.jsExec(service, action, callbackId, args);
    }

    @JavascriptInterface
    public void showPayView(String payData, String payType) throws JSONException {
        String service = "Pay";
        String action = "showPayView";
        String callbackId = genRandomCallbackId();
        // Same packing as the SSO call: payData and payType become the two keys of one JSON object
        // string.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("payData", payData);
        paramMap.put("payType", payType);
        JSONObject json = new JSONObject(paramMap);
        String args = json.toString();

        mBridge.jsExec(service, action, callbackId, args);
    }

    @JavascriptInterface
    public String checkPay() throws JSONException {
        String service = "Pay";
        String action = "checkPay";
        String callbackId = genRandomCallbackId();
        String args = "";

        // jsExecSync hands the handler's answer back as a string, and it is returned to the
        // calling script unchanged. A callback id is still generated, although the answer arrives
        // as the return value.
        String result = mBridge.jsExecSync(service, action, callbackId, args);
        return result;
    }

    @JavascriptInterface
    public String getMicroClientInfo() throws JSONException {
        String service = "MC";
        String action = "getMicroClientInfo";
        String callbackId = genRandomCallbackId();
        String args = "";

        String result = mBridge.jsExecSync(service, action, callbackId, args);
        return result;
    }

    @JavascriptInterface
    public void onUpdateMicroClient(String info) throws JSONException {
        String service = "MC";
        String action = "onUpdateMicroClient";
        String callbackId = genRandomCallbackId();
        String args = info;

        mBridge.jsExec(service, action, callbackId, args);
    }

    @JavascriptInterface
    public void onClearMicroClientCache(boolean isReLaunch) throws JSONException {
        String service = "MC";
        String action = "onClearMicroClientCache";
        String callbackId = genRandomCallbackId();
        // String.valueOf turns the flag into the text "true" or "false".
        String args = String.valueOf(isReLaunch);

        mBridge.jsExec(service, action, callbackId, args);
    }

    @JavascriptInterface
    public void onInstallMicroClient() throws JSONException {
        String service = "MC";
        String action = "onInstallMicroClient";
        String callbackId = genRandomCallbackId();
        String args = "";

        mBridge.jsExec(service, action, callbackId, args);
    }

    /**
     * The name reads like a query, but the call goes through jsExec and returns nothing to the
     * script.
     */
    @JavascriptInterface
    public void isMicroClientXWalkCore() throws JSONException {
        String service = "MC";
        String action = "isMicroClientXWalkCore";
        String callbackId = genRandomCallbackId();
        String args = "";

        mBridge.jsExec(service, action, callbackId, args);
    }

    @JavascriptInterface
    public String getUmengToken() throws JSONException {
        String service = "MC";
        String action = "getUmengToken";
        String callbackId = genRandomCallbackId();
        String args = "";

        String result = mBridge.jsExecSync(service, action, callbackId, args);
        return result;
    }

    @JavascriptInterface
    public String getBaiduPushId() throws JSONException {
        String service = "MC";
        String action = "getBaiduPushId";
        String callbackId = genRandomCallbackId();
        String args = "";

        String result = mBridge.jsExecSync(service, action, callbackId, args);
        return result;
    }

    @JavascriptInterface
    public boolean isSupportForceLogin() throws JSONException {
        String service = "MC";
        String action = "isSupportForceLogin";
        String callbackId = genRandomCallbackId();
        String args = "";

        // parseBoolean yields true only for "true" in any letter case. A null, empty or other
        // reply therefore reaches the script as false.
        boolean result = Boolean.parseBoolean(mBridge.jsExecSync(service, action, callbackId, args));
        return result;
    }


    @JavascriptInterface
    public String getDeviceInfo() throws JSONException {
        String service = "MC";
        String action = "getDeviceInfo";
        String callbackId = genRandomCallbackId();
        String args = "";

        // The String overload does not apply to a String argument here, so String.valueOf(Object)
        // is used. A null reply reaches the script as the text "null", unlike checkPay, which
        // returns null unchanged.
        String result = String.valueOf(mBridge.jsExecSync(service, action, callbackId, args));
        return result;
    }

    @JavascriptInterface
    public String getInstalledApp() throws JSONException {
        String service = "MC";
        String action = "getInstalledApp";
        String callbackId = genRandomCallbackId();
        String args = "";

        String result = String.valueOf(mBridge.jsExecSync(service, action, callbackId, args));
        return result;
    }

    @JavascriptInterface
    public void pageConfig(String pageInfo) throws JSONException {
        String service = "Info";
        // The script-side name is pageConfig, but the action sent is "pageInfo", which is the name
        // GameInfoPlugin dispatches on.
        String action = "pageInfo";
        String callbackId = genRandomCallbackId();
        String args = pageInfo;

        mBridge.jsExec(service, action, callbackId, args);
    }

    @JavascriptInterface
    public void gameInfo(String gameInfo) throws JSONException {
        String service = "Info";
        String action = "gameInfo";
        String callbackId = genRandomCallbackId();
        String args = gameInfo;

        mBridge.jsExec(service, action, callbackId, args);
    }

    @JavascriptInterface
    public void reportGameRoleInfo(String info) throws JSONException {
        String service = "Info";
        // Sent as action "roleInfo". GameInfoPlugin both stores this payload and uses it for event
        // reporting.
        String action = "roleInfo";
        String callbackId = genRandomCallbackId();
        String args = info;

        mBridge.jsExec(service, action, callbackId, args);
    }

    @JavascriptInterface
    public void getTicket() throws JSONException {
        String service = "Ticket";
        String action = "getTicket";
        String callbackId = genRandomCallbackId();
        String args = "";

        mBridge.jsExec(service, action, callbackId, args);
    }

    @JavascriptInterface
    public void createShortCut(String name, String url, String imgUrl) throws JSONException {
        String service = "ShortCut";
        String action = "createShortCut";
        String callbackId = genRandomCallbackId();
        // The parameters are copied into a ShortCutData and serialised by Gson. imgUrl is stored
        // as logoUrl, and a default Gson leaves out any field that is null.
        ShortCutData shortCutData = new ShortCutData();
        shortCutData.name = name;
        shortCutData.logoUrl = imgUrl;
        shortCutData.url = url;
        String args = new Gson().toJson(shortCutData);

        mBridge.jsExec(service, action, callbackId, args);
    }

    @JavascriptInterface
    public String checkInterface() throws JSONException {
        String service = "App";
        String action = "checkInterface";
        String callbackId = genRandomCallbackId();
        String args = "";

        // Same synchronous pattern as checkPay: whatever the App service returns, including null,
        // goes straight back to the script.
        String result = mBridge.jsExecSync(service, action, callbackId, args);

        return result;
    }

    @JavascriptInterface
    public void backToApp() throws JSONException {
        String service = "App";
        String action = "backToApp";
        String callbackId = genRandomCallbackId();
        String args = "";

        mBridge.jsExec(service, action, callbackId, args);
    }

    /* 头条注册上报接口 */
    @JavascriptInterface
    public void reportToutiaoRegister(String method) throws JSONException {
        // The Report calls below pass their single argument through as is, except reportGdtAction,
        // which packs two values.
        String service = "Report";
        String action = "reportToutiaoRegister";
        String callbackId = genRandomCallbackId();
        String args = method;

        mBridge.jsExec(service, action, callbackId, args);
    }

    /* 头条充值上报接口 */
    @JavascriptInterface
    public void reportToutiaoPay(String payData) throws JSONException {
        String service = "Report";
        String action = "reportToutiaoPay";
        String callbackId = genRandomCallbackId();
        String args = payData;

        mBridge.jsExec(service, action, callbackId, args);
    }

    /* 广点通通用上报方法 */
    @JavascriptInterface
    public void reportGdtAction(String actionType,String actionData) throws JSONException {
        String service = "Report";
        String action = "reportGdtAction";
        String callbackId = genRandomCallbackId();
        // Packs actionData and actionType into one JSON object. For example, type "t" and data "d"
        // give {"actionData":"d","actionType":"t"}, with key order set by the HashMap.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("actionData", actionData);
        paramMap.put("actionType",actionType);
        JSONObject json = new JSONObject(paramMap);
        String args = json.toString();

        mBridge.jsExec(service, action, callbackId, args);
    }

    /* 有艺注册上报方法 */
    @JavascriptInterface
    public void reportYouyiRegister(String data) throws JSONException {
        String service = "Report";
        String action = "reportYouyiRegister";
        String callbackId = genRandomCallbackId();
        String args = data;

        mBridge.jsExec(service, action, callbackId, args);
    }

    /* 有艺充值上报方法 */
    @JavascriptInterface
    public void reportYouyiPay(String data) throws JSONException {
        String service = "Report";
        String action = "reportYouyiPay";
        String callbackId = genRandomCallbackId();
        String args = data;

        mBridge.jsExec(service, action, callbackId, args);
    }

    /**
     * Builds a ten-character id by drawing each character uniformly from the 36 lowercase letters
     * and digits in base. That gives 36^10, about 3.7e15, possible ids. A new Random is created on
     * every call and ids already issued are not checked, so distinct ids rely on chance alone.
     */
    private String genRandomCallbackId() {
        StringBuffer buffer = new StringBuffer();
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        int size = 10;
        Random rd = new Random();
        for (int i = 0; i < size; i++) {
            // pick a random index into base for each character
            int number = rd.nextInt(base.length());
            buffer.append(base.charAt(number));
        }
        String cbName = buffer.toString();
        return cbName;
    }
}
