/*
 * Checks the two preview activities against the launch setting the settings store keeps: a
 * downloaded resource whose skin file holds the music rect, plus a music app installed in the
 * package manager. Dragging from the skin's top left handle to its top right target starts that
 * app. The opaque preview then finishes, while the translucent one stays open.
 */
package com.fentalix.screensaver.view.saver;

import android.app.Application;
import android.content.ComponentName;

import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.controler.content.ScreenSaverSettings;
import com.fentalix.screensaver.controler.tools.ScreenSaverManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.fentalix.screensaver.view.saver.ScreenSaverActivityTest.drag;
import static com.fentalix.screensaver.view.saver.ScreenSaverActivityTest.idle;
import static com.fentalix.screensaver.view.saver.ScreenSaverActivityTest.pref;
import static com.fentalix.screensaver.view.saver.ScreenSaverActivityTest.skin;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenPreviewActivityTest {
    /**
     * The launcher component of the installed music app, compared with what the preview starts.
     */
    private ComponentName main;
    /** The store leaves a downloaded resource as the launch setting; its skin has its own rects. */
    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommonResource resource = new CommonResource();
        resource.setResourceId("7");
        resource.setResourceKey("night");
        resource.setInnerWallpaper("0");
        ScreenSaverSettings.setLaunchSetting(app, resource);
        // The skin is written at the path the settings derive for this resource, so the preview
        // finds the music rect there instead of the built-in rects.
        skin(ScreenSaverSettings.getResourcePath(resource, app), ScreenSaverActivityTest.MUSIC_RECT);
        main = ScreenSaverActivityTest.installMusicApp();
    }

    @Test
    public void previewShowsLaunchSettingAndFinishesAfterUnlock() {
        pref("music_switcher", true);
        ScreenPreviewActivity a = Robolectric.setupActivity(ScreenPreviewActivity.class);
        idle();
        ScreenSaverActivityTest.panelOpensByDragAndClosesByBack(a);
        drag(a, 160, 410, 160, 90);
        // The drag that unlocks the plain lock screen does nothing here because the skin replaces
        // the built-in rects.
        assertFalse("the built-in rects are not shown", a.isFinishing());
        drag(a, 25, 25, 275, 25);
        assertTrue(a.isFinishing());
        assertEquals(main, shadowOf(a).getNextStartedActivity().getComponent());
    }

    @Test
    public void previewsFinishOnPause() {
        ActivityController<?> c = Robolectric.buildActivity(ScreenPreviewActivity.class).setup();
        assertFalse(c.get().isFinishing());
        // Both previews finish as soon as they are paused.
        assertTrue(c.pause().get().isFinishing());
        c = Robolectric.buildActivity(ScreenPreviewTranslucentActivity.class).setup();
        assertTrue(c.pause().get().isFinishing());
    }

    @Test
    public void translucentPreviewShowsStoredLaunchSettingAndStaysAfterUnlock() {
        // Clearing the manager's launch setting makes the translucent preview use the one stored
        // in setUp.
        ScreenSaverManager.getInstance().setLaunchSetting(null);
        ScreenPreviewTranslucentActivity a = Robolectric.setupActivity(ScreenPreviewTranslucentActivity.class);
        idle();
        drag(a, 25, 25, 275, 25);
        assertEquals(main, shadowOf(a).getNextStartedActivity().getComponent());
        assertFalse(a.isFinishing());
    }
}
