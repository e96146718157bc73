/*
 * Gathers the game's build-time settings from BuildConfig, the installed package's version name
 * and code, and a JSON plugin list into one object that callers read through getters. Construction
 * runs initConfigs, which copies the fixed strings, asks the PackageManager through the held
 * Context for version data, then has Gson turn the PLUGINS JSON array into MCPluginItem records
 * and files each into a field by its type and name. The isEnable checks gate the ID and key
 * getters, so a missing or half-filled plugin reads as empty strings. getInstance keeps one shared
 * instance, built from the first Context it receives.
 */
package com.my.game;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * MC config built from BuildConfig
 */
public class MCConfig {

    //-------------------------
    //Plugin type
    //-------------------------
    private static final String PLUGIN_TYPE_LOGIN = "login";
    private static final String PLUGIN_TYPE_ANALYSIS = "analysis";
    private static final String PLUGIN_TYPE_PAY = "pay";
    private static final String PLUGIN_TYPE_PUSH = "push";
    private static final String PLUGIN_TYPE_SHARE = "share";
    private static final String PLUGIN_TYPE_REPORT = "report";
    //-------------------------
    //Plugin Name
    //-------------------------
    private static final String PLUGIN_QQ = "qq";
    private static final String PLUGIN_WX = "wx";
    private static final String PLUGIN_UMENG = "umeng";
    private static final String PLUGIN_TT = "tt";
    private static final String PLUGIN_GDT = "gdt";

    //-------------------------
    //MC flag
    //-------------------------
    private static final String MC_FLAG_GAME_CENTER = "game_center";
    private static final String MC_FLAG_SINGLE_GAME = "single_game";

    public static class MCPluginItem {
        @SerializedName("name")
        private String name;
        @SerializedName("type")
        private String type;
        @SerializedName("id")
        private String id;
        @SerializedName("key")
        private String key;

        public MCPluginItem(String name, String type, String id, String key) {
            this.name = name;
            this.type = type;
            this.id = id;
            this.key = key;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public String getKey() {
            return key;
        }
    }

    //mcPlugins
    private MCPluginItem mcQQLoginPlugin;
    /**
     * Each plugin field stays null unless parseWithPlugins finds an entry with its exact type and
     * name; a later entry with the same pair overwrites an earlier one.
     */
    private MCPluginItem mcWXLoginPlugin;
    private MCPluginItem mcWXPayPlugin;
    private MCPluginItem mcUmengAnalPlugin;
    private MCPluginItem mcUmengPushPlugin;
    private MCPluginItem mcQQSharePlugin;
    private MCPluginItem mTTReportItem;
    private MCPluginItem mGDTReportItem;

    //MC相关参数
    private String mcGame;//游戏id
    private String mcVersion;//游戏版本
    /**
     * Holds the integer versionCode as text, so a failed package lookup gives "0" here while
     * mcVersion gives an empty string.
     */
    private String mcVersionCode;//游戏VersionCode数值
    private String mcName;//游戏名称
    private String mcGameId;//游戏id
    private String mcAppId;//appId
    private String mcIndexUrl;//游戏启动页
    private String mcPtName;//平台渠道名
    private String mcThirdPt;//第三方渠道名
    private String mcOrientation;//游戏默认启动方向
    private String mcFlag;//游戏启动类型，是否在游戏中心启动
    private boolean mcExtAPK;//是否启用SD卡安装包扩展功能
    /**
     * Read only by the two package lookups during construction, but the shared instance keeps it
     * for as long as it lives.
     */
    private Context mContext;

    private static MCConfig mInstance;

    //Helper
    public static MCConfig getInstance(Context context) {
        // The first caller's Context builds the instance and every later Context argument is
        // ignored; the public constructor still lets callers build separate instances outside this
        // one.
        if (mInstance == null) {
            mInstance = new MCConfig(context);
        }
        return mInstance;
    }

    //Constructor with context
    public MCConfig(Context context) {
        mContext = context;
        // initConfigs reads mContext through the version lookups, so the field must be assigned
        // before it runs.
        initConfigs();
    }

