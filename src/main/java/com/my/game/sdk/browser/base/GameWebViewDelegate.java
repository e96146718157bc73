package com.my.game.sdk.browser.base;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * What the web view clients of a core report to the game's web view.
 */
public interface GameWebViewDelegate {

    Activity getActivity();

    void onReceivedTitle(String title);

    void onProgressChanged(int newProgress);

    void onPageStarted(String url, Bitmap favicon);

    /**
     * @return true when the url was taken here
     */
    boolean shouldOverrideUrlLoading(String url);
}
