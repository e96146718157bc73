/*
 * Serves the page's MC actions through the plugin hooks and sends two platform reports through
 * onMessage. execute answers by callback or acts on the web view, while syncExecute returns a
 * string straight to the caller. The last announced update is kept in mUpdateInfo, so a later
 * install action can open the same download. Both reports build their body from the activity and
 * the SDK settings, then post it with ApiRequest on a worker thread; the replies are only logged.
 */
package com.my.game.sdk.plugin;

import android.app.Activity;
import android.net.TrafficStats;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.my.game.sdk.BuildConfig;
import com.my.game.sdk.GameSDKAndroid;
import com.my.game.sdk.model.DeviceInfo;
import com.my.game.sdk.model.InputBuilder;
import com.my.game.sdk.model.InstalledApps;
import com.my.game.sdk.model.UpdateMicroClientInfo;
import com.my.game.sdk.plugin.core.GamePlugin;
import com.my.game.sdk.plugin.core.GamePluginCallbackContext;
import com.my.game.sdk.plugin.core.GamePluginResult;
import com.my.game.sdk.plugin.ext.app.AppResult;
import com.my.game.sdk.plugin.ext.mc.MicroClientInfo;
import com.my.game.sdk.util.ApiRequest;
import com.my.game.sdk.util.CommonUtils;
import com.my.game.sdk.util.Config;
import com.my.game.sdk.util.Const;
import com.my.game.sdk.util.InstalledAppUtils;
import com.my.game.sdk.util.MD5Helper;
import com.my.game.sdk.util.SystemSettings;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Plugin for the "MC" action group: the micro client's own info, updates and cache, and the
 * device and installed-app reports to the platform.
 */
public class GameMCPlugin extends GamePlugin {
    private static final String TAG = "GameMCPlugin";
    /**
     * Message ids that onMessage answers by posting the matching report; the same strings label
     * that report in the log.
     */
    public static final String POST_REPORT_DEVICE_INFO = "reportDeviceInfo";
    public static final String POST_REPORT_INSTALL_APP = "reportInstallapp";

    /**
     * The last update the page announced.
     */
    private UpdateMicroClientInfo mUpdateInfo;

    /**
     * Registers the names of both the callback actions of execute and the returning actions of
     * syncExecute under the MC service name.
     */
    @Override
    public void pluginInitialize() {
        ArrayList<String> actionList = new ArrayList<String>();
        actionList.add(GamePluginConfig.PLUGIN_MC_SERVICE_ACTION_GET_UMENG_TOKEN);
        actionList.add(GamePluginConfig.PLUGIN_MC_SERVICE_ACTION_GET_BAIDU_PUSH_ID);
        actionList.add(GamePluginConfig.PLUGIN_MC_SERVICE_ACTION_IS_SUPPORT_FORCE_LOGIN);
        actionList.add(GamePluginConfig.PLUGIN_MC_SERVICE_ACTION_GET_DEVICE_INFO);
        actionList.add(GamePluginConfig.PLUGIN_MC_SERVICE_ACTION_ON_IS_MICRO_CLIENT_XWALK_CORE);
        actionList.add(GamePluginConfig.PLUGIN_MC_SERVICE_ACTION_ON_INSTALL_MICRO_CLIENT);
        actionList.add(GamePluginConfig.PLUGIN_MC_SERVICE_ACTION_ON_UPDATE_MICRO_CLIENT);
        actionList.add(GamePluginConfig.PLUGIN_MC_SERVICE_ACTION_ON_CLEAR_MICRO_CLIENT_CACHE);
        actionList.add(GamePluginConfig.PLUGIN_MC_SERVICE_ACTION_GET_MIRCO_CLIENT_INFO);
        actionList.add(GamePluginConfig.PLUGIN_MC_SERVICE_ACTION_GET_INSTALLED_APP);
        GamePluginConfig.registerAction(GamePluginConfig.PLUGIN_MC_SERVICE_NAME, actionList);
    }

