/*
 * Handles the Info service. pluginInitialize registers gameInfo, pageInfo and roleInfo, and
 * execute parses each raw JSON argument with Gson into the matching model field. Page info also
 * drives screen orientation: setDisplayConfig posts a message to mInfoHandler, which two seconds
 * later requests an orientation and, when the current one must flip, reloads through the activity
 * interface. Role info is also reported through GameReportHelper, and a result is posted through
 * GameSDKAndroid.onPostResult. Other components read the stored page info through onMessage,
 * either to ask about the back button or to clear it.
 */
package com.my.game.sdk.plugin;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.applog.GameReportHelper;
import com.google.gson.Gson;
import com.my.game.sdk.GameSDKAndroid;
import com.my.game.sdk.plugin.core.GamePlugin;
import com.my.game.sdk.plugin.core.GamePluginCallbackContext;
import com.my.game.sdk.plugin.core.GamePluginResult;
import com.my.game.sdk.plugin.ext.info.GameInfo;
import com.my.game.sdk.plugin.ext.info.PageInfo;
import com.my.game.sdk.plugin.ext.info.RoleInfo;
import com.my.game.sdk.plugin.ext.report.GameToutiaoReportResult;
import com.my.game.sdk.plugin.ext.report.ToutiaoReportCallbackData;
import com.my.game.sdk.util.CommonUtils;
import com.qq.gdt.action.ActionUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GameInfoPlugin extends GamePlugin {

    // Page config display orientation
    public static final String PAGE_CONFIG_DISPLAY_PORTRAIT = "0";
    public static final String PAGE_CONFIG_DISPLAY_LANDSCAPE = "1";
    public static final String PAGE_CONFIG_DISPLAY_BOTH = "2";

    // Orientation Portrait
    private static final int FORCE_ORIENTATION_PORTRAIT = 0;
    // Orientation Landscape
    private static final int FORCE_ORIENTATION_LANDSCAPE = 1;
    // Orientation both screen
    private static final int FORCE_ORIENTATION_BOTH = 2;

    // Reload webView
    private static final int RELOAD_WEBVIEW = 1;
    // ForceSetOrientation
    private static final int FORCE_SET_ORIENTATION = 1;

    // Clean page info action
    public static final String ACTION_CLEAN_PAGE_INFO = "cleanPageInfo";
    // Should over back button
    public static final String ACTION_SHOULD_BACK_BUTTON = "shouldOverBackButton";

    // Current page info
    private PageInfo mCurrentPageInfo;
    // Current game info
    private GameInfo mCurrentGameInfo;
    // Current role info
    private RoleInfo mCurrentRoleInfo;

    /**
     * Registers the three action names under the Info service. They must match the strings execute
     * compares against.
     */
    @Override
    public void pluginInitialize() {
        ArrayList<String> actions = new ArrayList<String>();
        actions.add("gameInfo");
        actions.add("pageInfo");
        actions.add("roleInfo");
        GamePluginConfig.registerAction("Info", actions);
    }

    @Override
    public boolean execute(String action, String rawArgs, GamePluginCallbackContext callbackContext) throws JSONException {
        // In each branch an empty rawArgs clears the stored model instead of parsing. Unknown
        // actions fall through to the base class.
        if(action.equals("pageInfo")) {
            setPageInfo(rawArgs);
            return true;
        } else if(action.equals("gameInfo")) {
            setGameInfo(rawArgs);
            return true;
        } else if(action.equals("roleInfo")) {
            // The role is stored first and then parsed a second time for event reporting, so one
            // call does both.
            setRoleInfo(rawArgs);
            // 上报头条
            reportToutiaoRoleInfo(rawArgs);
            return true;
        }

        return super.execute(action, rawArgs, callbackContext);
    }

    @Override
    public Object onMessage(String id, Object data) {
        // Lets other components read or reset page state by message id. Any other id is passed to
        // the base class.
        if(id.equals(ACTION_SHOULD_BACK_BUTTON)) {
            return shouldOverBackButton();
        } else if(id.equals(ACTION_CLEAN_PAGE_INFO)) {
            clearCurrentPageInfo();
            return null;
        }

        return super.onMessage(id, data);
    }

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
     * the plugin. The activity calls below therefore run on that thread.
     */
    private Handler mInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == RELOAD_WEBVIEW) {
                // arg1 selects the requested orientation. Both screens map to UNSPECIFIED.
                if(msg.arg1 == FORCE_ORIENTATION_LANDSCAPE)
                    mActivityInterface.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                else if(msg.arg1 == FORCE_ORIENTATION_PORTRAIT) {
                    mActivityInterface.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if(msg.arg1 == FORCE_ORIENTATION_BOTH) {
                    mActivityInterface.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
                // A reload happens only when setDisplayConfig saw the device in the opposite
                // orientation.
                if(msg.arg2 == FORCE_SET_ORIENTATION)
                    mActivityInterface.onReload();
            }
        }
    };

    private void setPageInfo(String info) {
        if(TextUtils.isEmpty(info)) {
            mCurrentPageInfo = null;
            return;
        }
        // onPageInfoChanged decides whether to store the result, and it keeps the null check in
        // case Gson yields no object.
        PageInfo pageInfo = new Gson().fromJson(info, PageInfo.class);
        onPageInfoChanged(pageInfo);
    }

    private void setGameInfo(String info) {
        if(TextUtils.isEmpty(info)) {
            mCurrentGameInfo = null;
            return;
        }
        GameInfo gameInfo = new Gson().fromJson(info, GameInfo.class);
        mCurrentGameInfo = gameInfo;
    }

    private void setRoleInfo(String info) {
        if(TextUtils.isEmpty(info)) {
            mCurrentRoleInfo = null;
            return;
        }
        RoleInfo roleInfo = new Gson().fromJson(info, RoleInfo.class);
        mCurrentRoleInfo = roleInfo;
    }

    // 上报角色信息到广点通
    private void reportGDTRoleInfo(String info){
        RoleInfo roleInfo = new Gson().fromJson(info, RoleInfo.class);
        JSONObject json = new JSONObject();
        if(roleInfo.type == RoleInfo.ROLE_TYPE_CREATE){
            ActionUtils.onCreateRole(roleInfo.roleid);
        } else if(roleInfo.type == RoleInfo.ROLE_TYPE_LOGIN){
            ActionUtils.onLogin("game", true);
        } else if(roleInfo.type == RoleInfo.ROLE_TYPE_UPGRADE){
            ActionUtils.onUpdateLevel(roleInfo.rolelevel);
        }
    }

    private void reportToutiaoRoleInfo(String info){
        RoleInfo roleInfo = new Gson().fromJson(info, RoleInfo.class);
        // Gson returns null for null or empty input, so a cleared role skips reporting instead of
        // failing.
        if(roleInfo == null) {
            return;
        }
        JSONObject json = new JSONObject();
        // Each known role type sends one GameReportHelper event and then a receipt with a matching
        // reportType: create gives createRole, login gives entryGame, upgrade gives levelUpgrade.
        // Any other type reports nothing.
        if(roleInfo.type == RoleInfo.ROLE_TYPE_CREATE){
            GameReportHelper.onEventCreateGameRole(roleInfo.roleid);
            onToutiaoReportCallbackSuccess("createRole");
        } else if(roleInfo.type == RoleInfo.ROLE_TYPE_LOGIN){
            GameReportHelper.onEventLogin("game", true);
            onToutiaoReportCallbackSuccess("entryGame");
        } else if(roleInfo.type == RoleInfo.ROLE_TYPE_UPGRADE){
            GameReportHelper.onEventUpdateLevel(roleInfo.rolelevel);
            onToutiaoReportCallbackSuccess("levelUpgrade");
        }
    }

    private void onPageInfoChanged(PageInfo info) {
        if(info == null) {
            mCurrentPageInfo = null;
            return;
        }
        // display must be non-null, because setDisplayConfig calls equals on it. The display is
        // applied before the info is stored.
        String displayPageInfo = info.display;
        setDisplayConfig(displayPageInfo);
        mCurrentPageInfo = info;
    }

    private void setDisplayConfig(String display) {
        // A freshly obtained Message has arg1 and arg2 at 0, so the branches only set what differs
        // from portrait without a reload.
        Message message = Message.obtain(mInfoHandler, RELOAD_WEBVIEW);
        if(display.equals(PAGE_CONFIG_DISPLAY_PORTRAIT)) {
            message.arg1 = FORCE_ORIENTATION_PORTRAIT;
            // Example: display "0" while the activity is landscape gives arg1 0 and arg2 1. After
            // 2000 ms the handler requests portrait and reloads. If the activity is already
            // portrait, arg2 stays 0 and only the request is made.
            if(mActivityInterface.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                message.arg2 = FORCE_SET_ORIENTATION;
        } else if(display.equals(PAGE_CONFIG_DISPLAY_LANDSCAPE)) {
            message.arg1 = FORCE_ORIENTATION_LANDSCAPE;
            if(mActivityInterface.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                message.arg2 = FORCE_SET_ORIENTATION;
        } else if(display.equals(PAGE_CONFIG_DISPLAY_BOTH)) {
            message.arg1 = FORCE_ORIENTATION_BOTH;
        }
        // Each call queues its own delayed message, so two page updates within two seconds are
        // both applied, in order.
        mInfoHandler.sendMessageDelayed(message, 2000);
    }

    private PageInfo getCurrentPageInfo() {
        return mCurrentPageInfo;
    }

    private GameInfo getCurrentGameInfo() {
        return mCurrentGameInfo;
    }

    private void clearCurrentPageInfo() {
        mCurrentPageInfo = null;
    }

    /**
     * With no page info stored, including after cleanPageInfo, the back button is not overridden.
     */
    private boolean shouldOverBackButton() {
        if (mCurrentPageInfo == null)
            return false;

        return mCurrentPageInfo.overBackButton;
    }

    /* 头条上报回执 */
    private void onToutiaoReportCallbackSuccess(String reportType) {
        // Collects the Android ID and IMEI through CommonUtils together with the report type,
        // wraps them in a SUCCESS result and posts it as toutiaoReportCallback. Any exception is
        // printed and swallowed, so role reporting never throws back into execute.
        try {
            ToutiaoReportCallbackData data = new ToutiaoReportCallbackData();
            data.setAndroidid(CommonUtils.getAndroidID(mActivityInterface.getActivity()));
            data.setImei(CommonUtils.getIMEI(mActivityInterface.getActivity()));
            data.setReportType(reportType);
            GameToutiaoReportResult pluginResult = new GameToutiaoReportResult(GamePluginResult.Status.SUCCESS, data);
            GameSDKAndroid.onPostResult("toutiaoReportCallback", pluginResult);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
