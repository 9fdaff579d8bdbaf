/*
 * Creates the base application, then builds the shared tool layer and initialises the module
 * manager, in that order.
 */
package com.fentalix.screensaver.view.saver;

import com.fentalix.module.ModuleManager;
import com.fentalix.screensaver.view.saver.core.GlobalScreenApplication;
import com.fentalix.tool.ToolInitializer;

public class ScreenSaverApplication extends GlobalScreenApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        new ToolInitializer(this);
        ModuleManager.getInstance(this).init(this);
    }
}
