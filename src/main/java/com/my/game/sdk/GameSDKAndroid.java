/*
 * Process-wide static store for SDK configuration, holding app keys, WeChat, Weibo, QQ and push
 * credentials, and micro-client environment values that the host app sets through the init and set
 * methods and the rest of the SDK reads through the getters. It also holds the registered
 * GameInterface, to which plugin results are forwarded, and passes each WeChat login, share and
 * pay response to a newly created handler. Nothing is synchronised or persisted, so values must be
 * set before the code reading them runs. Unset fields read as null, false or 0, apart from the two
 * getters that substitute defaults.
 */
package com.my.game.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.my.game.sdk.browser.GameInterface;
import com.my.game.sdk.plugin.core.GamePluginResult;
import com.my.game.sdk.plugin.ext.login.WxSSOLoginHandler;
import com.my.game.sdk.plugin.ext.pay.WxPayHandler;
import com.my.game.sdk.plugin.ext.share.WxShareHandler;
import com.my.game.sdk.util.Const;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class GameSDKAndroid {
    /**
     * The activity registered through initWithGameActivity; GameBaseActivity does this in
     * onCreate.
     */
    private static GameInterface mInterface;
    private static String GameAppKey;
    private static int GameIconResId;
    private static String GameWXAppKey;
    private static String GameWXAppSecret;
    private static String GameWXPayAppKey;
    private static String GameWXPaySecret;
    private static String GameMicroClientName;
    private static String GameMicroClientVersion;
    private static String GameMicroClientGameId;
    private static String GameMicroClientAppId;
    private static String GameMicroClientCoreType;
    private static String GameMicroClientOpenType;
    /**
     * Starts false and changes only through setIsInExtLogin.
     */
    private static boolean isInExtLogin = false;
    private static String GameWeiboAppKey;
    private static String GameWeiboCallbackUrl;
    private static String GameWeiboScope;
    private static String GameQQAppId;
    private static String GameQQScope;
    private static String GameMicroClientPtName;
    private static String GameMicroClientGame;
    private static String GameMicroClientOrientation;
    private static String GameMicroClientFlag;
    private static boolean GameMicroClientExtAPK;
    private static String GameMicroClientThirdPtName;
    /**
     * Prefix that GameBaseActivity.onNewIntent matches incoming links against; null until
     * initQQLogin is called.
     */
    private static String GameQQScheme;
    private static String GameUmengPushKey;
    private static String GameUmengPushSercet;

    public static void init(String appKey) {
        GameAppKey = appKey;
    }

    public static void initWithGameActivity(GameInterface gameInterface) {
        // Replaces any earlier registration, so results go to the activity that registered last.
        mInterface = gameInterface;
    }

    public static void onPostResult(String service, GamePluginResult pluginResult) {
        // Results are silently dropped when no activity has registered yet.
        if (mInterface != null) {
            mInterface.onPostResult(service, pluginResult);
        }
    }

    /**
     * 初始化微信登录
     * @param wxApp
     * @param wxSecret
     */
    public static void initWXLogin(String wxApp,String wxSecret){
        // Read back by getGameWXAppKey and getGameWXAppSecret; values are stored as given,
        // including null.
        GameWXAppKey = wxApp;
        GameWXAppSecret = wxSecret;
    }

    /**
     * 初始化微信支付
     * @param wxPayApp
     * @param wxPaySecret
     */
    public static void initWXPay(String wxPayApp,String wxPaySecret){
        // Kept separate from the login key pair, so login and pay can use different WeChat
        // credentials.
        GameWXPayAppKey = wxPayApp;
        GameWXPaySecret = wxPaySecret;
    }

    /**
     * 初始化微博相关参数
     * @param weiboKey
     * @param weiboCallbackUrl
     * @param weiboScope
     */
    public static void initWeibo(String weiboKey,String weiboCallbackUrl,String weiboScope){
        GameWeiboAppKey = weiboKey;
        GameWeiboCallbackUrl = weiboCallbackUrl;
        GameWeiboScope = weiboScope;
    }

    /**
     * 初始化QQ相关参数
     * @param qqShareAppKey
     * @param qqShareScope
     */
    public static void initQQ(String qqShareAppKey,String qqShareScope){
        GameQQAppId = qqShareAppKey;
        GameQQScope = qqShareScope;
    }

    /**
     * 初始化QQ登录
     * @param qqLoginSchem 授权页面 返回H5
     */
    public static void initQQLogin (String qqLoginSchem){
        GameQQScheme = qqLoginSchem;
    }
    public static void initUmengPush(String umengPushKey,String umengPushSercet){
        GameUmengPushKey = umengPushKey;
        GameUmengPushSercet = umengPushSercet;
    }

    /**
     * 初始化QQ分享
     * @param id
     * @param key
     */
    public static void initQQShare(String id,String key){

    }

    /**
     * 初始化微客户端环境变量
     *
     * @param name      cp渠道名称
     * @param version   客户端版本号
     * @param gameId    服务端游戏id
     * @param appId     渠道服对应游戏id
     * @param coreType  微环境内核类型
     * @param openType  启动方式
     */
    public static void setMicroClientInfo(String name, String version, String gameId, String appId, String coreType,
                                          String openType) {
        // Shares the name and version fields with setMicroClientBaseInfo and the game and app id
        // fields with setMicroClientPlatformInfo, so whichever of them runs last wins; a null
        // coreType here makes the getter fall back to its default again.
        GameMicroClientName = name;
        GameMicroClientVersion = version;
        GameMicroClientGameId = gameId;
        GameMicroClientAppId = appId;
        GameMicroClientCoreType = coreType;
        GameMicroClientOpenType = openType;
    }

    /**
     * 初始化微客户端基本环境变量
     *
     * @param name        cp渠道名称
     * @param gameId      游戏
     * @param version     客户端版本号
     * @param orientation 屏幕方向
     */
    public static void setMicroClientBaseInfo(String name, String gameId, String version, String orientation) {
        GameMicroClientName = name;
        GameMicroClientVersion = version;
        // The game id given here is stored in GameMicroClientGame, read by getGameMicroClientGame,
        // not in the field returned by getGameMicroClientGameId.
        GameMicroClientGame = gameId;
        GameMicroClientOrientation = orientation;
    }

    public static String getGameAppKey() {
        return GameAppKey;
    }

    public static String getGameMicroClientGame() {
        return GameMicroClientGame;
    }

    public static String getGameMicroClientThirdPtName() {
        return GameMicroClientThirdPtName;
    }

    public static String getGameMicroClientOrientation() {
        return GameMicroClientOrientation;
    }

    public static String getGameWXPayAppKey() {
        return GameWXPayAppKey;
    }

    public static String getGameWXPaySecret() {
        return GameWXPaySecret;
    }
    public static String getGameUmengPushKey(){
        return GameUmengPushKey;
    }
    public static String getGameUmengPushSercet(){
        return  GameUmengPushSercet;
    }
    public static String getGameMicroClientFlag() {
        return GameMicroClientFlag;
    }

    public static boolean isGameMicroClientExtAPK() {
        return GameMicroClientExtAPK;
    }

    public static void setMicroClientGameInfo(String flag, boolean extAPK) {
        // The only place the flag and the external-APK switch are set; until then they read null
        // and false.
        GameMicroClientFlag = flag;
        GameMicroClientExtAPK = extAPK;
    }

    /**
     * @param gameId   游戏ID
     * @param appId    游戏应用ID
     * @param ptName   平台名
     * @param thirdPtName   第三方平台名
     */
    public static void setMicroClientPlatformInfo(String gameId, String appId, String ptName,String thirdPtName) {
        // Overwrites the game and app ids that setMicroClientInfo stored; the platform name can
        // also be replaced later by setMicroClientPtName.
        GameMicroClientGameId = gameId;
        GameMicroClientAppId = appId;
        GameMicroClientPtName = ptName;
        GameMicroClientThirdPtName = thirdPtName;
    }

    public static void setMicroClientPtName(String ptName) {
        GameMicroClientPtName = ptName;
    }

    public static void setIcon(int resId) {
        GameIconResId = resId;
    }

    public static String getGameMicroClientName() {
        return GameMicroClientName;
    }

    public static String getGameMicroClientVersion() {
        return GameMicroClientVersion;
    }

    public static String getGameMicroClientGameId() {
        return GameMicroClientGameId;
    }

    public static String getGameMicroClientAppId() {
        return GameMicroClientAppId;
    }

    public static String getGameWXAppKey() {
        return GameWXAppKey;
    }

    public static String getGameWXAppSecret() {
        return GameWXAppSecret;
    }

    public static String getGameMicroClientCoreType() {
        // The default is written back on first read when unset, so later reads return the xwalk
        // constant until setMicroClientInfo stores another value.
        if (GameMicroClientCoreType == null) {
            GameMicroClientCoreType = Const.MC_CORE_TYPE_XWALK;
        }
        return GameMicroClientCoreType;
    }

    public static String getGameMicroClientPtName() {
        // Null and empty are both turned into "", so callers never receive null from this getter.
        return TextUtils.isEmpty(GameMicroClientPtName) ? "" : GameMicroClientPtName;
    }

    public static String getGameWeiboAppKey() {
        return GameWeiboAppKey;
    }
    public static String getGameWeiboCallbackUrl() {
        return GameWeiboCallbackUrl;
    }
    public static String getGameWeiboScope() {
        return GameWeiboScope;
    }
    public static String getGameQQAppId() {
        return GameQQAppId;
    }
    public static String getGameQQScope() {
        return GameQQScope;
    }
    public static int getGameIconResId() {
        return GameIconResId;
    }

    public static String getGameMicroClientOpenType() {
        return GameMicroClientOpenType;
    }

    /**
     * Lets SDK code tell whether an external login flow is in progress, as last set through
     * setIsInExtLogin.
     */
    public static boolean isInExtLogin() {
        return isInExtLogin;
    }

    public static void setIsInExtLogin(boolean loginState) {
        isInExtLogin = loginState;
    }

    /**
     * 微信登录回调
     * @param context
     * @param baseResp
     */
    public static void onHandleAuthResponse(Context context, BaseResp baseResp){
        // A new handler is built for each response and given the caller's context, so no handler
        // state carries over between responses; share and pay responses follow the same pattern.
        WxSSOLoginHandler wxSSOLoginHandler = new WxSSOLoginHandler(context);
        wxSSOLoginHandler.onHandleAuthResponse(baseResp);
    }
    /**
     * 微信分享回调
     * @param context
     * @param baseResp
     */
    public static void  onHandleSentMessageResponse (Context context,BaseResp baseResp){
        WxShareHandler wxShareHandler = new WxShareHandler(context);
        wxShareHandler.onHandleShareResponse(baseResp);
    }

    /**
     * 微信支付回调
     * @param context
     * @param baseResp
     */
    public static void onHandlePayMessageResponse (Context context,BaseResp baseResp) {
        WxPayHandler wxPayHandler = new WxPayHandler(context);
        wxPayHandler.onHandlePayResponse(baseResp);
    }

    public static String getGameQQScheme() {
        // Returns null until initQQLogin has been called.
        return GameQQScheme;
    }
}
