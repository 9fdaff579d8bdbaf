/*
 * Tests the lock screen activities the way the system shows them: a screen-off broadcast starts an
 * activity, which is then built from that started intent. Touch drags in window pixels then unlock
 * it or open the music panel. Its package-level helpers are shared with the lock panel and preview
 * tests. ScreenSaverState.current chooses the skin and is put back after each test, so one test's
 * skin does not reach the next.
 */
package com.fentalix.screensaver.view.saver;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.controler.content.ScreenSaverState;
import com.fentalix.screensaver.view.saver.core.GlobalScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenSaverActivityTest {
    private Application app;
    private CommonResource saved;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        saved = ScreenSaverState.current;
    }

    @After
    public void tearDown() {
        ScreenSaverState.current = saved;
    }

    static void idle() {
        // Advances the main looper 500 ms of simulated time so delayed work posted by the views
        // has run before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** DOWN at the first point, MOVE through the middle ones, UP at the last (window pixels). */
    static void drag(Activity a, float... xy) {
        // Values come in x, y pairs with event times t, t + 2, t + 4 and so on; six values give
        // DOWN, MOVE, UP, while four give DOWN then UP with no MOVE.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
        idle();
    }

    static void pref(String key, Object value) {
        android.content.SharedPreferences.Editor e =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // Booleans are stored as booleans; any other value is cast to String.
        if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else {
            e.putString(key, (String) value);
        }
        // commit writes synchronously, so an activity built right after sees the value.
        e.commit();
    }

    static File skin(String dir, String rects) throws Exception {
        File folder = new File(dir);
        folder.mkdirs();
        FileWriter w = new FileWriter(new File(folder, "layout.xml"));
        // The skin folder gets one layout.xml whose layout root wraps the given rect elements.
        w.write("<layout>" + rects + "</layout>");
        w.close();
        return folder;
    }

    /** What the screen-off receiver starts, built as the system would. */
    private <T extends Activity> T screenOff(Class<T> expected) {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is required for a start from the application context rather than
        // an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Building from the started intent passes its extras and flags on to the activity.
        T a = Robolectric.buildActivity(expected, started).setup().get();
        idle();
        return a;
    }

    @Test
    public void screenOffShowsLockScreenAndDragToTargetUnlocks() {
        ScreenSaverActivity a = screenOff(ScreenSaverActivity.class);
        drag(a, 160, 410, 160, 300, 160, 250);
        assertFalse("released short of the target", a.isFinishing());
        drag(a, 40, 410, 160, 90);
        assertFalse("not started on the handle", a.isFinishing());
        // Only this drag finishes the activity: it runs from the handle at (160, 410) up to the
        // target near y 90, and no other activity is started.
        drag(a, 160, 410, 160, 200, 160, 90);
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Top left handle, top right target that opens the app. */
    static final String MUSIC_RECT = "<rect name=\"music\"><down_rect tx=\"0\" ty=\"0\" bx=\"50\" by=\"50\"/>"
            + "<up_rect tx=\"250\" ty=\"0\" bx=\"300\" by=\"50\" operation=\"1\" id=\"com.example.music\"/></rect>";

    static ComponentName installMusicApp() {
        ComponentName main = new ComponentName("com.example.music", "com.example.music.Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The launcher filter lets a lookup of the package's launch activity resolve to this
        // component.
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        return main;
    }

    @Test
    public void targetNamingAnAppStartsIt() throws Exception {
        ComponentName main = installMusicApp();
        CommonResource skin = new CommonResource();
        // Inner wallpaper 0 keeps the opaque ScreenSaverActivity, while 1, in the wallpaper test,
        // makes screen-off start the translucent one.
        skin.setInnerWallpaper("0");
        skin.setResourcePath(skin(app.getFilesDir() + "/skin", MUSIC_RECT).getPath());
        ScreenSaverState.current = skin;

        ScreenSaverActivity a = screenOff(ScreenSaverActivity.class);
        drag(a, 160, 410, 160, 90);
        assertFalse("the built-in layout is not used", a.isFinishing());
        drag(a, 25, 25, 275, 25);
        assertTrue(a.isFinishing());
        assertEquals(main, shadowOf(a).getNextStartedActivity().getComponent());
    }

    /** Music panel: a drag up from a blank place opens it, back closes it. */
    static void panelOpensByDragAndClosesByBack(GlobalScreenActivity a) {
        ContainerLayout op = (ContainerLayout) a.getMainLayout().findViewById(
                com.fentalix.tool.ResourceLookup.getId(a, "screen_saver_layout_operation"));
        // The panel starts pushed down by its own height, out of view.
        assertTrue(op.getHeight() > 100);
        assertEquals(op.getHeight(), op.getTranslationY(), 0.5f);
        // A drag up from the lower left, away from the handle, brings the panel to translation
        // zero and disables the saver layout while it is open.
        drag(a, 40, 460, 40, 400, 40, 200, 40, 200);
        assertEquals(0, op.getTranslationY(), 0.5f);
        assertFalse(a.getScreenSaverLayout().isEnabled());
        // Back as a full DOWN, UP pair closes the panel and re-enables the layout without
        // finishing the activity.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(op.getHeight(), op.getTranslationY(), 0.5f);
        assertTrue(a.getScreenSaverLayout().isEnabled());
        assertFalse(a.isFinishing());
    }

    @Test
    public void musicPanelOnLockScreen() {
        pref("music_switcher", true);
        panelOpensByDragAndClosesByBack(screenOff(ScreenSaverActivity.class));
    }

    @Test
    public void wallpaperSaverShowsTranslucentLockScreen() {
        pref("music_switcher", true);
        CommonResource wallpaper = new CommonResource();
        wallpaper.setInnerWallpaper("1");
        ScreenSaverState.current = wallpaper;
        ScreenSaverTranslucentActivity a = screenOff(ScreenSaverTranslucentActivity.class);
        panelOpensByDragAndClosesByBack(a);
        drag(a, 160, 410, 160, 90);
        // After the panel closes, the translucent saver still unlocks with the plain drag.
        assertTrue(a.isFinishing());
    }
}
