/*
 * Launches MainActivity under Robolectric and grants or denies READ_PHONE_STATE according to the
 * grant system property. It then prints the bound splash views, the web view's URL and what the
 * exposed JS API reports. Finally it waits until the report server has received both
 * /report/device and /report/installed, and prints them.
 */
package com.my.game;

import android.view.View;

import com.my.game.sdk.plugin.GameExposedJsApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ReportServer;

/**
 * The README's start: launches the app in its host, Robolectric, as the launcher does, and prints
 * what came up. Run with mvn -q test -Dtest=StartApp (-Dgrant=false denies the permission).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Only the exact text false denies; an absent property grants.
        boolean grant = !"false".equals(System.getProperty("grant"));
        MainActivity activity = AppHost.launch(grant).get();
        System.out.println("MainActivity launched; READ_PHONE_STATE " + (grant ? "granted" : "denied"));
        System.out.println("splash views bound: " + describe(activity.mImageScreenView) + ", "
                + describe(activity.mProgressInfoView) + ", " + describe(activity.mProgressInfoTitle)
                + ", " + describe(activity.mProgressInfoMessage));
        System.out.println("web view loaded: " + AppHost.page(activity).getUrl());
        GameExposedJsApi appExt = AppHost.appExt(activity);
        System.out.println("AppExt exposed: " + (appExt != null));
        System.out.println("plugins' actions (AppExt.checkInterface()): " + appExt.checkInterface());
        System.out.println("AppExt.getMicroClientInfo(): " + appExt.getMicroClientInfo());
        System.out.println("AppExt.getDeviceInfo(): " + appExt.getDeviceInfo());
        // The reports may arrive after launch returns, so both are waited for before printing.
        AppHost.waitFor(() -> !ReportServer.received("/report/device").isEmpty()
                && !ReportServer.received("/report/installed").isEmpty());
        System.out.println("report server received /report/device: " + ReportServer.received("/report/device"));
        System.out.println("report server received /report/installed: " + ReportServer.received("/report/installed"));
    }

    /**
     * Gives entry name=class, adding (hidden) when the view is INVISIBLE or GONE. A view without
     * an id would make getResourceEntryName throw.
     */
    private static String describe(View view) {
        return view.getResources().getResourceEntryName(view.getId()) + "="
                + view.getClass().getSimpleName()
                + (view.getVisibility() == View.VISIBLE ? "" : "(hidden)");
    }
}
