/*
 * Base for third-party login handlers. It keeps the context, shows a toast saying it is jumping to
 * the third-party app on login, and declares the auth-response, success, failure and cancel hooks
 * that each platform implements. The shown handlers write SSO_QQ or SSO_WEIXIN into the payload's
 * platform field.
 */
package com.my.game.sdk.plugin.ext.login;

import android.content.Context;
import android.widget.Toast;

public abstract class SSOLoginHandler {

    /* QQ  WEIXIN WEIBO */
    public final static String SSO_QQ = "QQ_APP";
    public final static String SSO_WEIXIN = "WEIXIN";
    public final static String SSO_WEIBO = "WEIBO_APP";
    public final static String SSO_TENCENT = "TENCENT";

    public Context mContext;

    public SSOLoginHandler(Context context) {
        this.mContext = context;
    }

    public void login() {
        Toast.makeText(mContext, "正在跳转至第三方应用登录", Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取回跳的参数
     *
     * @param response 授权返回结果
     */
    public abstract void onHandleAuthResponse(Object response);

    /**
     * 获取SSO登录成功
     */
    public abstract void onSSOLoginSuccess(String expireTime, String openId, String accessToken, String unionId);

    /**
     * 获取SSO登录失败
     */
    public abstract void onSSOLoginFail(String errorMessage);

    /**
     * 获取SSO登录取消
     */
    public abstract void onSSOLoginCancel(String  errorMessage);


}
