package com.my.game.sdk;

import android.app.Application;

/**
 * Base application of My Game Android SDK; the micro client's application extends it.
 */
public class GameBaseApplication extends Application {
}
