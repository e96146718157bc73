/*
 * Shares plain text to the QQ app through an Android send intent, bypassing the base class's icon
 * download, and reports the outcome to the stored callback context. share acts only on data typed
 * "qq" and hands it straight to onSendShareData, which starts the QQ activity for result. The
 * owning activity has to forward its results to onActivityResult, which turns the result for this
 * request code into success or cancel. Responses passed to onHandleShareResponse are ignored.
 */
package com.my.game.sdk.plugin.ext.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.my.game.sdk.plugin.core.GamePluginCallbackContext;
import com.my.game.sdk.plugin.core.GamePluginResult;

public class QQShareHandler extends ThirdShareHandler {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /**
     * Request code checked in onActivityResult; results with any other code are ignored.
     */
    private static final int REQUEST_QQ_SHARE = 10103;

    public QQShareHandler(Context context, GamePluginCallbackContext callbackContext) {
        super(context, callbackContext);
    }

    @Override
    public void share(ShareData shareData) {
        if (shareData != null) {
            // Other types do nothing and send no result.
            if (shareData.type.equals(SHARE_TYPE_QQ)) {
                // Skips the base icon download, so onSendShareData receives null params: QQ gets text.
                onSendShareData(null, shareData);
            }

        }
    }


    /**
     * QQ's answer to the share started in onSendShareData.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_QQ_SHARE) {
            // Any result code other than RESULT_OK is reported as a cancel.
            if (resultCode == Activity.RESULT_OK) {
                sendShareResult(GamePluginResult.Status.SUCCESS, "success", "分享成功");
            } else {
                sendShareResult(GamePluginResult.Status.CANCEL, "cancel", "分享取消");
            }
        }
    }


    @Override
    public void onHandleShareResponse(Object resp) {

    }

    /**
     * Shares title, message and url as text to the QQ app; without QQ, the share fails.
     */
    @Override
    public void onSendShareData(Bundle params, ShareData data) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra(Intent.EXTRA_SUBJECT, data.title);
        // Title, message and url are joined by newlines, e.g. "A", "B", "u" gives "A\nB\nu"; a
        // null field shows up as "null".
        intent.putExtra(Intent.EXTRA_TEXT, data.title + "\n" + data.message + "\n" + data.url);
        // resolveActivity is null when nothing in the QQ package accepts the intent, so an error
        // is sent and no activity is started.
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            sendShareResult(GamePluginResult.Status.ERROR, "error", "分享失败,未安装QQ");
            return;
        }
        ((Activity) mContext).startActivityForResult(intent, REQUEST_QQ_SHARE);
    }

    /**
     * Sends a result with empty data to mCallbackContext, which only the two-argument constructor
     * sets.
     */
    private void sendShareResult(GamePluginResult.Status status, String message, String showMessage) {
        mCallbackContext.sendPluginResult(new GamePluginResult(status, message, showMessage, ""));
    }


}
