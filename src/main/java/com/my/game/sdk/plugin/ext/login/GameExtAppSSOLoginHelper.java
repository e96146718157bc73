/*
 * Drives a WeChat login through an external game-center app. startExtAppSSOLogin launches that app
 * for a result or, if it is missing, copies its APK out of assets and opens the system installer.
 * The host activity must forward onActivityResult to handleExtSSOLoginResult, which turns the
 * returned authorization code into a token request through requestWXAccessTocken. Success, failure
 * and cancel each end in one of the SSOLoginHandler callbacks, which post a GameSSOLoginResult
 * under "ssoLoginCallback" through GameSDKAndroid.
 */
package com.my.game.sdk.plugin.ext.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.my.game.sdk.GameSDKAndroid;
import com.my.game.sdk.plugin.core.GamePluginResult;
import com.my.game.sdk.util.ApiRequest;
import com.my.game.sdk.util.Config;
import com.my.game.sdk.util.FileHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GameExtAppSSOLoginHelper extends SSOLoginHandler {

    /**
     * Intent extra keys under which startWXSSOLoginWithExtAPK passes the login type and the
     * micro-client app id to the game-center activity.
     */
    private final static String HGAME_EXT_SSOLOGIN_TYPE = "HGAME_EXT_SSOLOGIN_TYPE";
    private final static String HGAME_EXT_SSOLOGIN_APP_ID = "HGAME_EXT_SSOLOGIN_APP_ID";
    /**
     * App id and secret that requestWXAccessTocken sends with the authorization code in the token
     * request.
     */
    private final static String HGAME_GAME_CENTER_WX_APP_KEY = "YOUR_WX_APP_ID";
    private final static String HGAME_GAME_CENTER_WX_APP_SERCET = "YOUR_WX_APP_SECRET";


    /**
     * Extra key from which handleExtSSOLoginResult reads the authorization code returned by the
     * game-center activity.
     */
    public final static String HGAME_EXT_SSOLOGIN_RESULT_DATA_CODE = "CODE";
    /**
     * Request code that tags the game-center launch; handleExtSSOLoginResult claims only results
     * that carry it.
     */
    public final static int DEFAULT_EXT_SSO_REQUEST_CODE = 100022;
    /**
     * Typed as Activity rather than the base class's Context because launching for a result needs
     * an Activity.
     */
    private Activity mContext;

    /**
     * The package name serves both the installed check and the launch target, and the APK name is
     * both the asset name and the name of the copied file.
     */
    private final static String DEFAULT_GAME_CENTER_PACKAGE_NAME = "com.my.game.yl";
    private final static String DEFAULT_GAME_CENTER_MAIN_ENTRY = "com.my.game.MainActivity";
    private final static String DEFAULT_GAME_CENTER_APK_NAME = "gamecneter.apk";

    public GameExtAppSSOLoginHelper(Activity context) {
        super(context);
        mContext = context;
    }

    /**
     * 第三方应用登录
     */
    public void startExtAppSSOLogin() {
        // Counts as installed when the package manager knows the package; no version is checked.
        boolean isInstalled = isApplicationInstalled(mContext, DEFAULT_GAME_CENTER_PACKAGE_NAME);
        if (isInstalled) {
            //直接进行跳转
            startWXSSOLoginWithExtAPK();
        } else {
            //从assets目录下拷贝并进行安装
            boolean isSuccess = copyFileFromAssets(mContext, DEFAULT_GAME_CENTER_APK_NAME, FileHelper.getLocalPathRoot(mContext));
            // The installer is only started here and the method returns at once, so the login
            // cannot continue; the toast asks the user to log in again after installing the game
            // center.
            if (isSuccess) {
                Toast.makeText(mContext, "请在安装完成游戏中心后重新登陆", Toast.LENGTH_SHORT).show();
                //安装应用
                installExtAPK(mContext, FileHelper.getLocalPathRoot(mContext) + DEFAULT_GAME_CENTER_APK_NAME);
            } else {
                // Reached when the asset cannot be opened or written; the user is told WeChat
                // third-party login is unsupported and to use another method.
                Toast.makeText(mContext, "暂不支持微信第三方登陆,请使用其他方式", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 从assets目录下拷贝文件到指定目录
     */
    private boolean copyFileFromAssets(Context context, String fileName, String savePathRoot) {
        boolean isSuccess = false;
        InputStream inputStream = null;
        FileOutputStream writer = null;
        try {
            inputStream = context.getAssets().open(fileName);
            // savePathRoot is prefixed to fileName with no separator added, so it must already end
            // with one.
            String savePath = savePathRoot + fileName;
            File saveFile = new File(savePath);
            if (saveFile.exists()) {
                FileHelper.deleteFile(savePath);
            }

            writer = new FileOutputStream(saveFile);
            // Copies in 1 KB chunks until read returns -1, writing only len bytes each time; a
            // 2348-byte asset takes two full chunks and a final 300-byte write.
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                writer.write(buffer, 0, len);
            }
            // Set only after the whole stream has been written; any exception leaves it false.
            isSuccess = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            isSuccess = false;
        } catch (IOException e) {
            e.printStackTrace();
            isSuccess = false;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            // Each stream is closed in its own try so a failure closing one still closes the
            // other; close errors do not change the returned result.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }


    /**
     * 安装游戏中心应用
     */
    private void installExtAPK(Context context, String apkPath) {
        // An empty path means there is nothing to install, so the call returns without feedback.
        if (TextUtils.isEmpty(apkPath)) {
            return;
        }

        File apkFile = new File(apkPath);

        // Only an existing file whose path ends in .apk is handed to the installer; anything else
        // is ignored.
        if (apkFile.exists() && apkPath.endsWith(".apk")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The package-archive MIME type routes the file URI to the system package installer.
            intent.setDataAndType(Uri.fromFile(apkFile),
                    "application/vnd.android.package-archive");
            // NEW_TASK starts the installer in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * 判断当前app是否已经安装
     */
    private boolean isApplicationInstalled(Context context, String packageNmae) {
        //通过包名获取PackageInfo
        if (TextUtils.isEmpty(packageNmae)) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            // Flags 0 asks only for basic package data; an unknown package throws
            // NameNotFoundException, which is caught, so packageInfo stays null and the result is
            // false.
            packageInfo = context.getPackageManager().getPackageInfo(packageNmae, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo != null;
    }

    /**
     * 启动游戏中心进行微信SSO登录
     * 通过HGAME_EXT_SSOLOGIN_TYPE传递登录类型（微信SSO登录值为wx）
     * 通过HGAME_EXT_SSOLOGIN_APP_ID传递APPID
     */
    private void startWXSSOLoginWithExtAPK() {
        // Raises the SDK's external-login flag before leaving for the game-center activity; this
        // class never clears it.
        GameSDKAndroid.setIsInExtLogin(true);
        Intent intent = new Intent();
        // Explicit component, so only the game-center main activity can receive the request.
        intent.setClassName(DEFAULT_GAME_CENTER_PACKAGE_NAME, DEFAULT_GAME_CENTER_MAIN_ENTRY);
        intent.putExtra(HGAME_EXT_SSOLOGIN_TYPE, "wx");
        intent.putExtra(HGAME_EXT_SSOLOGIN_APP_ID, GameSDKAndroid.getGameMicroClientAppId());
        // The result returns through the host's onActivityResult, which must pass it to
        // handleExtSSOLoginResult.
        mContext.startActivityForResult(intent, DEFAULT_EXT_SSO_REQUEST_CODE);
    }

    /**
     * 获取第三方SSO登录结果
     */
    public boolean handleExtSSOLoginResult(int requestCode, int resultCode, Intent data) {
        Log.e("TEST", "handleExtSSOLoginResult");
        // Returns true for this request code whatever the result, telling the caller it was
        // consumed; any other code returns false so the caller can dispatch it elsewhere.
        if (requestCode == DEFAULT_EXT_SSO_REQUEST_CODE) {
            // RESULT_OK with a non-empty code leads to the token request, while an empty code is
            // reported as failure.
            if (resultCode == Activity.RESULT_OK) {
                //获取返回参数
                if (data != null) {
                    String code = data.getStringExtra(HGAME_EXT_SSOLOGIN_RESULT_DATA_CODE);
                    if (!TextUtils.isEmpty(code)) {
                        // 需要请求微信TOKEN
                        requestWXAccessTocken(code);
                    } else {
                        //SSO登录出现错误
                        Log.e("TEST", "code:" + code);
                        onSSOLoginFail("code is empty");
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // The user left the game-center activity without a result, which is reported as a
                // cancel.
                onSSOLoginCancel("cancel");
            }
            return true;
        }
        return false;
    }

    /**
     * 请求微信TOKEN
     *
     * @param code 授权返回的code
     */
    private void requestWXAccessTocken(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // Anonymous ApiRequest parses the reply with WXTokenParser and routes success and failure
        // back into this helper's callbacks.
        ApiRequest<WXAuthToken> apiRequest = new ApiRequest<WXAuthToken>(mContext, new ApiRequest.WXTokenParser()) {
            @Override
            protected void onSuccess(WXAuthToken token) {
                // The base handler runs first; the token fields then go to onSSOLoginSuccess in
                // its parameter order of expiry, openid, access token and unionid.
                super.onSuccess(token);
                String access_token = token.getAccess_token();
                String openid = token.getOpenid();
                String expires_in = token.getExpires_in();
                String unionid = token.getUnionid();
                GameExtAppSSOLoginHelper.this.onSSOLoginSuccess(expires_in, openid, access_token, unionid);
            }

            @Override
            protected void onFail(int code, String errorMessage, String detailErrorMessage) {
                super.onFail(code, errorMessage, detailErrorMessage);
                // Every network or parse failure becomes the same generic failure; the code and
                // messages are not passed on.
                GameExtAppSSOLoginHelper.this.onSSOLoginFail("weixin sso login error");
            }
        };
        // Each setter also marks its field so Input.buildEntity includes it; grant_type
        // authorization_code exchanges the one-time code for a token.
        WXAuthToken.Input input = new WXAuthToken.Input();
        input.setAppid(HGAME_GAME_CENTER_WX_APP_KEY);
        input.setSecret(HGAME_GAME_CENTER_WX_APP_SERCET);
        input.setGrant_type("authorization_code");
        input.setCode(code);
        // Sends the form to Config.APP_WEIXIN_CALLBACK_URL and parses the reply into a
        // WXAuthToken.
        apiRequest.callApi(Config.APP_WEIXIN_CALLBACK_URL, input, WXAuthToken.class);
    }

    @Override
    public void onHandleAuthResponse(Object response) {

    }

    @Override
    public void onSSOLoginSuccess(String expireTime, String openId, String accessToken, String unionId) {
        // Stores openId as uid, tags the platform as SSO_WEIXIN and posts a SUCCESS result whose
        // data is the Gson JSON of resultData.
        GameSSOLoginResult.GameSSOLoginResultData resultData = new GameSSOLoginResult.GameSSOLoginResultData();
        resultData.setAccesstoken(accessToken);
        resultData.setExpiretime(expireTime);
        resultData.setUid(openId);
        resultData.setPlatform(SSO_WEIXIN);
        resultData.setUnionid(unionId);
        resultData.setCode(GamePluginResult.RESULT_CODE_SUCCESS);
        GameSSOLoginResult ssoLoginResult = new GameSSOLoginResult(GamePluginResult.Status.SUCCESS, resultData);
        GameSDKAndroid.onPostResult("ssoLoginCallback", ssoLoginResult);
    }

    @Override
    public void onSSOLoginFail(String errorMessage) {
        // Only the source tag h5app and RESULT_CODE_FAIL reach the callback; errorMessage is not
        // included.
        GameSSOLoginResult.GameSSOLoginFailData loginFailData =
                new GameSSOLoginResult.GameSSOLoginFailData("h5app", GamePluginResult.RESULT_CODE_FAIL);
        GameSSOLoginResult ssoLoginResult = new GameSSOLoginResult(GamePluginResult.Status.ERROR, loginFailData);
        GameSDKAndroid.onPostResult("ssoLoginCallback", ssoLoginResult);
    }

    @Override
    public void onSSOLoginCancel(String errorMessage) {
        // Same shape as a failure but with RESULT_CODE_CANCEL and CANCEL status, so the receiver
        // can tell the two apart.
        GameSSOLoginResult.GameSSOLoginFailData loginFailData =
                new GameSSOLoginResult.GameSSOLoginFailData("h5app", GamePluginResult.RESULT_CODE_CANCEL);
        GameSSOLoginResult ssoLoginResult = new GameSSOLoginResult(GamePluginResult.Status.CANCEL, loginFailData);
        GameSDKAndroid.onPostResult("ssoLoginCallback", ssoLoginResult);
    }
}
