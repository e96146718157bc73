/*
 * Drives the game shell's startup as a few tasks dispatched by startTask. A normal start runs
 * INIT, which loads MCConfig, pushes its values into GameSDKAndroid and asks for the phone-state
 * permission, then, whatever the answer, queues START_GAME 100 ms later to load the configured
 * index URL into the activity's X5 web view. An external SSO start loads the same config and
 * either notifies the page through postMessage or cancels and finishes the activity, depending on
 * the game-center flag.
 */
package com.my.game;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.my.game.sdk.GameSDKAndroid;
import com.my.game.sdk.browser.base.GameBaseFactory;

import rx.Observable;

/**
 * My Game MicroClientManager
 */

public class MicroClientManager {

    public static final int MICRO_CLIENT_STATE_IDLE = 0; //IDLE
    public static final int MICRO_CLIENT_STATE_INIT = 1; //初始化
    public static final int MICRO_CLIENT_STATE_REQUEST_UPDATE = 2;//更新检查
    public static final int MICRO_CLIENT_STATE_OPEN_GAME = 5;//开始启动游戏

    /**
     * Action codes switched on in startTask; a code with no matching branch makes startTask do
     * nothing.
     */
    public static final int MICRO_CLIENT_TASK_INIT = 0;
    public static final int MICRO_CLIENT_TASK_START_GAME = 2;
    public static final int MICRO_CLIENT_TASK_EXT_SSO_LOGIN = 3;

    /**
     * startTask reads only the action code from a Task.
     */
    public static class Task {
        private int taskAction;
        private Object taskData;
        private String taskStrData;

        public Task(int taskAction) {
            this.taskAction = taskAction;
        }

        public Task(int taskAction, Object taskData) {
            this.taskAction = taskAction;
            this.taskData = taskData;
        }

        public Task(int taskAction, Object taskData, String taskStrData) {
            this.taskAction = taskAction;
            this.taskData = taskData;
            this.taskStrData = taskStrData;
        }

        public int getTaskAction() {
            return taskAction;
        }

        public void setTaskAction(int taskAction) {
            this.taskAction = taskAction;
        }

        public Object getTaskData() {
            return taskData;
        }

        public void setTaskData(Object taskData) {
            this.taskData = taskData;
        }

        public String getTaskStrData() {
            return taskStrData;
        }

        public void setTaskStrData(String taskStrData) {
            this.taskStrData = taskStrData;
        }
    }

    //状态机
    private int mCurrentState = MICRO_CLIENT_STATE_IDLE;
    //本地化参数
    private MCConfig mMCConfig;
    //回调
    public interface MicroClientStatusChangeListener {
        void onMicroClientStatusChange(int newState);
    }
    private MicroClientStatusChangeListener mMicroClientStatusChangeListener;
    //Activity引用
    private MainActivity mContext;

    //构造函数
    public MicroClientManager(MainActivity context) {
        this.mContext = context;
    }

    //暴露外部事件回调接口
    public void setMicroClientStatusChangeListener(MicroClientStatusChangeListener microClientStatusChangeListener) {
        this.mMicroClientStatusChangeListener = microClientStatusChangeListener;
    }

    //启动微客户端
    public void startMicroClient() {
        Task task = new Task(MICRO_CLIENT_TASK_INIT);
        startTask(task);
    }

    //启动微客户端的外部SSO登陆过程
    public void startExtSSOLogin() {
        Task task = new Task(MICRO_CLIENT_TASK_EXT_SSO_LOGIN);
        startTask(task);
    }

