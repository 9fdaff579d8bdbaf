package com.fentalix.screensaver.view.saver.core;

import android.app.Application;

/**
 * Base of the screen saver application. ScreenSaverApplication sets up the tools and the
 * modules on top of it.
 */
public class GlobalScreenApplication extends Application {
}
