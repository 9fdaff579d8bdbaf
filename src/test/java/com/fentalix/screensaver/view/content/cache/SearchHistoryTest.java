/*
 * Checks that search records added through the SearchHistory singleton are still found after the
 * singleton is dropped and rebuilt, and that a word never added is not found.
 */
package com.fentalix.screensaver.view.content.cache;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    /**
     * Clears the static instance by reflection so the next getInstance builds a new history.
     */
    static void reset() throws Exception {
        Field f = SearchHistory.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void recordsSurviveANewHistory() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        reset();
        SearchHistory.getInstance(app).addRecord("lake");
        SearchHistory.getInstance(app).addRecord("snow");
        // Resetting between adding and reading makes the new history load what the old one stored.
        reset();
        SearchHistory history = SearchHistory.getInstance(app);
        assertTrue(history.containsRecord("lake"));
        assertTrue(history.containsRecord("snow"));
        assertFalse(history.containsRecord("sea"));
    }
}
