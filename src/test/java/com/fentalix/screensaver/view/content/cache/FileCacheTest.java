/*
 * Tests FileCache reading skin files from a temporary folder by relative path, by index within a
 * folder, and by copying one file out to another folder. It also tests the rate dialog: on channel
 * 10, the positive button must open the app's market web page and close the dialog.
 */
package com.fentalix.screensaver.view.content.cache;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fentalix.controler.tools.market.source.MarketSource;
import com.fentalix.screensaver.view.saver.core.ChannelInfo;
import com.fentalix.tool.ResourceLookup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads the whole stream as UTF-8 and closes it, so each opened file is released once it is
     * checked.
     */
    static String read(InputStream in) throws Exception {
        String s = new String(in.readAllBytes(), "UTF-8");
        in.close();
        return s;
    }

    /**
     * Depth-first search of the view tree for the first Button whose text equals the given text.
     * It returns null if none matches.
     */
    static Button button(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = button(((ViewGroup) v).getChildAt(i), text);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void opensFilesByPathAndIndexAndExtractsOne() throws Exception {
        File skin = tmp.newFolder("skin");
        new File(skin, "img").mkdir();
        SkinResourcesTest.write(new File(skin, "img/a.png"), "A");
        SkinResourcesTest.write(new File(skin, "img/b.png"), "B");
        SkinResourcesTest.write(new File(skin, "layout.xml"), "L");
        SkinResourcesTest.write(new File(skin, "mylayout.xml"), "M");
        // The cache is built on the skin folder, and each call below also passes that folder as
        // its last argument.
        FileCache cache = new FileCache(skin.getPath());

        assertEquals("B", read(cache.openFile("img/b.png", skin.getPath())));
        assertEquals("L", read(cache.openFile("layout.xml", skin.getPath())));
        // Index 0 under img/ must give the content of a.png, which is A.
        assertEquals("A", read(cache.openFileAt("img/", 0, skin.getPath())));
        // A FileCache made without a folder must still open the file when the folder is passed to
        // the call.
        assertEquals("B", read(new FileCache().openFile("img/b.png", skin.getPath())));
        // extractToFile copies the entry into the new ui folder and returns the written file.
        File out = cache.extractToFile("img/b.png", tmp.newFolder("ui").getPath());
        assertEquals("B", new String(Files.readAllBytes(out.toPath()), "UTF-8"));
    }

    @Test
    public void rateDialogOnChannel10OpensTheAppsMarketPage() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The test first checks that the build runs as channel 10, since the button must then lead
        // to the market web page.
        assertEquals(10, ChannelInfo.getChannelId());
        FileCache.showRateDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The positive button is found by its text, the toast_evaluate_positive string looked up
        // by name.
        button(dialog.getWindow().getDecorView(),
                app.getString(ResourceLookup.getStringId(app, "toast_evaluate_positive"))).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The opened URI must be MarketSource.WEB followed by the package name.
        assertEquals(MarketSource.WEB + app.getPackageName(), intent.getDataString());
        assertFalse(dialog.isShowing());
    }
}
