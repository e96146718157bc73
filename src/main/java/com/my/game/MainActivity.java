/*
 * Launch screen that shows a full-screen welcome layout and hands startup to a MicroClientManager,
 * choosing between a normal game start and an external SSO login pass from the launching Intent's
 * extras. ButterKnife binds the progress views after the layout is set, and the activity registers
 * itself as the manager's status listener before starting it. It also holds a runtime-permission
 * check that branches on the device API level and on the app's own target SDK.
 */
package com.my.game;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.game.sdk.GameBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends GameBaseActivity implements MicroClientManager.MicroClientStatusChangeListener {
    //Data View
    @BindView(R.id.welcome_screen_image)
    ImageView mImageScreenView;
    @BindView(R.id.progress_info_view)
    RelativeLayout mProgressInfoView;
    @BindView(R.id.info_text_title)
    TextView mProgressInfoTitle;
    @BindView(R.id.info_text_message)
    TextView mProgressInfoMessage;
    //MC StatusManager
    private MicroClientManager mMicroClientManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView; the platform throws once the window
        // already has content.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        initMainScreenViews();
        // The SSO path is taken only when both extras are non-empty and the type extra is exactly
        // wx; any other value, or a missing app id, falls back to the normal start.
        boolean startForExtSSOLogin = false;
        Intent intent = getIntent();
        if (intent != null) {
            String msg = intent.getStringExtra("HGAME_EXT_SSOLOGIN_TYPE");
            String appId = intent.getStringExtra("HGAME_EXT_SSOLOGIN_APP_ID");
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(msg) && msg.equals("wx")) {
                startForExtSSOLogin = true;
            }
        }
        // The manager keeps this activity and uses it to load config, request permissions, load
        // the game URL and set the result or finish.
        mMicroClientManager = new MicroClientManager(this);
        mMicroClientManager.setMicroClientStatusChangeListener(this);
        if (startForExtSSOLogin) {
            mMicroClientManager.startExtSSOLogin();
        } else {
            mMicroClientManager.startMicroClient();
        }
    }

    private void initMainScreenViews() {
        // Binding must follow setContentView so the @BindView ids resolve in the inflated layout;
        // the progress panel then starts hidden with blank text.
        ButterKnife.bind(this);
        mProgressInfoView.setVisibility(View.GONE);
        mProgressInfoTitle.setText("");
        mProgressInfoMessage.setText("");
    }

    private void onChangeProgressTitle(String title) {
        mProgressInfoView.setVisibility(View.VISIBLE);
        // INVISIBLE hides the message while keeping its space in the layout, unlike the GONE used
        // for the whole panel at start.
        mProgressInfoMessage.setVisibility(View.INVISIBLE);
        mProgressInfoTitle.setText(title);
    }


    @Override
    public void onMicroClientStatusChange(int newState) {
        // State changes are not reflected on screen
    }

    public int getTargetSdkVersion() {
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
            return packageInfo.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 0 on a failed lookup, which sends checkPermission down the below-M branch.
        return 0;
    }

    //兼容低版本动态权限
    @SuppressLint("NewApi")
    private void checkPermission() {
        // Below API 23 permissions are granted at install time, so nothing is checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //6.0 以下无需动态权限
            return;
        }
        String[] perms = new String[]{
                "android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };

        int i = 0;
        List<String> permissionList = new ArrayList<>();
        int targetSdkVersion = getTargetSdkVersion();
        // With a target SDK of 23 or more, the missing permissions are requested together under
        // request code 1; with a lower target, PermissionChecker is used and the missing ones are
        // only collected, not requested.
        if (targetSdkVersion >= Build.VERSION_CODES.M) {
            //targetSDKVersion 不低于 6.0
            for (i = 0; i < perms.length; i++) {
                int result = checkSelfPermission(perms[i]);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(perms[i]);
                }
            }
            if (!permissionList.isEmpty()) {
                String[] permissionArray = permissionList.toArray(new String[permissionList.size()]);
                ActivityCompat.requestPermissions(MainActivity.this, permissionArray, 1);
            }
        } else {
            //targetSDKVersion 低于 6.0
            for (i = 0; i < perms.length; i++) {
                int result = PermissionChecker.checkSelfPermission(this, perms[i]);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(perms[i]);
                }
            }
        }
    }
}
