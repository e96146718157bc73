/*
 * Base for third-party share handlers. share starts a background task that downloads the share
 * image, puts the decoded bitmap into a message's data bundle and then sends that message to
 * mShareHandler. The handler passes the bundle and the share data to the subclass's
 * onSendShareData. The message is sent whether or not the download worked, so subclasses have to
 * handle a missing icon. Platform replies reach subclasses through onHandleShareResponse.
 */
package com.my.game.sdk.plugin.ext.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.my.game.sdk.plugin.core.GamePluginCallbackContext;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;

public abstract class ThirdShareHandler {
    /**
     * Type strings that subclasses compare with ShareData.type to decide whether to act.
     */
    protected static final String SHARE_TYPE_QQ = "qq";
    protected static final String SHARE_TYPE_WX = "wx";
    protected static final String SHARE_TYPE_WEIBO = "weibo";
    protected static final String SHARE_TYPE_WX_TL = "wxtl";
    /**
     * Bundle key for the downloaded bitmap; it is absent when the download fails.
     */
    protected static final String DOWNLOAD_ICON = "bundle_download_icon";
    /**
     * msg.what value marking a message whose share data is ready to send.
     */
    protected static final int CREATE_SHARE_DATA = 1;
    protected Context mContext;
    /**
     * Stays null when the context-only constructor is used.
     */
    protected GamePluginCallbackContext mCallbackContext;

    public ThirdShareHandler(Context context, GamePluginCallbackContext callbackContext) {
        this.mContext = context;
        mCallbackContext = callbackContext;
    }

    public ThirdShareHandler(Context context) {
        this.mContext = context;
    }

    /**
     * A Handler made without a Looper binds to the creating thread's looper and throws if that
     * thread has none, so onSendShareData runs on that thread.
     */
    protected Handler mShareHandler = new Handler() {
        /**
         * 接收图标下载完成后的消息，发送分享数据
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CREATE_SHARE_DATA:
                    // A message without share data is dropped, so onSendShareData is never reached
                    // with null data from here.
                    if (msg.obj == null) {
                        return;
                    }
                    Bundle params = msg.getData();
                    onSendShareData(params, (ShareData) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    public void share(ShareData shareData) {
        if (shareData != null) {
            // Message.obtain binds the message to mShareHandler, so sendToTarget in the task
            // delivers it there.
            Message msg = Message.obtain(mShareHandler, CREATE_SHARE_DATA);
            msg.obj = shareData;

            DownloadShareIcon downloadIconTask = new DownloadShareIcon(msg, null);
            // img_url is the task's only parameter, which doInBackground reads as index 0.
            downloadIconTask.execute(shareData.img_url);
        }
    }

    class DownloadShareIcon extends AsyncTask<String, Void, Void> {
        private Message iconMessage;
        private String iconUserAgent;

        public DownloadShareIcon(Message iconMessage, String agent) {
            this.iconMessage = iconMessage;
            this.iconUserAgent = agent;
        }

        @Override
        protected Void doInBackground(String... iconUrlParams) {
            String iconUrl = iconUrlParams[0];
            if (iconMessage != null) {
                AndroidHttpClient client = null;
                HttpGet getRequest = null;
                try {
                    client = AndroidHttpClient.newInstance(iconUserAgent);
                    getRequest = new HttpGet(iconUrl);
                    // Redirects are followed so that a redirected image URL still returns the
                    // final image.
                    HttpClientParams.setRedirecting(client.getParams(), true);
                    HttpResponse res = client.execute(getRequest);
                    int statuCode = res.getStatusLine().getStatusCode();
                    // Any status other than 200 leaves the bundle without an icon, but the message
                    // is still sent.
                    if (statuCode == HttpStatus.SC_OK) {
                        HttpEntity entity = res.getEntity();
                        if (entity != null) {
                            InputStream is = entity.getContent();
                            if (is != null) {
                                // decodeStream returns null for undecodable data, and that null is
                                // then stored under the key.
                                Bitmap shareIcon = BitmapFactory.decodeStream(is, null, null);
                                if (iconMessage != null) {
                                    // getData creates the bundle if there is none, so the handler
                                    // later reads this same bundle.
                                    Bundle b = iconMessage.getData();
                                    b.putParcelable(DOWNLOAD_ICON, shareIcon);
                                }

                            }
                        }

                    }


                } catch (Exception e) {
                    // Any exception, such as a malformed URL, aborts the request and falls through
                    // to sending the message without an icon.
                    if (getRequest != null) {
                        getRequest.abort();
                    }
                } finally {
                    // The client is closed on every path.
                    if (client != null) {
                        client.close();
                    }
                }
            }

            if (iconMessage != null) {
                // Sent from the worker thread; the handler does the share on its own looper
                // thread.
                iconMessage.sendToTarget();
            }

            return null;
        }
    }

    public abstract void onHandleShareResponse(Object resp);

    /**
     * Called with the message bundle, which may lack DOWNLOAD_ICON; subclasses that skip the
     * download may pass null.
     */
    public abstract void onSendShareData(Bundle params, ShareData data);
}
