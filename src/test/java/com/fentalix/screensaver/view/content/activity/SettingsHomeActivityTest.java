/*
 * Tests SettingsHomeActivity against Robolectric's package manager. Before each test a default
 * home app is registered and the SettingsStore singleton is reset. The tests then vary the
 * installed plugin version and a boolean extra to check which views show, which launcher buttons
 * are enabled, the update dialog and its install from an asset, closing on pause, and saving a
 * launcher picked from a list.
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.*;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.fentalix.screensaver.controler.content.SettingsStore;
import com.fentalix.tool.ResourceLookup;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsHomeActivityTest {
    /**
     * The same intent object is used to add and remove home entries, so every fake resolve info is
     * keyed on one intent.
     */
    private static final Intent HOME = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);

    @Before
    public void setUp() throws Exception {
        Field instance = SettingsStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        addHome("com.example.launcher", "Example");
    }

    private static ShadowPackageManager pm() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /**
     * Registers a home activity named pkg.Home with the given non-localized label, so the package
     * manager resolves it for HOME.
     */
    private static void addHome(String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Home";
        info.activityInfo.nonLocalizedLabel = label;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        pm().addResolveInfoForIntent(HOME, info);
    }

    /**
     * Installs the plugin package at the given version. Tests use PLUGIN_VERSION for an up-to-date
     * plugin and one less for an outdated one.
     */
    private static void installPlugin(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.fentalix.screensaverson";
        info.versionCode = versionCode;
        pm().installPackage(info);
    }

    /**
     * Sets up the activity with a boolean extra true under the given name. String.valueOf turns
     * null into the key "null".
     */
    private static ActivityController<SettingsHomeActivity> start(String extra) {
        return Robolectric.buildActivity(SettingsHomeActivity.class, new Intent().putExtra(String.valueOf(extra), true)).setup();
    }

    private static View view(SettingsHomeActivity activity, String name) {
        return activity.findViewById(ResourceLookup.getId(activity, name));
    }

    /**
     * Builds a three-character visibility mask, with 1 for visible, for the install image, the
     * normal install image and the lock-home layout, in that order. For example, 010 means only
     * the normal install image shows.
     */
    private static String shown(SettingsHomeActivity a) {
        String s = "";
        for (String name : new String[] {"image_install", "image_install_normal", "layout_lockhome"}) {
            s += view(a, "settings_lockhome_" + name).getVisibility() == View.VISIBLE ? "1" : "0";
        }
        return s;
    }

    @Test
    public void viewsFollowPluginAndFromScreen() {
        // With no extra and no plugin, only the normal install image shows. With fromscreen, the
        // install image shows. With a current plugin, only the lock-home layout shows, and no
        // dialog has opened.
        assertEquals("010", shown(start(null).get()));
        assertEquals("100", shown(start("fromscreen").get()));
        installPlugin(SettingsStore.PLUGIN_VERSION);
        assertEquals("001", shown(start("fromscreen").get()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void buttonsFollowDefaultHomeAndOpenSystemScreens() {
        SettingsHomeActivity activity = start(null).get();
        // With com.example.launcher as the only home app, set is disabled and clean opens that
        // package's app details page.
        assertFalse(activity.setLauncherButton.isEnabled());
        activity.cleanLauncherButton.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.launcher", details.getDataString());

        // With only an entry from the android package left, clean must be disabled and set must
        // start a HOME intent.
        pm().removeResolveInfosForIntent(HOME, "com.example.launcher");
        addHome("android", "Resolver");
        activity = start(null).get();
        assertFalse(activity.cleanLauncherButton.isEnabled());
        activity.setLauncherButton.performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void updateDialogInstallsPluginFromAsset() {
        // An outdated plugin makes the update dialog show on a plain start.
        installPlugin(SettingsStore.PLUGIN_VERSION - 1);
        start(null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Resetting ShadowDialog forgets that dialog, so the next getLatestDialog sees only the
        // new one.
        ShadowDialog.reset();
        pm().deletePackage("com.fentalix.screensaverson");
        SettingsHomeActivity activity = start("sonapklow").get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> install = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(install, "Install", View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText can also match views whose text merely contains Install, so the last
        // match is the one clicked.
        install.get(install.size() - 1).performClick();
        assertFalse(dialog.isShowing());
        Intent installer = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer must point at a non-empty file, the APK written from the asset.
        assertTrue(new File(installer.getData().getPath()).length() > 0);
    }

    @Test
    public void fromScreenClosesOnPauseUnlessTouched() {
        // When opened from the screen, a pause without any touch finishes the activity.
        assertTrue(start("fromscreen").pause().get().isFinishing());
        ActivityController<SettingsHomeActivity> controller = start("fromscreen");
        View window = controller.get().getWindow().getDecorView();
        // A touch down at the window's bottom-right corner counts as interaction, so a later pause
        // must not finish the activity.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, window.getWidth() - 1, window.getHeight() - 1, 0));
        assertFalse(controller.pause().get().isFinishing());
    }

    @Test
    public void pickingLauncherInRowSavesIt() {
        addHome("com.example.other", "Other");
        installPlugin(SettingsStore.PLUGIN_VERSION);
        ActivityController<SettingsHomeActivity> controller = start(null);
        view(controller.get(), "settings_home_layout_set_launcher").performClick();
        // Item 1 must be com.example.other, which was added after the default launcher. The store
        // must then hold its package under home and its label under launcherName.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("com.example.other", SettingsStore.getInstance(controller.get()).getString("home"));
        assertEquals("Other", SettingsStore.getInstance(controller.get()).getString("launcherName"));
        controller.pause();
        // Pausing the activity must dismiss the picker dialog.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
