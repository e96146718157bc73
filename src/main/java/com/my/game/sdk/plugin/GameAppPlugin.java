/*
 * A page plugin that registers three actions under "App" and listens for phone-state and
 * connectivity broadcasts. It pushes back-button, resume and pause events to the page through
 * mWebView.sendPluginResult, using the hdJsConn.backButton, hdJsConn.resume and hdJsConn.pause
 * callbacks. goToUrl and backToApp are handled in execute, while checkInterface is answered
 * synchronously in syncExecute. The receivers created in pluginInitialize are the ones onDestroy
 * unregisters, so initialization has to come first.
 */
package com.my.game.sdk.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.my.game.sdk.plugin.core.GamePlugin;
import com.my.game.sdk.plugin.core.GamePluginCallbackContext;
import com.my.game.sdk.plugin.core.GamePluginResult;
import com.my.game.sdk.plugin.ext.app.AppResult;
import com.my.game.sdk.util.CommonUtils;

import java.util.ArrayList;

import org.json.JSONException;

public class GameAppPlugin extends GamePlugin {
    /**
     * Action names matched by onPostResult and onMessage.
     */
    public static final String POST_ACTION_BACK_BUTTON = "backButton";
    public static final String POST_ACTION_KEYBOARD = "keyboard";
    public static final String POST_ACTION_MENU_BUTTON = "menuButton";
    /**
     * The value is spelled "ratation".
     */
    public static final String POST_ACTION_ROTATION = "ratation";
    public static final String POST_ACTION_SEARCH = "searchButton";
    public static final String POST_ACTION_VOLUME_BUTTON = "volumeButton";
    /**
     * Kept as fields so that onDestroy unregisters the same instances that were registered.
     */
    private BroadcastReceiver telephonyReceiver;
    private BroadcastReceiver networkReceiver;
    private ConnectivityManager connectivityManager;

    @Override
    public void pluginInitialize() {
        // These names are registered with GamePluginConfig under "App". checkInterface reports
        // GamePluginConfig.getActiveActions() back to the page.
        ArrayList<String> actions = new ArrayList<String>();
        actions.add("backToApp");
        actions.add("checkInterface");
        actions.add("goToUrl");

        GamePluginConfig.registerAction("App", actions);
        // Both receivers register on mActivityInterface.getActivity(), so the activity interface
        // must already be available when this runs.
        initTelephonyReceiver();
        initNetworkReceiver();
    }

    @Override
    public boolean execute(String action, String args, GamePluginCallbackContext callbackContext)
            throws JSONException {
        // Matching is exact and case-sensitive, and args is passed through as the raw URL.
        // Returning true marks the action as handled. Any other action, including checkInterface,
        // goes to the base class.
        if (action.equals("goToUrl")) {
            goToUrl(args);
            return true;
        } else if (action.equals("backToApp")) {
            backToApp();
            return true;
        }
        return super.execute(action, args, callbackContext);
    }

    @Override
    public Object syncExecute(String action, String rawArgs, GamePluginCallbackContext callbackContext)
            throws JSONException {
        // Only checkInterface has a synchronous answer. Any other action returns null here rather
        // than being passed to super.
        if (action.equals("checkInterface")) {
            return checkInterface();
        }
        return null;
    }

    @Override
    public Object onPostResult(String action, GamePluginResult result) {
        // The back-button result goes straight to hdJsConn.backButton with "1", and returning true
        // skips the base handling. Every other action, the menu button included, falls through to
        // super.
        if (action.equals(POST_ACTION_BACK_BUTTON)) {
            mWebView.sendPluginResult(result, "hdJsConn.backButton", "1");
            return true;
        } else if (action.equals(POST_ACTION_MENU_BUTTON)) {
            // Menu button results are left to the base plugin.
        }

        return super.onPostResult(action, result);
    }

    @Override
    public Object onMessage(String action, Object data) {
        // The back button sends a fresh success result to the page. The menu button is consumed
        // with true and nothing is sent. Keyboard, rotation, search and volume actions go to the
        // base class, just like unknown actions.
        if (action.equals(POST_ACTION_BACK_BUTTON)) {
            sendBackButtonResult();
            return true;
        } else if (action.equals(POST_ACTION_MENU_BUTTON)) {
            return true;
        } else if (action.equals(POST_ACTION_KEYBOARD)) {
            return super.onMessage(action, data);
        } else if (action.equals(POST_ACTION_ROTATION)) {
            return super.onMessage(action, data);
        } else if (action.equals(POST_ACTION_SEARCH)) {
            return super.onMessage(action, data);
        } else if (action.equals(POST_ACTION_VOLUME_BUTTON)) {
            return super.onMessage(action, data);
        }

        return super.onMessage(action, data);
    }

