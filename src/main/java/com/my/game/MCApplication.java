package com.my.game;

import com.my.game.sdk.GameBaseApplication;

/**
 * Inherit from My Game Android SDK
 */

public class MCApplication extends GameBaseApplication {

    @Override
    public void onCreate() {
        // The SDK base class setup must still run; this subclass adds nothing beyond it.
        super.onCreate();
    }

}