    /**
     * Returns true for each action it knows, even when that action does nothing, as install does
     * without a stored update; any other action goes to the base class.
     */
    @Override
    public boolean execute(String action, String rawArgs, GamePluginCallbackContext callbackContext) throws JSONException {
        if (action.equals(GamePluginConfig.PLUGIN_MC_SERVICE_ACTION_ON_IS_MICRO_CLIENT_XWALK_CORE)) {
            // The answer is the string "true" or "false", and it is "true" only when the
            // configured core type equals the XWalk constant.
            callbackContext.setCallbackName("hdJsConn.isMicroClientXWalkCore");
            boolean isXWalk = Const.MC_CORE_TYPE_XWALK.equals(GameSDKAndroid.getGameMicroClientCoreType());
            callbackContext.sendPluginResult(new AppResult(GamePluginResult.Status.SUCCESS, String.valueOf(isXWalk)));
            return true;
        } else if (action.equals(GamePluginConfig.PLUGIN_MC_SERVICE_ACTION_ON_UPDATE_MICRO_CLIENT)) {
            onUpdateMicroClient(rawArgs);
            return true;
        } else if (action.equals(GamePluginConfig.PLUGIN_MC_SERVICE_ACTION_ON_INSTALL_MICRO_CLIENT)) {
            if (mUpdateInfo != null) {
                openUrl(mUpdateInfo.mcUrl);
            }
            return true;
        } else if (action.equals(GamePluginConfig.PLUGIN_MC_SERVICE_ACTION_ON_CLEAR_MICRO_CLIENT_CACHE)) {
            // Clear and reload the page, or with isReLaunch clear and close the app.
            boolean isReLaunch = Boolean.parseBoolean(rawArgs);
            // Example: rawArgs "true" gives onHandleClearCache(false, true). Anything else, null
            // included, gives (true, false), because parseBoolean accepts only "true" in any case.
            mWebView.onHandleClearCache(!isReLaunch, isReLaunch);
            return true;
        }
        return super.execute(action, rawArgs, callbackContext);
    }

    /**
     * Answers the returning actions with a string; an action it doesn't know gives null.
     */
    @Override
    public Object syncExecute(String action, String rawArgs, GamePluginCallbackContext callbackContext) throws JSONException {
        if (action.equals(GamePluginConfig.PLUGIN_MC_SERVICE_ACTION_GET_MIRCO_CLIENT_INFO)) {
            return getMicroClientInfo();
        } else if (action.equals(GamePluginConfig.PLUGIN_MC_SERVICE_ACTION_GET_DEVICE_INFO)) {
            // Carries the same device facts as the device report, as JSON.
            return new Gson().toJson(buildDeviceInfoRequest());
        } else if (action.equals(GamePluginConfig.PLUGIN_MC_SERVICE_ACTION_GET_INSTALLED_APP)) {
            return InstalledAppUtils.getInstance(mActivityInterface.getActivity()).getInstalledAppStr();
        } else if (action.equals(GamePluginConfig.PLUGIN_MC_SERVICE_ACTION_IS_SUPPORT_FORCE_LOGIN)) {
            // SSO login is on offer when GameSSOLoginPlugin can log in locally or through the game center
            return String.valueOf(GameSSOLoginPlugin.isSupportWXLoginLocal() || GameSSOLoginPlugin.isSupportWXLoginRemote());
        } else if (action.equals(GamePluginConfig.PLUGIN_MC_SERVICE_ACTION_GET_UMENG_TOKEN)) {
            // A missing key comes back as "", so the page gets a string rather than null.
            return emptyIfNull(GameSDKAndroid.getGameUmengPushKey());
        } else if (action.equals(GamePluginConfig.PLUGIN_MC_SERVICE_ACTION_GET_BAIDU_PUSH_ID)) {
            return emptyIfNull(BuildConfig.BAIDU_PUSH_APP_ID);
        }
        return null;
    }

    /**
     * Starts the report named by id, then still returns whatever the base class answers, so
     * posting a report doesn't by itself answer the message.
     */
    @Override
    public Object onMessage(String id, Object data) {
        if (id.equals(POST_REPORT_DEVICE_INFO)) {
            reportDeviceInfo();
        } else if (id.equals(POST_REPORT_INSTALL_APP)) {
            reportInstalledApps();
        }
        return super.onMessage(id, data);
    }

    /**
     * Gathers the client's name, version, game id, app id and core type, the device's CPU ABI and
     * the SDK version into one JSON object.
     */
    private String getMicroClientInfo() {
        MicroClientInfo info = new MicroClientInfo();
        info.mc_name = GameSDKAndroid.getGameMicroClientName();
        info.mc_version = GameSDKAndroid.getGameMicroClientVersion();
        info.mc_game_id = GameSDKAndroid.getGameMicroClientGameId();
        info.mc_app_id = GameSDKAndroid.getGameMicroClientAppId();
        info.mc_core_type = GameSDKAndroid.getGameMicroClientCoreType();
        info.mc_cpu = Build.CPU_ABI;
        info.sdk_version = BuildConfig.VERSION_NAME;
        return new Gson().toJson(info);
    }