    //启动任务机制
    public void startTask(Task task) {
        // INIT defers the game start to the permission flow, so START_GAME is reached only after
        // requestReadPhoneStatePermission calls startLoadUrl.
        if (task.getTaskAction() == MICRO_CLIENT_TASK_INIT) {//初始化启动
            //Step1: 初始化基本配置
            initMCConfig();
            requestReadPhoneStatePermission();
        } else if (task.getTaskAction() == MICRO_CLIENT_TASK_START_GAME) {
            // Relies on mMCConfig having been set by an earlier INIT or EXT_SSO_LOGIN task on this
            // manager.
            startGameImmediatelyWithUrl(mMCConfig.getMcIndexUrl());
        } else if (task.getTaskAction() == MICRO_CLIENT_TASK_EXT_SSO_LOGIN) {
            initMCConfig();
            // Example: with BuildConfig.FLAG set to single_game, isGameCenter is false, so this
            // path returns RESULT_CANCELED to the caller and closes the activity.
            if (microClientCanHandleIntent()) {
                // WeChat's code goes back to the caller instead of being exchanged here
                GameSDKAndroid.setIsInExtLogin(true);
                mContext.postMessage("onExtSSOLogin", null);
            } else {//无法处理时返回取消结果
                mContext.setResult(Activity.RESULT_CANCELED);
                mContext.finish();
            }
        }
    }

    /**
     * Reads the shared MCConfig and copies it into GameSDKAndroid in a fixed order: base info and
     * icon, platform ids, launch flag, then each plugin whose isEnable check passes. QQ login is
     * set up on every call, with an empty scheme when no qq login entry was parsed, and a repeat
     * call repeats every SDK call with the same values.
     */
    protected Observable<MCConfig> initMCConfig() {
        mMCConfig = MCConfig.getInstance(mContext);
        //Base
        GameSDKAndroid.setMicroClientBaseInfo(
                mMCConfig.getMcName(),
                mMCConfig.getMcGame(),
                mMCConfig.getMcVersion(),
                mMCConfig.getMcOrientation());
        GameSDKAndroid.setIcon(R.drawable.ic_launcher);
        //Platform
        GameSDKAndroid.setMicroClientPlatformInfo(
                mMCConfig.getMcGameId(),
                mMCConfig.getMcAppId(),
                mMCConfig.getMcPtName(),
                mMCConfig.getMcThirdPt());
        //Game center
        GameSDKAndroid.setMicroClientGameInfo(
                mMCConfig.getMcFlag(),
                mMCConfig.isMcExtAPK());
        //WeChat
        if (mMCConfig.isEnableWXLogin()) {
            GameSDKAndroid.initWXLogin(mMCConfig.getWXLoginID(),
                    mMCConfig.getWXLoginKey());
        }
        if (mMCConfig.isEnableWXPay()) {
            GameSDKAndroid.initWXPay(mMCConfig.getWXPayID(),
                    mMCConfig.getWXPayKey());
        }
        //Umeng
        if (mMCConfig.isEnableUmengPush()) {
            GameSDKAndroid.initUmengPush(mMCConfig.getUmengPushID(),
                    mMCConfig.getUmengPushKey());
        }
        //QQ
        if (mMCConfig.isEnableQQShare()) {
            // QQ share passes only its id, with the fixed scope value all.
            GameSDKAndroid.initQQ(mMCConfig.getQQShareID(),
                    "all");
        }
        GameSDKAndroid.initQQLogin(mMCConfig.getQQLoginScheme());
        return Observable.just(mMCConfig);
    }

    public void startGameImmediatelyWithUrl(String url) {
        mContext.loadUrl(url,GameBaseFactory.GameCoreType.X5_WEB_VIEW,false);
    }

    public boolean microClientCanHandleIntent() {
        // Loads the config on demand so the check also works before any task has run.
        if (mMCConfig == null) {
            initMCConfig();
        }
        return mMCConfig.isGameCenter();
    }

    private void requestReadPhoneStatePermission() {
        // 如果已申请直接加载页面
        if(PermissionsUtil.hasPermission(mContext, Manifest.permission.READ_PHONE_STATE)) {
            startLoadUrl();
        }
        else {
            // 没有申请过则申请，无论结果如何都继续加载
            PermissionsUtil.requestPermission(mContext, new PermissionListener() {
                        @Override
                        public void permissionGranted(@NonNull String[] permission) {
                            startLoadUrl();
                        }

                        @Override
                        public void permissionDenied(@NonNull String[] permission) {
                            startLoadUrl();
                        }
                    },
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private void startLoadUrl() {
        // new Handler() binds to the calling thread's Looper, and the 100 ms delay runs START_GAME
        // as a separate message rather than inside the permission callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startTask(new Task(MICRO_CLIENT_TASK_START_GAME));
            }
        }, 100);
    }
}
