/*
 * Creates a home-screen launcher shortcut that reopens a game URL, in three stages sharing one
 * Message. execute validates the JSON arguments and builds a Message carrying the name and URL; an
 * AsyncTask downloads the icon off the main thread and adds it to that Message. The Handler then
 * receives the Message, broadcasts the launcher install-shortcut intent and reports success to
 * hdJsConn.createShortCutCallback. Invalid arguments produce an immediate failure result, while a
 * failed icon download still produces a shortcut, only without its downloaded icon.
 */
package com.my.game.sdk.plugin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.my.game.sdk.plugin.core.GamePlugin;
import com.my.game.sdk.plugin.core.GamePluginCallbackContext;
import com.my.game.sdk.plugin.core.GamePluginResult;
import com.my.game.sdk.plugin.ext.shortcut.ShortCutData;
import com.my.game.sdk.util.CommonUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.json.JSONException;

public class GameShortCutPlugin extends GamePlugin {
    private static final String BUNDLE_NAME = "bundle_name";
    private static final String BUNDLE_URL = "bundle_url";
    private static final int CREATE_SHORT_CUT = 1;
    private static final String CREATE_SUCCESS_TOAST = "已添加游戏至桌面";
    private static final String DOWNLOAD_ICON = "bundle_download_icon";
    public static final String INTENT_ACTION_START_GAME = "com.my.game.sdk.START_GAME";
    public static final String INTENT_DATA_SCHEME = "game";
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * plugin, which is where the shortcut is created, the toast shown and the success result sent.
     */
    private Handler shortCutHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == CREATE_SHORT_CUT) {
                Bundle bundle = msg.getData();
                GameShortCutPlugin.this.createShortCut(bundle);
                // msg.obj holds the callback context, set by DownloadTouchIcon just before
                // sending; success is reported right after the broadcast, with no confirmation
                // from the launcher.
                GameShortCutPlugin.this.sendCreateShortCutSuccessResult((GamePluginCallbackContext)msg.obj);
            }

        }
    };

    public void pluginInitialize() {
        ArrayList<String> actionList = new ArrayList<>();
        actionList.add("createShortCut");
        GamePluginConfig.registerAction("ShortCut", actionList);
    }

    public boolean execute(String action, String rawArgs, GamePluginCallbackContext callbackContext) throws JSONException {
        if (action.equals("createShortCut")) {
            callbackContext.setCallbackName("hdJsConn.createShortCutCallback");

            // Only IllegalArgumentException becomes a fail result; true is returned either way
            // because the action itself was recognised.
            try {
                this.createShortCutPrepare(rawArgs, callbackContext);
            } catch (IllegalArgumentException e) {
                this.sendCreateShortCutFailResult(callbackContext);
            }

            return true;
        } else {
            return super.execute(action, rawArgs, callbackContext);
        }
    }

    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
    }

    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    private void createShortCutPrepare(String args, GamePluginCallbackContext callbackContext) throws IllegalArgumentException {
        // Empty args, or parsed data without a url, throw so execute can send the fail result;
        // name and logoUrl are not checked.
        if (TextUtils.isEmpty(args)) {
            throw new IllegalArgumentException();
        } else {
            ShortCutData shortCutData = new Gson().fromJson(args, ShortCutData.class);
            if (shortCutData != null && !TextUtils.isEmpty(shortCutData.url)) {
                // Obtaining the Message with the handler as its target lets the download task
                // deliver it with sendToTarget; it is sent only after the icon has been added.
                Message message = Message.obtain(this.shortCutHandler, CREATE_SHORT_CUT);
                Bundle bundle = new Bundle();
                bundle.putString(BUNDLE_NAME, shortCutData.name);
                bundle.putString(BUNDLE_URL, shortCutData.url);
                message.setData(bundle);
                // The shortcut is created once the icon download finishes
                DownloadTouchIcon downloadTouchIcon = new DownloadTouchIcon(message, null, callbackContext);
                // execute runs doInBackground on a worker thread, keeping the HTTP request off the
                // main thread; logoUrl arrives there as strings[0].
                downloadTouchIcon.execute(shortCutData.logoUrl);
            } else {
                throw new IllegalArgumentException();
            }
        }
    }

    private void createShortCut(Bundle bundle) {
        String name = bundle.getString(BUNDLE_NAME);
        String originUrl = bundle.getString(BUNDLE_URL);
        String url = originUrl + "&from=shortcut";
        Intent intent = new Intent();
        intent.setAction(INTENT_ACTION_START_GAME);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Launching the shortcut sends this START_GAME intent with the game scheme; SINGLE_TOP
        // reuses the activity if it is already on top instead of stacking a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Uri uri = Uri.parse(INTENT_DATA_SCHEME + "://" + url);
        intent.setData(uri);
        // The icon is scaled to the platform launcher icon size, square because height copies
        // width; after a failed download the bitmap passed on is null.
        int width = (int)this.mActivityInterface.getActivity().getResources().getDimension(android.R.dimen.app_icon_size);
        int height = width;
        Intent shortCutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // duplicate=false asks the launcher not to add a second shortcut with the same name.
        shortCutIntent.putExtra("duplicate", false);
        shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, CommonUtils.createScaleIconBitmap((Bitmap)bundle.getParcelable(DOWNLOAD_ICON), width, height));
        this.mActivityInterface.getActivity().sendBroadcast(shortCutIntent);
        Toast.makeText(this.mActivityInterface.getActivity(), CREATE_SUCCESS_TOAST, Toast.LENGTH_LONG).show();
    }

    private void sendCreateShortCutFailResult(GamePluginCallbackContext callbackContext) {
        // Failure and success results differ only in status and their two strings; both reply
        // through the callback name set in execute.
        GamePluginResult errorResult = new GamePluginResult(GamePluginResult.Status.ERROR, "fail", "创建失败");
        callbackContext.sendPluginResult(errorResult);
    }

    private void sendCreateShortCutSuccessResult(GamePluginCallbackContext callbackContext) {
        GamePluginResult successResult = new GamePluginResult(GamePluginResult.Status.SUCCESS, "success", "创建成功");
        callbackContext.sendPluginResult(successResult);
    }

    /**
     * Runs one icon download per shortcut request and then hands the prepared Message back to the
     * handler, whether or not an icon was obtained.
     */
    class DownloadTouchIcon extends AsyncTask<String, Void, Void> {
        private GamePluginCallbackContext shortCutCallbackContext;
        private String iconUserAgent;
        private Message iconMessage;

        public DownloadTouchIcon(Message message, String userAgent, GamePluginCallbackContext callbackContext) {
            this.iconMessage = message;
            this.iconUserAgent = userAgent;
            this.shortCutCallbackContext = callbackContext;
        }

        /**
         * Only strings[0] is read; a non-200 response, null entity or stream, or an undecodable
         * image leaves the icon missing rather than stopping the shortcut.
         */
        protected Void doInBackground(String... strings) {
            HttpGet request = null;
            String url = strings[0];
            if (this.iconMessage != null) {
                AndroidHttpClient client = null;

                try {
                    client = AndroidHttpClient.newInstance(this.iconUserAgent);
                    request = new HttpGet(url);
                    // AndroidHttpClient disables redirects by default, so they are switched back
                    // on to follow a redirected icon URL.
                    HttpClientParams.setRedirecting(client.getParams(), true);
                    HttpResponse response = client.execute(request);
                    if (response.getStatusLine().getStatusCode() == 200) {
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            InputStream content = entity.getContent();
                            if (content != null) {
                                Bitmap icon = BitmapFactory.decodeStream(content, null, null);
                                if (this.iconMessage != null) {
                                    this.iconMessage.getData().putParcelable(DOWNLOAD_ICON, icon);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including a bad URL, aborts the request and is otherwise
                    // swallowed; the finally block closes the client in every case.
                    if (request != null) {
                        request.abort();
                    }
                } finally {
                    if (client != null) {
                        client.close();
                    }

                }
            }

            // The shortcut is still created without an icon when the download fails
            if (this.iconMessage != null) {
                // The callback context travels in obj because the Bundle holds only the name, URL
                // and icon; sendToTarget posts the Message to the handler's thread.
                this.iconMessage.obj = this.shortCutCallbackContext;
                this.iconMessage.sendToTarget();
            }

            return null;
        }
    }
}
