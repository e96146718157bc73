/*
 * Checks that plugin results queued while the queue is paused reach the web view on unpause as one
 * javascript: URL. Each callback is wrapped so that a failing earlier one still lets the next run.
 */
package com.my.game.sdk.plugin.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.my.game.AppHost;
import com.my.game.MainActivity;
import com.my.game.sdk.browser.base.GameBaseFactory;
import com.my.game.sdk.browser.x5webview.GameX5ViewFactory;
import com.my.game.sdk.browser.x5webview.GameX5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeToJsMessageQueueTest {

    @Test
    public void resultsHeldWhilePausedReachThePageInOneChainedEscapedCall() throws Exception {
        MainActivity activity = AppHost.launch(true).get();
        GameX5WebView webView = (GameX5WebView) new GameX5ViewFactory(activity)
                .createWebView(GameBaseFactory.GameCoreType.X5_WEB_VIEW, false);
        NativeToJsMessageQueue queue = new NativeToJsMessageQueue(activity, webView);

        // Pausing holds results back, and unpausing sends them together.
        queue.setPaused(true);
        queue.addPluginResult(new GamePluginResult(GamePluginResult.Status.SUCCESS, "it's 5%41", "a\\b", (String) null), "first", "1");
        queue.addPluginResult(new GamePluginResult(GamePluginResult.Status.CANCEL), "second", "2");
        // A result with no callback id is dropped rather than sent.
        queue.addPluginResult(new GamePluginResult(GamePluginResult.Status.ERROR), "dropped", null);
        queue.setPaused(false);

        // The X5 view here is backed by a platform WebView, so Robolectric's shadow records the
        // loaded URL.
        String js = shadowOf((android.webkit.WebView) webView.getWebView().getView()).getLastLoadedUrl();
        // JSON escapes a\b as a\\b; the JS string literal doubles each backslash and escapes quotes.
        // The web view percent-decodes the URL, so % goes as %25.
        assertTrue(js, js.startsWith("javascript:try{first('{"));
        assertTrue(js, js.contains("\"message\":\"it\\'s 5%2541\""));
        assertTrue(js, js.contains("\"showMessage\":\"a\\\\\\\\b\""));
        // try/finally chains the calls, so second runs even if first throws.
        assertTrue(js, js.contains("')}finally{second('{"));
        assertTrue(js, js.endsWith("')}"));
        assertFalse(js, js.contains("dropped"));
    }
}