    /**
     * Builds the device report body, which the device-info action also returns. The Android id and
     * the IMEI are "" when the device withholds them, so the id's MD5 is then taken of "".
     */
    private DeviceInfo.DeviceInforRequest buildDeviceInfoRequest() {
        Activity activity = mActivityInterface.getActivity();
        SystemSettings settings = SystemSettings.getInstance(activity);
        String androidId = CommonUtils.getAndroidID(activity);
        DeviceInfo.DeviceInforRequest request = new DeviceInfo.DeviceInforRequest();
        request.setNetwork(settings.getCurrentNetType());
        request.setImei(CommonUtils.getIMEI(activity));
        request.setMac(emptyIfNull(settings.getMacAddr()));
        request.setId(androidId);
        request.setIdMd5(MD5Helper.md5(androidId));
        request.setVer(settings.getSystemVersion());
        request.setInfo(settings.getCellModel());
        // The traffic figure is received plus sent bytes, or "" when the received counter is
        // unsupported. Example: 1200 received and 300 sent give "1500".
        long received = TrafficStats.getTotalRxBytes();
        request.setLastTrafficBytes(received == TrafficStats.UNSUPPORTED ? "" : String.valueOf(received + TrafficStats.getTotalTxBytes()));
        request.setPt(GameSDKAndroid.getGameMicroClientPtName());
        request.setApp_id(GameSDKAndroid.getGameMicroClientAppId());
        request.setGameid(GameSDKAndroid.getGameMicroClientGameId());
        request.setOaid(CommonUtils.getDeviceOaid(activity));
        return request;
    }

    /**
     * A forced update, or one to another version than the running client's, opens its download.
     */
    private void onUpdateMicroClient(String rawArgs) {
        // Stored before the version check, so an install action can still open mcUrl even when
        // this update opened nothing.
        mUpdateInfo = new Gson().fromJson(rawArgs, UpdateMicroClientInfo.class);
        // Example: with a running client 2.0.0, an announcement of 2.0.0 without force opens
        // nothing; an announcement of 2.1.0, or any forced one, opens mcUrl.
        if (mUpdateInfo.isForce || !mUpdateInfo.mcVersion.equals(GameSDKAndroid.getGameMicroClientVersion())) {
            openUrl(mUpdateInfo.mcUrl);
        }
    }

    /**
     * Opens the url through the plugin registered under the App service name, which must be a
     * GameAppPlugin for the cast to hold.
     */
    private void openUrl(String url) {
        ((GameAppPlugin) mWebView.mPluginManager.getPlugin(GamePluginConfig.PLUGIN_APP_SERVICE_NAME)).goToUrl(url);
    }

    private void reportDeviceInfo() {
        // The device facts travel as a JSON string inside the info field of the report input.
        DeviceInfo.Input input = new DeviceInfo.Input();
        input.setInfo(new Gson().toJson(buildDeviceInfoRequest()));
        post(POST_REPORT_DEVICE_INFO, Config.APP_REPORT_DEVICE_INFO_URL, input, DeviceInfo.class);
    }

    /**
     * Sends the installed-app list with a smaller device record: the Android id, the model, the
     * platform name and the app id.
     */
    private void reportInstalledApps() {
        Activity activity = mActivityInterface.getActivity();
        InstalledApps.InstalledAppDeviceInfo deviceInfo = new InstalledApps.InstalledAppDeviceInfo();
        deviceInfo.setId(CommonUtils.getAndroidID(activity));
        deviceInfo.setInfo(SystemSettings.getInstance(activity).getCellModel());
        deviceInfo.setPt(GameSDKAndroid.getGameMicroClientPtName());
        deviceInfo.setApp_id(GameSDKAndroid.getGameMicroClientAppId());
        InstalledApps.Input input = new InstalledApps.Input();
        input.setList(InstalledAppUtils.getInstance(activity).getInstalledAppStr());
        input.setInfo(new Gson().toJson(deviceInfo));
        post(POST_REPORT_INSTALL_APP, Config.APP_REPORT_INSTALLED_APP_URL, input, InstalledApps.class);
    }

    /**
     * Posts a report to the platform and logs its reply, {"code":..,"msg":..}.
     */
    private <T> void post(final String report, String url, InputBuilder input, Class<T> replyClass) {
        // The reply and the failure callbacks run on the main thread through ApiRequest's handler.
        // A success is logged with the reply as JSON, a failure as a warning with its code and
        // message; nothing goes back to the page either way.
        new ApiRequest<T>(mActivityInterface.getActivity(), new ApiRequest.Parser()) {
            @Override
            protected void onSuccess(T reply) {
                Log.d(TAG, report + " " + new Gson().toJson(reply));
            }

            @Override
            protected void onFail(int code, String errorMessage, String detailErrorMessage) {
                Log.w(TAG, report + " failed " + code + " " + errorMessage);
            }
        }.callApi(url, input, replyClass);
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }
}
