package com.my.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.my.game.sdk.plugin.GameExposedJsApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchBindsTheSplashThenLoadsTheGameWithTheBridge() throws Exception {
        MainActivity activity = AppHost.launch(true).get();

        assertEquals(View.GONE, activity.mProgressInfoView.getVisibility());
        assertNotNull(activity.mImageScreenView.getDrawable());
        assertEquals(BuildConfig.INDEX_URL, AppHost.page(activity).getUrl());
        GameExposedJsApi appExt = AppHost.appExt(activity);
        assertTrue(appExt.checkInterface().contains("\"showLoginView\""));
    }

    @Test
    public void aDeniedPermissionStillLeadsToTheGame() throws Exception {
        MainActivity activity = AppHost.launch(false).get();

        assertEquals(BuildConfig.INDEX_URL, AppHost.page(activity).getUrl());
    }
}
