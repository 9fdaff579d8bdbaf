/*
 * Checks that the app starts. The Robolectric application must be a ScreenSaverApplication, and
 * the package's launch intent must target WebsitePreviewCombain. That activity must be set up with
 * its window shown, then pass through pause, stop and destroy. A StubServer runs for the whole
 * test and is stopped at the end.
 */
package com.fentalix.screensaver;

import android.app.Application;
import android.content.Intent;

import com.fentalix.screensaver.view.content.activity.WebsitePreviewCombain;
import com.fentalix.screensaver.view.saver.ScreenSaverApplication;
import com.fentalix.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsWithItsLauncherActivity() {
        StubServer server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ScreenSaverApplication);

        // The launch intent is resolved from the manifest's launcher entry, so this check fails if
        // another activity becomes the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WebsitePreviewCombain.class.getName(), launch.getComponent().getClassName());
        ActivityController<WebsitePreviewCombain> controller =
                Robolectric.buildActivity(WebsitePreviewCombain.class, launch).setup();
        assertTrue(controller.get().getWindow().getDecorView().isShown());
        // Running the rest of the lifecycle checks that the activity's teardown also works.
        controller.pause().stop().destroy();
        server.stop();
    }
}
