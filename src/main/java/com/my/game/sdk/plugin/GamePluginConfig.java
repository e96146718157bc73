/*
 * Holds the string constants that name each plugin service, a class name string for it, the action
 * strings it accepts and its dotted hdJsConn.* callback names, together with one static map from
 * action name to a Boolean flag. Plugins add their actions through registerAction and remove them
 * through unregisterAction; GameReportPlugin does this from pluginInitialize. getActiveActions
 * turns the map into JSON text for a caller, and getActiveActionList hands out the map itself.
 * Entries are keyed by action name only, and serviceName plays no part in what is stored.
 */
package com.my.game.sdk.plugin;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * GamePluginConfig 服务化插件的配置类
 */
public class GamePluginConfig {
    
  //GameAppPlugin
  public static final String PLUGIN_APP_SERVICE_NAME       = "App";
  /**
   * Class name string for the App service; each group below pairs a service name with a class name
   * string in this package in the same way.
   */
  public static final String PLUGIN_APP_SERVICE_CLASS_NAME= "com.my.game.sdk.plugin.GameAppPlugin";
  /**
   * Action strings for the App service; when registered, they become keys in mActiveActionList.
   */
  public static final String PLUGIN_APP_SERVICE_ACTION_GO_TO_URL = "goToUrl";
  public static final String PLUGIN_APP_SERVICE_ACTION_BACK_TO_APP = "backToApp";
  public static final String PLUGIN_APP_SERVICE_ACTION_CHECK_INTERFACE = "checkInterface";
  /**
   * Dotted hdJsConn.* callback names for App events, kept apart from the action strings above.
   */
  public static final String PLUGIN_APP_BACK_BUTTON              = "hdJsConn.backButton";
  public static final String PLUGIN_APP_MENU_BUTTON              = "hdJsConn.menuButton";
  public static final String PLUGIN_APP_KEYBOARD                 = "hdJsConn.keyboard";
  public static final String PLUGIN_APP_START_CALL_BUTTON        = "hdJsConn.startCallButton";
  public static final String PLUGIN_APP_END_CALL_BUTTON          = "hdJsConn.endCallButton";
  public static final String PLUGIN_APP_VALUME_BUTTON            = "hdJsConn.volumeButton";
  public static final String PLUGIN_APP_SEARCH                   = "hdJsConn.searchButton";
  public static final String PLUGIN_APP_RATATION                 = "hdJsConn.rotation";
  public static final String PLUGIN_APP_ONLINE                   = "hdJsConn.online";
  public static final String PLUGIN_APP_OFFLINE                  = "hdJsConn.offline";
  public static final String PLUGIN_APP_PAUSE                    = "hdJsConn.pause";
  public static final String PLUGIN_APP_RESUME                   = "hdJsConn.resume";

  //GameLoginPlugin
  public static final String PLUGIN_LOGIN_SERVICE_NAME       = "Login";
  public static final String PLUGIN_LOGIN_CLASS_NAME          = "com.my.game.sdk.plugin.GameLoginPlugin";
  /**
   * showLoginView is one of the three actions that registerAction stores as false instead of true.
   */
  public static final String PLUGIN_LOGIN_SERVICE_ACTION_SHOW_LOGIN_VIEW = "showLoginView";
  public static final String PLUGIN_LOGIN_CALL_BACK          = "hdJsConn.loginCallback";

  //GamePayPlugin
  public static final String PLUGIN_PAY_SERVICE_NAME       = "Pay";
  public static final String PLUGIN_PAY_CLASS_NAME          = "com.my.game.sdk.plugin.GamePayPlugin";
  public static final String PLUGIN_PAY_SERVICE_ACTION_SHOW_PAY_VIEW = "showPayView";
  public static final String PLUGIN_PAY_SERVICE_ACTION_CHECK_PAY = "checkPay";
  public static final String PLUGIN_PAY_CALL_BACK          = "hdJsConn.payCallback";
  public static final String PLUGIN_PAY_ON_RESUME_PAY      = "hdJsConn.onResumePay";

  //GameShortCutPlugin
  public static final String PLUGIN_SHORT_CUT_SERVICE_NAME       = "ShortCut";
  public static final String PLUGIN_SHORT_CUT_CLASS_NAME          = "com.my.game.sdk.plugin.GameShortCutPlugin";
  public static final String PLUGIN_SHORT_CUT_SERVICE_ACTION_CREATE = "createShortCut";
  public static final String PLUGIN_SHORT_CUT_CALLBACK_METHOD          = "hdJsConn.createShortCutCallback";

