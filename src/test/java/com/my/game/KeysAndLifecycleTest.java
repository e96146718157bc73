/*
 * Tests how MainActivity passes back presses, pause and resume, and deep links on to the page,
 * driving the activity through the controller from a launch with the permission granted. Results
 * show as the page's last javascript: call, a toast, or the web view's URL.
 */
package com.my.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KeysAndLifecycleTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        controller = AppHost.launch(true);
        activity = controller.get();
    }

    @Test
    public void theFirstBackPressWarnsBeforeClosing() {
        pressBack();

        // Without a page override, one press only shows the warning toast.
        assertEquals("再按一次关闭游戏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backGoesToThePageThatOverridesIt() throws Exception {
        // overBackButton true turns back into a call to the page, with no toast.
        AppHost.appExt(activity).pageConfig("{\"display\":\"2\",\"overBackButton\":true}");

        pressBack();

        assertNull(ShadowToast.getLatestToast());
        assertEquals("javascript:hdJsConn.backButton()", AppHost.lastLoaded(activity));
    }

    @Test
    public void pauseAndResumeReachThePage() {
        controller.pause();
        assertEquals("javascript:hdJsConn.pause()", AppHost.lastLoaded(activity));

        controller.resume();
        assertEquals("javascript:hdJsConn.resume()", AppHost.lastLoaded(activity));
    }

    @Test
    public void aQqLoginDeepLinkToTheGamesHostLoadsAsHttps() {
        // The QQ login scheme with the game's host must resolve to MainActivity as a browsable
        // link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("YOUR_QQ_LOGIN_SCHEME://pt.examplegame.example/back?code=7"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(MainActivity.class.getName(),
                activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        controller.newIntent(link);
        // The scheme is replaced by https and the rest of the link is kept.
        assertEquals("https://pt.examplegame.example/back?code=7", AppHost.page(activity).getUrl());

        // A link to another host is ignored, so the page keeps the previous URL.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("YOUR_QQ_LOGIN_SCHEME://login.example.com/back")));
        assertEquals("https://pt.examplegame.example/back?code=7", AppHost.page(activity).getUrl());
    }

    private void pressBack() {
        // A single ACTION_DOWN is enough to trigger the toast or the page call.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
