/*
 * Passes report actions from the web side to three analytics libraries: GDTAction, the
 * AppLog/GameReportHelper pair and PAPActionHelper. pluginInitialize registers the five report
 * actions in GamePluginConfig and turns on the GDT and Toutiao paths only when the matching
 * BuildConfig app id is non-empty. execute then routes each action string to a private report
 * method, handing it either the raw data string or an object parsed by Gson. AppLog is started
 * separately, when onMessage receives postInitToutiao. Successful Toutiao register and pay reports
 * are posted through GameSDKAndroid.onPostResult under TOUTIAO_REPORT_CALLBACK, and when
 * onPostResult here receives that action it forwards the result to the web view.
 */
package com.my.game.sdk.plugin;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.google.gson.Gson;
import com.my.game.sdk.BuildConfig;
import com.my.game.sdk.GameSDKAndroid;
import com.my.game.sdk.model.ToutiaoPayData;
import com.my.game.sdk.model.YouyiPayData;
import com.my.game.sdk.plugin.core.GamePlugin;
import com.my.game.sdk.plugin.core.GamePluginCallbackContext;
import com.my.game.sdk.plugin.core.GamePluginResult;
import com.my.game.sdk.plugin.ext.report.GameToutiaoReportResult;
import com.my.game.sdk.plugin.ext.report.ReportArguments;
import com.my.game.sdk.plugin.ext.report.ToutiaoReportCallbackData;
import com.my.game.sdk.util.CommonUtils;
import com.qq.gdt.action.GDTAction;
import com.xunmeng.pap.action.PAPActionHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GameReportPlugin extends GamePlugin {

    /**
     * Message names handled in onMessage: POST_INIT_TOUTIAO starts AppLog, and POST_INIT_GDT logs
     * START_APP to GDTAction. TOUTIAO_REPORT_CALLBACK is the action name used both to post Toutiao
     * report results and to recognise them.
     */
    public static final String POST_INIT_TOUTIAO = "postInitToutiao";
    public static final String POST_INIT_GDT     = "postInitGDT";
    public static final String TOUTIAO_REPORT_CALLBACK = "toutiaoReportCallback";

    /**
     * Both flags are set only in pluginInitialize. While isGdtEnable is false, reportGdtAction and
     * the onResume logging do nothing; while isTtEnable is false, the Toutiao register and pay
     * reports do nothing.
     */
    private boolean isGdtEnable = false;
    private boolean isTtEnable = false;

    @Override
    public void pluginInitialize() {
        super.pluginInitialize();
        // Each action here is stored as true in the shared action map.
        ArrayList<String> actionList = new ArrayList<>();
        actionList.add(GamePluginConfig.PLUGIN_REPORT_SERVICE_ACTION_REPORT_GDT_ACTION);
        actionList.add(GamePluginConfig.PLUGIN_REPORT_SERVICE_ACTION_REPORT_TOUTIAO_PAY);
        actionList.add(GamePluginConfig.PLUGIN_REPORT_SERVICE_ACTION_REPORT_TOUTIAO_REGISTER);
        actionList.add(GamePluginConfig.PLUGIN_REPORT_SERVICE_ACTION_REPORT_YOUYI_REGISTER);
        actionList.add(GamePluginConfig.PLUGIN_REPORT_SERVICE_ACTION_REPORT_YOUYI_PAY);
        GamePluginConfig.registerAction(GamePluginConfig.PLUGIN_REPORT_SERVICE_NAME,
                actionList);

        // Only emptiness is checked; initTouTiaoReport reads TT_APP_ID again, so a non-empty id
        // both enables the reports and allows AppLog to start.
        String ttAppId = BuildConfig.TT_APP_ID;
        String gdtAppId = BuildConfig.GDT_APP_ID;
        if (!TextUtils.isEmpty(gdtAppId)) {
            isGdtEnable = true;
        }
        if (!TextUtils.isEmpty(ttAppId)) {
            isTtEnable = true;
        }
    }

    @Override
    public Object onMessage(String action, Object data) {
        // These are two separate checks, not an else-if, and every message still reaches
        // super.onMessage afterwards.
        if (action.equals(POST_INIT_TOUTIAO)) {
            initTouTiaoReport();
        }

        if (action.equals(POST_INIT_GDT)) {
            initGDTReport();
        }

        return super.onMessage(action, data);
    }

    @Override
    public boolean execute(final String action, final String data,  final GamePluginCallbackContext callbackContext) throws JSONException {
        // Each recognised action returns true right after reporting, without using
        // callbackContext; any other action falls through to super.execute.
        if (action.equals(GamePluginConfig.PLUGIN_REPORT_SERVICE_ACTION_REPORT_GDT_ACTION)) {
            Gson gson = new Gson();
            // Gson maps the JSON into ReportArguments, whose actionType and actionData are read by
            // reportGdtAction.
            ReportArguments arguments = gson.fromJson(data, ReportArguments.class);
            reportGdtAction(arguments);
            return true;
        }

        if (action.equals(GamePluginConfig.PLUGIN_REPORT_SERVICE_ACTION_REPORT_TOUTIAO_REGISTER)) {
            // The raw data string is passed on unparsed as the register method.
            reportToutiaoRegister(data);
            return true;
        }

        if (action.equals(GamePluginConfig.PLUGIN_REPORT_SERVICE_ACTION_REPORT_TOUTIAO_PAY)) {
            reportToutiaoPay(data);
            return true;
        }

        if (action.equals(GamePluginConfig.PLUGIN_REPORT_SERVICE_ACTION_REPORT_YOUYI_PAY)) {
            reportYouyiPay(data);
            return true;
        }

        if (action.equals(GamePluginConfig.PLUGIN_REPORT_SERVICE_ACTION_REPORT_YOUYI_REGISTER)) {
            reportYouyiRegister(data);
            return true;
        }

        return super.execute(action, data, callbackContext);
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        // Logs START_APP on each resume while GDT is enabled, in addition to the one logged by
        // initGDTReport.
        if (isGdtEnable)
            GDTAction.logAction("START_APP");
    }

    @Override
    public Object onPostResult(String action, GamePluginResult result) {
        // Only TOUTIAO_REPORT_CALLBACK with a non-null result is forwarded, with "1" as the third
        // argument; every other case goes to super.onPostResult.
        if (action.equals(TOUTIAO_REPORT_CALLBACK) && result != null) {
            mWebView.sendPluginResult(result, GamePluginConfig.PLUGIN_TOUTIAO_REPORT_CALL_BACK, "1");
            return true;
        }

        return super.onPostResult(action, result);
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
    }

    private void reportGdtAction(ReportArguments arguments) {
        if (isGdtEnable) {
            // REGISTER is logged without parameters. Every other actionType, including PURCHASE
            // and COMPLETE_ORDER, is logged with actionData parsed as a JSON object; for example,
            // PURCHASE with actionData {"value":600} logs PURCHASE with that object. Invalid JSON
            // prints the exception and logs nothing.
            if (arguments.actionType.equals("REGISTER")) {
                GDTAction.logAction("REGISTER");
            } else if (arguments.actionType.equals("PURCHASE")) {
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(arguments.actionData);
                    GDTAction.logAction("PURCHASE", jsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (arguments.actionType.equals("COMPLETE_ORDER")) {
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(arguments.actionData);
                    GDTAction.logAction("COMPLETE_ORDER", jsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(arguments.actionData);
                    GDTAction.logAction(arguments.actionType, jsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void reportToutiaoRegister(String data) {
        if (isTtEnable) {
            // success is fixed at true, and a success callback with an empty amount and order
            // number follows at once.
            GameReportHelper.onEventRegister(data, true);
            onToutiaoReportCallbackSuccess("register", "", "");
        }
    }

    private void reportToutiaoPay(String data) {
        if (isTtEnable) {
            Gson gson = new Gson();
            // Reads type, name, id, channel, success and amount from the parsed ToutiaoPayData.
            ToutiaoPayData toutiaoPayData = gson.fromJson(data, ToutiaoPayData.class);

            // Count is fixed at 1 and currency at RMB. amount is parsed as a double and cast to
            // int, which truncates toward zero, so "6.99" reports 6, and a non-numeric amount
            // throws NumberFormatException out of execute.
            GameReportHelper.onEventPurchase(toutiaoPayData.type,
                    toutiaoPayData.name,
                    toutiaoPayData.id,
                    1, //count
                    toutiaoPayData.channel,
                    "RMB",
                    toutiaoPayData.success,
                    (int) Double.parseDouble(toutiaoPayData.amount));

            // Only a successful purchase triggers the callback, which carries the original amount
            // string and the id as the order number.
            if (toutiaoPayData.success == true) {
                onToutiaoReportCallbackSuccess("payment", toutiaoPayData.amount, toutiaoPayData.id);
            }
        }
    }

    /**
     * Builds a ToutiaoReportCallbackData with the Android ID, IMEI, AppLog device id and report
     * type, and adds orderNo and payTotalFee only for "payment". It wraps this as a SUCCESS result
     * and posts it via GameSDKAndroid.onPostResult; any exception is printed and swallowed, so the
     * report call itself goes ahead.
     */
    private void onToutiaoReportCallbackSuccess(String reportType, String payTotalFee, String orderNo) {
        try {
            ToutiaoReportCallbackData callbackData = new ToutiaoReportCallbackData();
            callbackData.setAndroidid(CommonUtils.getAndroidID(mActivityInterface.getActivity()));
            callbackData.setImei(CommonUtils.getIMEI(mActivityInterface.getActivity()));
            callbackData.setTtDeviceId(AppLog.getDid());
            callbackData.setReportType(reportType);
            if (reportType.equals("payment")) {
                callbackData.setOrderno(orderNo);
                callbackData.setTotal_fee(payTotalFee);
            }
            GameToutiaoReportResult result = new GameToutiaoReportResult(GamePluginResult.Status.SUCCESS, callbackData);
            GameSDKAndroid.onPostResult(TOUTIAO_REPORT_CALLBACK, result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps the register method to a code: wechat 0, qq 1, weibo 2, anything else 3 (so "phone"
     * gives 3). Matching is exact and case-sensitive, success is fixed at true, and no enable flag
     * is checked.
     */
    private void reportYouyiRegister(String registerMethod) {
        int loginMethod = 3;

        if (registerMethod.equals("wechat")) {
            loginMethod = 0;
        } else if (registerMethod.equals("qq")) {
            loginMethod = 1;
        } else if (registerMethod.equals("weibo")) {
            loginMethod = 2;
        }

        PAPActionHelper.onEventRegister(loginMethod, true);
    }

    private void reportYouyiPay(String data) {
        Gson gson = new Gson();
        YouyiPayData youyiPayData = gson.fromJson(data, YouyiPayData.class);

        int paywayId = -1;
        // A payName containing "ali" or "alipay" gives 1; otherwise one containing "wechat" or
        // "wx" gives 0; otherwise -1. The ali test runs first, so a name matching both gives 1.
        if (youyiPayData.payName.contains("alipay") || youyiPayData.payName.contains("ali")) {
            paywayId = 1;
        } else if (youyiPayData.payName.contains("wechat") || youyiPayData.payName.contains("wx")) {
            paywayId = 0;
        }

        // amount must be a whole-number string: "600" gives 600, while "6.00" throws
        // NumberFormatException. A null or empty amount reports -1.
        long totalFee = -1;
        if (!TextUtils.isEmpty(youyiPayData.amount)) {
            totalFee = Long.parseLong(youyiPayData.amount);
        }

        PAPActionHelper.onEventOrderWay(paywayId, totalFee, youyiPayData.isSuccess);
    }

    /**
     * The local ttAppId and ttChannel are effectively final, which lets the anonymous Runnable
     * capture them.
     */
    private void initTouTiaoReport() {
        String ttAppId = BuildConfig.TT_APP_ID;
        String ttChannel = BuildConfig.TT_APP_CHANNEL;

        if (!TextUtils.isEmpty(ttAppId)) {
            mActivityInterface.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final InitConfig initConfig = new InitConfig(ttAppId, ttChannel);
                    // SDK log lines go to Log.d under the TeaLog_local tag; the throwable is not
                    // written.
                    initConfig.setUriConfig(0);
                    initConfig.setEnablePlay(true);
                    initConfig.setAutoStart(true);
                    initConfig.setLogger(new ILogger() {
                        @Override
                        public void log(String s, Throwable throwable) {
                            //s日志字符串
                            Log.d("TeaLog_local", s);
                        }
                    });

                    AppLog.init(mActivityInterface.getActivity(), initConfig);

                    // The no-argument Handler binds to the current thread's looper, which here is
                    // the UI thread because this code runs via runOnUiThread; AppLog.onResume
                    // follows 2000 ms after init.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppLog.onResume(mActivityInterface.getActivity());
                        }
                    }, 2000);
                }
            });
        }
    }

    private void initGDTReport() {
        // Tests GDT_APP_ID directly instead of isGdtEnable; both come from the same BuildConfig
        // value.
        String gdtAppId = BuildConfig.GDT_APP_ID;
        if (!TextUtils.isEmpty(gdtAppId))
            GDTAction.logAction("START_APP");
    }
}