    @Override
    public void onResume(boolean multitasking) {
        // The base class handles the resume first, then the page receives the hdJsConn.resume
        // event. onPause follows the same order.
        super.onResume(multitasking);
        sendResumeResult();
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        sendPauseResult();
    }

    @Override
    public void onDestroy() {
        // Unregisters the two receivers that pluginInitialize registered on the same activity.
        mActivityInterface.getActivity().unregisterReceiver(telephonyReceiver);
        mActivityInterface.getActivity().unregisterReceiver(networkReceiver);
    }

    public String checkInterface() {
        return GamePluginConfig.getActiveActions();
    }

    public void goToUrl(String url) {
        // TextUtils.isEmpty treats null and "" alike, so both are ignored. The intent is a
        // browsable ACTION_VIEW intent. Clearing the component and selector leaves the choice of
        // handler to the system's intent matching.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addCategory(Intent.CATEGORY_BROWSABLE);
            it.setComponent(null);
            it.setSelector(null);
            mActivityInterface.getActivity().startActivity(it);
        }
    }

    public void backToApp() {
        // Closing is delegated entirely to the activity interface.
        mActivityInterface.onCloseApp();
    }

    private void initTelephonyReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

        telephonyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts with a null intent are dropped. hasExtra is checked before
                // getStringExtra so that the state string read below is present before it is
                // compared.
                if (intent == null) {
                    return;
                }

                if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                    if (intent.hasExtra(TelephonyManager.EXTRA_STATE)) {
                        String extraData = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

                        // Call state changes are currently not acted upon.
                        if (extraData.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        } else if (extraData.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                        } else if (extraData.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                        } else {
                        }
                    }
                }
            }
        };
        mActivityInterface.getActivity().registerReceiver(telephonyReceiver, intentFilter);
    }

    private void initNetworkReceiver() {
        // The manager is stored in a field so the receiver can read the active network on every
        // connectivity broadcast.
        connectivityManager =
                (ConnectivityManager) mActivityInterface.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // The null guard stops a repeated call from creating and registering a second receiver.
        if (networkReceiver == null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // getActiveNetworkInfo may return null when no network is active, and
                    // getConnectionInfo maps that case to "none".
                    updateConnectionInfo(connectivityManager.getActiveNetworkInfo());
                }
            };

            mActivityInterface.getActivity().registerReceiver(networkReceiver, intentFilter);
        }
    }

    private void updateConnectionInfo(NetworkInfo info) {
        // The connection type is computed, but neither branch below sends it to the page.
        String conn = this.getConnectionInfo(info);

        // Connection changes are currently not reported to the page.
        if (!conn.equals("none")) {
        } else {
        }
    }

    /**
     * Returns "none" for null or disconnected info and otherwise returns
     * CommonUtils.getType(info). For example, a null argument gives "none", and a connected
     * network gives whatever getType reports.
     */
    private String getConnectionInfo(NetworkInfo info) {
        String type = "none";
        // If we are not connected to any network set type to none
        if (info != null) {
            if (!info.isConnected()) {
                type = "none";
            } else {
                type = CommonUtils.getType(info);
            }
        }
        return type;
    }

    private void sendBackButtonResult() {
        // Each send builds a new SUCCESS AppResult with an empty message. The three send methods
        // differ only in the hdJsConn callback name.
        AppResult result = new AppResult(GamePluginResult.Status.SUCCESS, "");

        mWebView.sendPluginResult(result, "hdJsConn.backButton", "1");
    }

    private void sendResumeResult() {
        AppResult result = new AppResult(GamePluginResult.Status.SUCCESS, "");

        mWebView.sendPluginResult(result, "hdJsConn.resume", "1");
    }

    private void sendPauseResult() {
        AppResult result = new AppResult(GamePluginResult.Status.SUCCESS, "");

        mWebView.sendPluginResult(result, "hdJsConn.pause", "1");
    }
}