  //GameSSOLoginPlugin
  public static final String PLUGIN_SSO_LOGIN_SERVICE_NAME       = "SSOLogin";
  public static final String PLUGIN_SSO_LOGIN_CLASS_NAME          = "com.my.game.sdk.plugin.GameSSOLoginPlugin";
  public static final String PLUGIN_SSO_LOGIN_SERVICE_ACTION_SHOW_LOGIN_VIEW = "showSSOLoginView";
  public static final String PLUGIN_SSO_LOGIN_SERVICE_ACTION_SHOW_LOGIN_VIEW_WITH_EXT = "showSSOLoginViewWithExt";
  public static final String PLUGIN_SSO_LOGIN_CALL_BACK          = "hdJsConn.ssoLogin";

  //GameMCPlugin
  public static final String PLUGIN_MC_SERVICE_NAME       = "MC";
  public static final String PLUGIN_MC_CLASS_NAME          = "com.my.game.sdk.plugin.GameMCPlugin";
  /**
   * MC service actions; they enter mActiveActionList only when a caller registers them.
   */
  public static final String PLUGIN_MC_SERVICE_ACTION_GET_UMENG_TOKEN = "getUmengToken";
  public static final String PLUGIN_MC_SERVICE_ACTION_GET_BAIDU_PUSH_ID = "getBaiduPushId";
  public static final String PLUGIN_MC_SERVICE_ACTION_IS_SUPPORT_FORCE_LOGIN = "isSupportForceLogin";
  public static final String PLUGIN_MC_SERVICE_ACTION_GET_DEVICE_INFO = "getDeviceInfo";
    public static final String PLUGIN_MC_SERVICE_ACTION_ON_IS_MICRO_CLIENT_XWALK_CORE = "isMicroClientXWalkCore";
    public static final String PLUGIN_MC_SERVICE_ACTION_ON_INSTALL_MICRO_CLIENT = "onInstallMicroClient";
    public static final String PLUGIN_MC_SERVICE_ACTION_ON_UPDATE_MICRO_CLIENT = "onUpdateMicroClient";
    public static final String PLUGIN_MC_SERVICE_ACTION_ON_CLEAR_MICRO_CLIENT_CACHE = "onClearMicroClientCache";
    public static final String PLUGIN_MC_SERVICE_ACTION_GET_MIRCO_CLIENT_INFO = "getMicroClientInfo";
    public static final String PLUGIN_MC_SERVICE_ACTION_GET_INSTALLED_APP = "getInstalledApp";

    //GameTicketPlugin
  public static final String PLUGIN_TICKET_SERVICE_NAME       = "Ticket";
  public static final String PLUGIN_TICKET_CLASS_NAME          = "com.my.game.sdk.plugin.GameTicketPlugin";
  /**
   * getTicket, like showLoginView and showShareView, is flagged false by registerAction.
   */
  public static final String PLUGIN_TICKET_SERVICE_ACTION_GET_TICKET = "getTicket";
  public static final String PLUGIN_TICKET_CALL_BACK          = "hdJsConn.setTicket";

  //GameSharePlugin
  public static final String PLUGIN_SHARE_SERVICE_NAME       = "Share";
  public static final String PLUGIN_SHARE_CLASS_NAME          = "com.my.game.sdk.plugin.GameSharePlugin";
  public static final String PLUGIN_SHARE_SERVICE_ACTION_SHOW_SHARE_VIEW = "showShareView";
  public static final String PLUGIN_SHARE_CALL_BACK          = "hdJsConn.shareCallback";

  //GameInfoPlugin
  public static final String PLUGIN_INFO_SERVICE_NAME       = "Info";
  public static final String PLUGIN_INFO_CLASS_NAME          = "com.my.game.sdk.plugin.GameInfoPlugin";
  public static final String PLUGIN_INFO_SERVICE_ACTION_GAME_INFO = "gameInfo";
  public static final String PLUGIN_INFO_SERVICE_ACTION_PAGE_INFO = "pageInfo";
  public static final String PLUGIN_INFO_SERVICE_ACTION_ROLE_INFO = "roleInfo";

