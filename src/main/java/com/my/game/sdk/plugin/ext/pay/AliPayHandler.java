/*
 * Runs an Alipay PayTask payment on a background thread and reports the outcome to the plugin
 * callback context. pay starts a new thread that calls PayTask.pay with the order string, then
 * passes the raw result string to mHandler as an RQF_PAY message. handleMessage runs on the
 * Handler's thread. It parses the string with AliPayResult, maps its status to a success, cancel
 * or failure result, and shows the message as a Toast. The Activity given to the constructor
 * serves both PayTask and the Toast.
 */
package com.my.game.sdk.plugin.ext.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.my.game.sdk.plugin.core.GamePluginCallbackContext;
import com.my.game.sdk.plugin.core.GamePluginResult;

public class AliPayHandler {
    private Context mContext;
    private GamePluginCallbackContext mCallbackContext;

    public AliPayHandler(Activity context, GamePluginCallbackContext callbackContext) {
        mContext = context;
        mCallbackContext = callbackContext;
    }

    /**
     * With a null callback context, none of these three senders reports anything.
     */
    private void sendAliPaySuccessResult(String data) {
        if (mCallbackContext != null) {
            GamePluginResult result = new GamePluginResult(
                    GamePluginResult.Status.SUCCESS, "success", "支付成功", data);
            mCallbackContext.sendPluginResult(result);
        }
    }

    private void sendAliPayFailResult(String data) {
        if (mCallbackContext != null) {
            // The failure message is "fail:" followed by the data, so data "x" gives "fail:x".
            GamePluginResult result = new GamePluginResult(
                    GamePluginResult.Status.ERROR, "fail:" + data, "支付失败", data);
            mCallbackContext.sendPluginResult(result);
        }

    }

    private void sendAliPayCancelResult(String data) {
        if (mCallbackContext != null) {
            GamePluginResult result = new GamePluginResult(
                    GamePluginResult.Status.CANCEL, "cancel", "支付取消", data);
            mCallbackContext.sendPluginResult(result);
        }
    }

    private static final int RQF_PAY = 1;

    private static final int RQF_LOGIN = 2;

    private static final int RQF_EXIST = 3;

    public static final String TAG = "alipay-sdk";
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object. That
     * thread must have one, and the Toast and callbacks run there.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AliPayResult payResult = new AliPayResult((String) msg.obj);
            switch (msg.what) {
                case RQF_PAY:
                // RQF_LOGIN results are handled exactly like payments. Any other what value is
                // ignored.
                case RQF_LOGIN: {
                    String jsonStr = payResult.parseResult();
                    if (jsonStr != null) {
                        // "<status> <message>": 1 = success, 2 = cancel, anything else = failure
                        String[] arr = jsonStr.split(" ");
                        // Only an exact two-part string is reported. "1 ok" posts success with
                        // "ok", while a null parse or a message containing a space, such as "1 not
                        // ok", sends no result and no Toast.
                        if (arr != null && arr.length == 2) {
                            if (arr[0].equals("1")) {
                                sendAliPaySuccessResult(arr[1]);
                            } else if (arr[0].equals("2")) {
                                sendAliPayCancelResult(arr[1]);
                            } else {
                                sendAliPayFailResult(arr[1]);
                            }
                            Toast.makeText(mContext, arr[1], Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    };


    public void pay(final String newOrderInfo) {
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) mContext);
                // PayTask.pay blocks until the Alipay flow returns, which is why it runs on its
                // own thread rather than the caller's.
                String result = alipay.pay(newOrderInfo, true);
                Message msg = new Message();
                msg.what = RQF_PAY;
                msg.obj = result;
                // Hands the result back to mHandler's thread so callbacks and the Toast do not run
                // on the worker thread.
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