    //Initialization
    private void initConfigs() {
        mcGame = BuildConfig.GAME;
        mcName = BuildConfig.GAME_NAME;

        // Version name and code come from the installed package, not from BuildConfig.VERSION_NAME
        // or VERSION_CODE.
        mcVersion = getVersionOfMC();
        mcVersionCode = String.valueOf(this.getVersionCodeOfMC());

        mcGameId = BuildConfig.GAME_ID;
        mcAppId = BuildConfig.APP_ID;
        mcIndexUrl = BuildConfig.INDEX_URL;
        mcPtName = BuildConfig.PT;
        mcThirdPt = BuildConfig.THIRD_PT;
        mcOrientation = BuildConfig.ORIENTATION;

        mcFlag = BuildConfig.FLAG;
        mcExtAPK = BuildConfig.EXT_APK;

        //Initialize mcPlugins
        parseWithPlugins();
    }

    /**
     * Gson parse mpPlugins string
     * Format:
     * [
     * {"type":"login","name":"qq","key":"scheme","id":"YOUR_QQ_LOGIN_SCHEME"},
     * ...
     * ]
     */
    private void parseWithPlugins() {
        String mcPlugins = BuildConfig.PLUGINS;
        // An empty or null PLUGINS string returns here with every plugin field null, so every
        // isEnable check is false and every ID or key getter returns an empty string.
        if (TextUtils.isEmpty(mcPlugins)) {
            return;
        }
        Gson gson = new Gson();
        // Parses the whole string as a JSON array; with the current PLUGINS value this yields one
        // item whose type is login and name is qq.
        MCPluginItem[] plugins = gson.fromJson(mcPlugins, MCPluginItem[].class);
        // Gson gives null for a JSON null input, which this check covers; an empty array skips the
        // loop.
        if (plugins != null && plugins.length > 0) {
            for (MCPluginItem item : plugins) {
                // Dispatches first on type, then on name, comparing case-sensitively; pairs not
                // listed, such as a pay entry named qq, are skipped. Example: the single login/qq
                // entry lands in mcQQLoginPlugin and every other plugin field stays null.
                if (item.getType().equals(PLUGIN_TYPE_LOGIN)) {
                    if (item.getName().equals(PLUGIN_WX)) {
                        mcWXLoginPlugin = item;
                    } else if (item.getName().equals(PLUGIN_QQ)) {
                        mcQQLoginPlugin = item;
                    }
                } else if (item.getType().equals(PLUGIN_TYPE_ANALYSIS)) {
                    if (item.getName().equals(PLUGIN_UMENG)) {
                        mcUmengAnalPlugin = item;
                    }
                } else if (item.getType().equals(PLUGIN_TYPE_PAY)) {
                    if (item.getName().equals(PLUGIN_WX)) {
                        mcWXPayPlugin = item;
                    }
                } else if (item.getType().equals(PLUGIN_TYPE_PUSH)) {
                    if (item.getName().equals(PLUGIN_UMENG)) {
                        mcUmengPushPlugin = item;
                    }
                } else if (item.getType().equals(PLUGIN_TYPE_SHARE)) {
                    if (item.getName().equals(PLUGIN_QQ)) {
                        mcQQSharePlugin = item;
                    }
                } else if (item.getType().equals(PLUGIN_TYPE_REPORT)) {
                    if (item.getName().equals(PLUGIN_TT)) {
                        mTTReportItem = item;
                    } else if (item.getName().equals(PLUGIN_GDT)) {
                        mGDTReportItem = item;
                    }
                }
            }
        }
    }

