/*
 * Tests that a skin stored in a resource folder overrides app resources for each screen. Each skin
 * folder holds a colors.xml with the pattern line colour and a PNG whose width follows the key
 * length. Preview and saver activities are set up for skins a and b to check the panel background
 * and the pattern line colour. The saver is then set up again with the built-in state, where the
 * app's own resources must be used.
 */
package com.fentalix.screensaver.view.content.cache;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.controler.content.ScreenSaverSettings;
import com.fentalix.screensaver.controler.content.ScreenSaverState;
import com.fentalix.screensaver.view.saver.LockPatternModuleSaver;
import com.fentalix.screensaver.view.saver.ScreenPreviewActivity;
import com.fentalix.screensaver.view.saver.ScreenSaverActivity;
import com.fentalix.tool.ResourceLookup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SkinResourcesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Shared helper, also used by FileCacheTest, that writes text as UTF-8 bytes.
     */
    static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    /**
     * Widths tell pictures apart, since each skin's picture has a different width.
     */
    static int width(Drawable d) {
        return ((BitmapDrawable) d).getBitmap().getWidth();
    }

    /** A downloaded screen saver whose skin has a panel picture and a pattern line colour. */
    private CommonResource skin(String key, int lineColor) throws Exception {
        CommonResource resource = new CommonResource();
        resource.setResourceKey(key);
        resource.setInnerWallpaper("0");
        // The folder comes from ScreenSaverSettings.getResourcePath for this resource and is
        // created before any file is written into it.
        File dir = new File(ScreenSaverSettings.getResourcePath(resource, app));
        dir.mkdirs();
        resource.setResourcePath(dir.getPath());
        // %08X writes the colour as eight hex digits with the alpha byte first, so 0xFF0000FF
        // becomes #FF0000FF.
        write(new File(dir, "colors.xml"), String.format(
                "<resources><color name=\"color_lock_pattern_line\">#%08X</color></resources>", lineColor));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The bitmap is ten pixels wide per key character and 20 high: abc gives 30 pixels and bc
        // gives 20.
        Bitmap.createBitmap(key.length() * 10, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(new File(dir, "bg.png").toPath(), png.toByteArray());
        return resource;
    }

    private static Drawable panel(Activity a) {
        return a.findViewById(ResourceLookup.getId(a, "screen_saver_layout_operation")).getBackground();
    }

    private static int lineColor(ScreenSaverActivity a) throws Exception {
        ViewGroup panel = (ViewGroup) a.findViewById(ResourceLookup.getId(a, "screen_saver_layout_password"));
        Field line = LockPatternModuleSaver.class.getDeclaredField("linePaint");
        line.setAccessible(true);
        // OR-ing in 0xFF000000 forces a full alpha byte, so the result compares with the opaque
        // expected colours.
        return ((Paint) line.get(panel.getChildAt(0))).getColor() | 0xFF000000;
    }

    @Test
    public void eachScreenShowsItsOwnSkinAndAppResourcesFillTheRest() throws Exception {
        // Music and the lock pattern are switched on with a stored pattern before any screen is
        // built, so the saver shows the pattern view that lineColor reads.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("music_switcher", true)
                .putBoolean("lock_pattern_switcher", true).putString("lock_pattern", "0124678").commit();
        CommonResource a = skin("abc", 0xFF0000FF);
        CommonResource b = skin("bc", 0xFFFF0000);
        // Skin a gets its 30-pixel PNG under the panel picture's name, so its preview panel must
        // be 30 pixels wide.
        Files.copy(new File(a.getResourcePath(), "bg.png").toPath(),
                new File(a.getResourcePath(), "screensaver_operation_bg_img.jpg").toPath());
        // Skin b's panel file is a selector whose pressed state names bg.png, so the 20-pixel
        // picture shows once the pressed state is set.
        write(new File(b.getResourcePath(), "screensaver_operation_bg_img.jpg"), "<selector pressed=\"bg.png\"/>");

        ScreenSaverSettings.setLaunchSetting(app, a);
        assertEquals(30, width(panel(Robolectric.setupActivity(ScreenPreviewActivity.class))));
        ScreenSaverSettings.setLaunchSetting(app, b);
        Drawable selector = panel(Robolectric.setupActivity(ScreenPreviewActivity.class));
        selector.setState(new int[]{android.R.attr.state_pressed});
        assertEquals(20, width(selector.getCurrent()));

        // ScreenSaverState.current is static shared state. It is saved here and restored in
        // finally, so later activities and tests see the built-in value.
        CommonResource builtIn = ScreenSaverState.current;
        try {
            ScreenSaverState.current = a;
            assertEquals(0xFF0000FF, lineColor(Robolectric.setupActivity(ScreenSaverActivity.class)));
            ScreenSaverState.current = b;
            assertEquals(0xFFFF0000, lineColor(Robolectric.setupActivity(ScreenSaverActivity.class)));
        } finally {
            ScreenSaverState.current = builtIn;
        }
        // With current restored, the saver must use the app's own line colour and panel drawable,
        // both looked up by resource name.
        ScreenSaverActivity shown = Robolectric.setupActivity(ScreenSaverActivity.class);
        assertEquals(app.getResources().getColor(ResourceLookup.getColorId(app, "color_lock_pattern_line")), lineColor(shown));
        assertEquals(width(app.getResources().getDrawable(ResourceLookup.getDrawableId(app, "screensaver_operation_bg_img"))),
                width(panel(shown)));
    }
}
