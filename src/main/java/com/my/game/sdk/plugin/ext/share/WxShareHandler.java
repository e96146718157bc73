/*
 * Shares a web page to a WeChat chat or the timeline through the WeChat open SDK. share registers
 * the app key and then runs the base icon download. When the handler message arrives,
 * onSendShareData builds a 100x100 thumbnail from the downloaded icon, or from the game's own icon
 * if there is none, wraps url, title and description in a request and sends it. WeChat's reply
 * comes back through onHandleShareResponse, which maps it to success, cancel or error and posts it
 * under "shareCallback".
 */
package com.my.game.sdk.plugin.ext.share;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.my.game.sdk.GameSDKAndroid;
import com.my.game.sdk.plugin.core.GamePluginCallbackContext;
import com.my.game.sdk.plugin.core.GamePluginResult;
import com.my.game.sdk.util.ImageUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;

public class WxShareHandler extends ThirdShareHandler {

    /**
     * Created in both constructors with the game's WeChat app key.
     */
    private IWXAPI mWXapi;

    public WxShareHandler(Context context, GamePluginCallbackContext callbackContext) {
        super(context, callbackContext);
        mWXapi = WXAPIFactory.createWXAPI(context, GameSDKAndroid.getGameWXAppKey());

    }

    public WxShareHandler(Context context) {
        super(context);
        mWXapi = WXAPIFactory.createWXAPI(context, GameSDKAndroid.getGameWXAppKey());
    }


    @Override
    public void share(ShareData shareData) {
        if (shareData != null) {
            // Only "wx" and "wxtl" go on; other types are ignored and send no result.
            if (shareData.type.equals(SHARE_TYPE_WX) || shareData.type.equals(SHARE_TYPE_WX_TL)) {
                // Registration happens before the download, so it is in place before sendReq.
                mWXapi.registerApp(GameSDKAndroid.getGameWXAppKey());
                super.share(shareData);
            }

        }
    }

    @Override
    public void onHandleShareResponse(Object resp) {
        // resp has to be a BaseResp, or this cast throws ClassCastException.
        BaseResp baseResp = (BaseResp) resp;
        // Only ERR_OK counts as success and only ERR_USER_CANCEL as cancel; every other code is
        // reported as an error.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Posted through GameSDKAndroid rather than mCallbackContext, so this also works for
            // handlers built with the context-only constructor.
            GamePluginResult baseResult = new GamePluginResult(GamePluginResult.Status.SUCCESS, "success", "分享成功", "");
            GameSDKAndroid.onPostResult("shareCallback",baseResult);
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            GamePluginResult baseResult = new GamePluginResult(GamePluginResult.Status.CANCEL, "cancel", "分享取消", "");
            GameSDKAndroid.onPostResult("shareCallback",baseResult);
        } else {
            GamePluginResult baseResult = new GamePluginResult(GamePluginResult.Status.ERROR, "error", "分享失败", "");
            GameSDKAndroid.onPostResult("shareCallback",baseResult);
        }

    }

    @Override
    public void onSendShareData(Bundle params, ShareData data) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = data.url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = data.title;
        msg.description = data.message;
        // Coming from the base handler, params is the message bundle and never null; a missing or
        // null icon, as after a failed download, falls back to the game icon resource.
        if (params.get(DOWNLOAD_ICON) == null) {
            try {
                // If the resource is missing or the stream fails, the exception is caught and the
                // message goes out without a thumbnail.
                InputStream in = mContext.getResources().openRawResource(GameSDKAndroid.getGameIconResId());
                BitmapDrawable bmpDraw = new BitmapDrawable(in);
                in.close();
                Bitmap bmp = bmpDraw.getBitmap();
                // Scaled with filtering to exactly 100x100, whatever the source aspect ratio.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
                bmp.recycle();
                msg.thumbData = ImageUtils.bitmapToByteArray(thumbBmp, true);
            } catch (Resources.NotFoundException | IOException e) {
                e.printStackTrace();
            }

        } else {
            Bitmap shareIcon = (Bitmap) params.get(DOWNLOAD_ICON);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(shareIcon, 100, 100, true);
            msg.thumbData = ImageUtils.bitmapToByteArray(thumbBmp, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webapage");
        req.message = msg;
        // A type matching neither leaves the scene at its default; share only lets these two types
        // through.
        if (data.type.equals(SHARE_TYPE_WX)) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (data.type.equals(SHARE_TYPE_WX_TL)) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        // Nothing is reported here; the result arrives later through onHandleShareResponse.
        mWXapi.sendReq(req);

    }

    /**
     * A null or empty type gives just the millisecond clock; otherwise the type is prefixed, so
     * transactions differ unless two calls fall in the same millisecond.
     */
    private String buildTransaction(final String type) {
        return TextUtils.isEmpty(type) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