  //GameReportPlugin
  public static final String PLUGIN_REPORT_SERVICE_NAME       = "Report";
  public static final String PLUGIN_REPORT_CLASS_NAME          = "com.my.game.sdk.plugin.GameReportPlugin";
  /**
   * These five report actions are registered by GameReportPlugin in pluginInitialize and
   * dispatched in its execute, and each is stored as true.
   */
  public static final String PLUGIN_REPORT_SERVICE_ACTION_REPORT_GDT_ACTION = "reportGdtAction";
  public static final String PLUGIN_REPORT_SERVICE_ACTION_REPORT_TOUTIAO_REGISTER = "reportToutiaoRegister";
  public static final String PLUGIN_REPORT_SERVICE_ACTION_REPORT_TOUTIAO_PAY = "reportToutiaoPay";
  public static final String PLUGIN_REPORT_SERVICE_ACTION_REPORT_YOUYI_REGISTER = "reportYouyiRegister";
  public static final String PLUGIN_REPORT_SERVICE_ACTION_REPORT_YOUYI_PAY = "reportYouyiPay";
  /**
   * GameReportPlugin passes this name to the web view's sendPluginResult when it forwards a
   * Toutiao report result.
   */
  public static final String PLUGIN_TOUTIAO_REPORT_CALL_BACK    = "hdJsConn.toutiaoReportCallback";

  /**
   * Shared registry from action name to a flag: false for showLoginView, showShareView and
   * getTicket, and true for any other registered action. An action is present only between its
   * registerAction and unregisterAction calls.
   */
  public static HashMap<String, Boolean> mActiveActionList = new HashMap<String, Boolean>();

  /**
   * 针对固定的方法给执行结果返回结果设置
   */
  public static void registerAction(String serviceName, String action) {
    // A null or empty action returns at once, so no empty key enters the map.
    if (TextUtils.isEmpty(action)) return;

    // Recreates the map if the public field was set to null, so the put calls below do not fail.
    if (mActiveActionList == null) {
      mActiveActionList = new HashMap<>();
    }
    // Any earlier entry for this action is dropped first, so registering the same action twice
    // leaves one entry holding the flag chosen below.
    if (mActiveActionList.containsKey(action)) {
      mActiveActionList.remove(action);
    }
    //对于登录，分享和获取ticket来说，都是通过返回的方法回调执行结果的
    if (action.equals(PLUGIN_LOGIN_SERVICE_ACTION_SHOW_LOGIN_VIEW) ||
            action.equals(PLUGIN_SHARE_SERVICE_ACTION_SHOW_SHARE_VIEW) ||
            action.equals(PLUGIN_TICKET_SERVICE_ACTION_GET_TICKET)) {
      // For example, registerAction("Login", "showLoginView") stores showLoginView=false.
      mActiveActionList.put(action, false);
    } else {
      // Every other action, for example reportGdtAction from GameReportPlugin, is stored as true.
      mActiveActionList.put(action, true);
    }

  }

  /**
   * Removes the action's entry whatever the serviceName; an empty action or one not present leaves
   * the map unchanged, apart from recreating it when it is null.
   */
  public static void unregisterAction(String serviceName, String action) {
    if (TextUtils.isEmpty(action)) return;

    if (mActiveActionList == null) {
      mActiveActionList = new HashMap<>();
    }
    if (mActiveActionList.containsKey(action)) {
      mActiveActionList.remove(action);
    }
  }

  /**
   * Returns the registry as JSON object text, such as
   * {"showLoginView":false,"reportGdtAction":true}, with keys in HashMap iteration order, or an
   * empty string when the map is null or empty.
   */
  public static String getActiveActions() {
    String ret = "";

    if (mActiveActionList != null && mActiveActionList.size() > 0) {
      JSONObject jsonObj = new JSONObject(mActiveActionList);
      ret = jsonObj.toString();
    }

    return ret;
  }

  /**
   * Registers each action in list order through the single-action overload; an empty list does
   * nothing, and a null list throws NullPointerException in the for-each.
   */
  public static void registerAction(String serviceName, ArrayList<String> actionList) {
    for (String action:actionList) {
      registerAction(serviceName, action);
    }
  }

  /**
   * Removes each listed action through unregisterAction; an empty list leaves the map as it is.
   */
  public static void unRegisterAction(String serviceName, ArrayList<String> actionList) {
    for (String action:actionList) {
      unregisterAction(serviceName, action);
    }
  }

  /**
   * Returns the live map and not a copy, so any change a caller makes alters the shared registry
   * directly.
   */
  public static HashMap<String, Boolean>  getActiveActionList() {
    return mActiveActionList;
  }
}
