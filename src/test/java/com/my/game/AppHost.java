package com.my.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.github.dfqin.grantor.PermissionActivity;
import com.my.game.sdk.plugin.GameExposedJsApi;
import com.my.game.sdk.util.SystemSettings;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.ReportServer;
import standin.WeChatTokenServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Does Android's part, and the user's, for a run under Robolectric: starts MainActivity as the
 * launcher does, answers grantor's permission prompt and runs the main looper's time.
 */
public final class AppHost {
    private static HttpServer iconHost;

    private AppHost() {
    }

    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
    }

    /**
     * Starts the stand-in servers, launches MainActivity, answers the READ_PHONE_STATE prompt and runs the looper past the
     * 100 ms start delay.
     */
    public static ActivityController<MainActivity> launch(boolean grantPermission) throws IOException {
        ReportServer.start();
        WeChatTokenServer.start();
        SystemSettings.setShareInstance(null); // a new process has read no device facts yet
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
        answerPermissionPrompt(grantPermission);
        idle(100);
        return controller;
    }

    /**
     * The user's answer in grantor's PermissionActivity; a denial is confirmed in its dialog.
     */
    public static void answerPermissionPrompt(boolean grant) {
        Application app = RuntimeEnvironment.getApplication();
        Intent prompt = shadowOf(app).getNextStartedActivity();
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, prompt).setup().get();
        String[] permissions = prompt.getStringArrayExtra("permission");
        int[] results = new int[permissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(app).grantPermissions(permissions);
        } else {
            // Android withholds the phone state from an app whose user denied it
            shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        }
        activity.onRequestPermissionsResult(64, permissions, results);
        if (!grant) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * The URL of a PNG icon served on localhost (started once), for shortcuts and shares.
     */
    public static synchronized String iconUrl() throws IOException {
        if (iconHost == null) {
            byte[] icon = Files.readAllBytes(Paths.get("src/main/res/drawable/load_page.png"));
            iconHost = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            iconHost.createContext("/icon.png", exchange -> {
                exchange.sendResponseHeaders(200, icon.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(icon);
                }
            });
            iconHost.start();
        }
        return "http://127.0.0.1:" + iconHost.getAddress().getPort() + "/icon.png";
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The first view of the given type in the tree, or null.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The android.webkit.WebView that shows the game: the X5 view's system core.
     */
    public static android.webkit.WebView page(MainActivity activity) {
        return find(activity.getWindow().getDecorView(), android.webkit.WebView.class);
    }

    public static GameExposedJsApi appExt(MainActivity activity) {
        return (GameExposedJsApi) shadowOf(page(activity)).getJavascriptInterface("AppExt");
    }

    /**
     * What the page was last given, e.g. javascript:hdJsConn.pause().
     */
    public static String lastLoaded(MainActivity activity) {
        return shadowOf(page(activity)).getLastLoadedUrl();
    }

    /**
     * Runs the main looper until the condition holds, while background work (HTTP) goes on.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
