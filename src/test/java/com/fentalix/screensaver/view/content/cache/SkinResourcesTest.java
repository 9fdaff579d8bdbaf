package com.fentalix.screensaver.view.content.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.fentalix.tool.ResourceLookup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinResourcesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    static int width(Drawable d) {
        return ((BitmapDrawable) d).getBitmap().getWidth();
    }

    @Test
    public void skinValuesComeFirstAndAppResourcesFillTheRest() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File skin = tmp.newFolder("skin");
        String colors = skin + "/colors.xml";
        write(new File(colors), "<resources><color name=\"color_lock_pattern_line\">#FF00FF00</color></resources>");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(new File(skin, "bg.png").toPath(), png.toByteArray());
        write(new File(skin, "btn.xml"), "<selector pressed=\"bg.png\"/>");
        write(new File(skin, "btn"), ""); // the name asked for; its states come from btn.xml
        SkinResources sr = SkinResources.getInstance(app);
        sr.reload(true, colors, skin.getPath());

        assertEquals(0xFF00FF00, sr.getColor2("color_lock_pattern_line", colors));
        assertEquals(app.getResources().getColor(ResourceLookup.getColorId(app, "color_text_2")),
                sr.getColor2("color_text_2", colors));
        assertEquals(30, width(sr.getDrawable2("bg.png", skin.getPath())));
        Drawable selector = sr.getDrawable2("btn", skin.getPath());
        selector.setState(new int[]{android.R.attr.state_pressed});
        assertEquals(30, width(selector.getCurrent()));
        assertEquals(width(app.getResources().getDrawable(ResourceLookup.getDrawableId(app, "ic_launcher"))),
                width(sr.getDrawable2("ic_launcher.png", skin.getPath())));
    }
}
