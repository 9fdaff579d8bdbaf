/*
 * Drives ScreenSaverActivity through the unlock drag into the pattern or password panel that the
 * lock preferences switch on. Preferences are written before the activity is built, and the unlock
 * drag brings the panel up. Once the panel has slid into place, cells are drawn on its grid or
 * digit buttons are clicked on its pad. A wrong entry must leave the activity running, and the
 * stored one must finish it.
 */
package com.fentalix.screensaver.view.saver;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fentalix.tool.ResourceLookup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.fentalix.screensaver.view.saver.ScreenSaverActivityTest.drag;
import static com.fentalix.screensaver.view.saver.ScreenSaverActivityTest.idle;
import static com.fentalix.screensaver.view.saver.ScreenSaverActivityTest.pref;
import static org.junit.Assert.*;

/** The pattern or password panel that the drag to unlock brings up. */
@RunWith(RobolectricTestRunner.class)
public class LockPanelTest {

    /**
     * This drag finishes a plain lock screen, so staying open shows that the lock panel took over.
     */
    private ScreenSaverActivity unlockToPanel() {
        ScreenSaverActivity a = Robolectric.setupActivity(ScreenSaverActivity.class);
        idle();
        drag(a, 160, 410, 160, 90);
        assertFalse("the lock panel must come first", a.isFinishing());
        return a;
    }

    private static View panelContent(ScreenSaverActivity a) {
        ViewGroup panel = (ViewGroup) a.findViewById(ResourceLookup.getId(a, "screen_saver_layout_password"));
        // Zero translation means the panel has slid fully into place; the half pixel tolerance
        // absorbs float rounding.
        assertEquals(0, panel.getTranslationY(), 0.5f);
        return panel.getChildAt(0);
    }

    /** Drags through the cells (digits row * 3 + column) of the pattern view. */
    private static void drawPattern(ScreenSaverActivity a, View grid, String cells) {
        int[] at = new int[2];
        grid.getLocationInWindow(at);
        // Cells are taken as square, a third of the grid width: for a 300 pixel grid at window
        // (10, 100), cell 4 is column 1, row 1, at (160, 250).
        float cell = grid.getWidth() / 3f;
        float[] xy = new float[cells.length() * 2 + 2];
        for (int i = 0; i < cells.length(); i++) {
            int c = cells.charAt(i) - '0';
            xy[2 * i] = at[0] + (c % 3 + 0.5f) * cell;
            xy[2 * i + 1] = at[1] + (c / 3 + 0.5f) * cell;
        }
        // The last cell is repeated because drag turns only the final pair into UP, so the last
        // cell is reached by a MOVE before the UP.
        xy[xy.length - 2] = xy[xy.length - 4];
        xy[xy.length - 1] = xy[xy.length - 3];
        drag(a, xy);
    }

    @Test
    public void storedPatternUnlocksAnotherDoesNot() {
        pref("lock_pattern_switcher", true);
        pref("lock_pattern", "0124678");
        ScreenSaverActivity a = unlockToPanel();
        View grid = panelContent(a);
        assertTrue(grid instanceof LockPatternModuleSaver);
        drawPattern(a, grid, "01246");
        assertFalse(a.isFinishing());
        drawPattern(a, grid, "0124678");
        assertTrue(a.isFinishing());
    }

    private static void type(View pad, String digits) {
        for (int i = 0; i < digits.length(); i++) {
            findButton(pad, digits.substring(i, i + 1)).performClick();
        }
    }

    private static Button findButton(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = findButton(((ViewGroup) v).getChildAt(i), text);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void storedPasswordUnlocksWrongOneIsCleared() {
        pref("lock_password_switcher", true);
        pref("lock_password", "2580");
        ScreenSaverActivity a = unlockToPanel();
        View pad = panelContent(a);
        // 2581 differs from the stored 2580 only in its last digit, so a match needs the whole
        // entry.
        type(pad, "2581");
        assertFalse(a.isFinishing());
        // Typed after the wrong entry was cleared.
        type(pad, "2580");
        assertTrue(a.isFinishing());
    }

    @Test
    public void musicPanelClosesBeforeTheLockPanelOpens() {
        pref("music_switcher", true);
        pref("lock_password_switcher", true);
        pref("lock_password", "7");
        ScreenSaverActivity a = Robolectric.setupActivity(ScreenSaverActivity.class);
        idle();
        drag(a, 40, 460, 40, 200, 40, 200);
        assertFalse(a.getScreenSaverLayout().isEnabled());
        // The unlock callback is invoked while the music panel is open; after idling, the panel
        // must sit at its full height offset, closed, before the pad is used.
        a.onPostUnlock(null);
        idle();
        View operation = a.findViewById(ResourceLookup.getId(a, "screen_saver_layout_operation"));
        assertEquals(operation.getHeight(), operation.getTranslationY(), 0.5f);
        type(panelContent(a), "7");
        assertTrue(a.isFinishing());
    }
}
