/*
 * Tests a full launch: the progress view hidden and the splash image set, the index URL loaded
 * with a bridge that answers checkInterface, the same URL after a denied permission, and remote
 * debugging switched off.
 */
package com.my.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.my.game.sdk.plugin.GameExposedJsApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchBindsTheSplashThenLoadsTheGameWithTheBridge() throws Exception {
        MainActivity activity = AppHost.launch(true).get();

        // After the 100 ms start delay the progress view is gone, while the splash image keeps its
        // drawable.
        assertEquals(View.GONE, activity.mProgressInfoView.getVisibility());
        assertNotNull(activity.mImageScreenView.getDrawable());
        assertEquals(BuildConfig.INDEX_URL, AppHost.page(activity).getUrl());
        GameExposedJsApi appExt = AppHost.appExt(activity);
        // checkInterface returns the bridge's method names as JSON text, and showLoginView must be
        // among them.
        assertTrue(appExt.checkInterface().contains("\"showLoginView\""));
    }

    @Test
    public void aDeniedPermissionStillLeadsToTheGame() throws Exception {
        MainActivity activity = AppHost.launch(false).get();

        // The denial, confirmed in grantor's dialog, still ends at the index URL.
        assertEquals(BuildConfig.INDEX_URL, AppHost.page(activity).getUrl());
    }

    /**
     * Keeps what the app asks of the system web view's remote debugging.
     */
    @Implements(android.webkit.WebView.class)
    public static class DebuggingSwitch extends ShadowWebView {
        /**
         * Boxed so that null means the app never called it, in which case assertFalse fails on
         * unboxing. The value is static and survives between tests.
         */
        static Boolean enabled;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean value) {
            enabled = value;
        }
    }

    @Test
    @Config(shadows = DebuggingSwitch.class)
    public void aBuildThatIsNotDebuggableKeepsThePageClosedToRemoteDebugging() throws Exception {
        // Only the shadow's record is checked, and the returned controller is not used.
        AppHost.launch(true);

        assertFalse(DebuggingSwitch.enabled);
    }
}
