package com.my.game.sdk.plugin.ext.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.my.game.sdk.plugin.core.GamePluginCallbackContext;

/**
 * QQ handler; only data whose type is "qq" is passed on, all other types are ignored.
 */
public class QQShareHandler extends ThirdShareHandler {

    public QQShareHandler(Context context, GamePluginCallbackContext callbackContext) {
        super(context, callbackContext);
    }

    @Override
    public void share(ShareData shareData) {
        if (shareData != null) {
            // type must be non-null, or equals throws.
            if (shareData.type.equals(SHARE_TYPE_QQ)) {
                // Skips the base icon download, so onSendShareData receives null params.
                onSendShareData(null, shareData);
            }

        }
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    @Override
    public void onHandleShareResponse(Object resp) {

    }

    @Override
    public void onSendShareData(Bundle params, ShareData data) {

    }


}