    /**
     * 获取用户游戏的版本名
     */
    private String getVersionOfMC() {
        // Starts empty so a NameNotFoundException, whose trace is printed, yields an empty version
        // name instead of propagating.
        String versionName = "";

        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取用户游戏的版本号
     */
    private int getVersionCodeOfMC() {
        // 0 is returned when the package lookup fails, and initConfigs turns it into "0".
        int versionCode = 0;
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    //-----------------------------------------------------------------
    //
    //                    【 P L U G I N S 】
    //
    //-----------------------------------------------------------------

    //WeChat
    public boolean isEnableWXLogin() {
        // wx login counts as enabled only with a parsed entry whose key and id are both non-empty;
        // the two getters below return empty strings otherwise, so callers need no null check.
        return mcWXLoginPlugin != null &&
                !TextUtils.isEmpty(mcWXLoginPlugin.getKey()) &&
                !TextUtils.isEmpty(mcWXLoginPlugin.getId());
    }

    public String getWXLoginID() {
        return isEnableWXLogin() ? mcWXLoginPlugin.getId() : "";
    }

    public String getWXLoginKey() {
        return isEnableWXLogin() ? mcWXLoginPlugin.getKey() : "";
    }

    public boolean isEnableWXPay() {
        // Same rule as wx login, applied to the wx pay entry: id and key must both be non-empty.
        return mcWXPayPlugin != null &&
                !TextUtils.isEmpty(mcWXPayPlugin.getId()) &&
                !TextUtils.isEmpty(mcWXPayPlugin.getKey());
    }

    public String getWXPayID() {
        return isEnableWXPay() ? mcWXPayPlugin.getId() : "";
    }

    public String getWXPayKey() {
        return isEnableWXPay() ? mcWXPayPlugin.getKey() : "";
    }

    public boolean isEnableUmengPush() {
        return mcUmengPushPlugin != null &&
                !TextUtils.isEmpty(mcUmengPushPlugin.getId()) &&
                !TextUtils.isEmpty(mcUmengPushPlugin.getKey());
    }

    public String getUmengPushID() {
        return isEnableUmengPush() ? mcUmengPushPlugin.getId() : "";
    }

    public String getUmengPushKey() {
        return isEnableUmengPush() ? mcUmengPushPlugin.getKey() : "";
    }

    public boolean isEnableUmengAnalysis() {
        return mcUmengAnalPlugin != null &&
                !TextUtils.isEmpty(mcUmengAnalPlugin.getId()) &&
                !TextUtils.isEmpty(mcUmengAnalPlugin.getKey());
    }

    public String getUmengAnalysisID() {
        return isEnableUmengAnalysis() ? mcUmengAnalPlugin.getId() : "";
    }

    public String getUmengAnalysisKey() {
        return isEnableUmengAnalysis() ? mcUmengAnalPlugin.getKey() : "";
    }

    /**
     * QQ share needs only a non-empty id; its key is not checked.
     */
    public boolean isEnableQQShare() {
        return mcQQSharePlugin != null &&
                !TextUtils.isEmpty(mcQQSharePlugin.getId());
    }

    public String getQQShareID() {
        return isEnableQQShare() ? mcQQSharePlugin.getId() : "";
    }

    //-----------------------------------------------------------------
    //
    //                    【 G E T T E R 】
    //
    //-----------------------------------------------------------------
    public String getMcGame() {
        return mcGame;
    }

    public String getMcName() {
        return mcName;
    }

    public String getMcVersion() {
        return mcVersion;
    }

    public String getMcVersionCode() {
        return mcVersionCode;
    }

    public String getMcGameId() {
        return mcGameId;
    }

    public String getMcAppId() {
        return mcAppId;
    }

    public String getMcIndexUrl() {
        return mcIndexUrl;
    }

    public String getMcPtName() {
        return mcPtName;
    }

    public String getMcThirdPt() {
        return mcThirdPt;
    }

    public String getMcOrientation() {
        return mcOrientation;
    }

    public String getMcFlag() {
        return mcFlag;
    }

    public boolean isMcExtAPK() {
        return mcExtAPK;
    }

    public String getQQLoginScheme() {
        // Unlike the wx getters, this tests only for a missing entry: a qq login entry with no id
        // returns null, and an empty id returns an empty string.
        return (mcQQLoginPlugin==null) ? "":mcQQLoginPlugin.id;
    }

    public boolean isGameCenter() {
        // Example: with BuildConfig.FLAG set to single_game the comparison fails and this returns
        // false.
        return mcFlag != null && mcFlag.equals(MC_FLAG_GAME_CENTER);
    }
}
