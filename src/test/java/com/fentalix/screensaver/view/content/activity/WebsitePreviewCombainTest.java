/*
 * Tests the WebsitePreviewCombain store screen against a StubServer, with the PreviewGroupManager
 * singleton cleared first. The list must show each group row with its title and loaded pictures
 * and hide the progress bar. A stopped server must show the closed view. Tapping a resource in the
 * first row must download it, mark it downloaded, save it as the launch setting and open the
 * preview activity for its kind.
 */
package com.fentalix.screensaver.view.content.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.fentalix.screensaver.controler.content.*;
import com.fentalix.screensaver.view.content.adapter.LauncherItem;
import com.fentalix.screensaver.view.saver.*;
import com.fentalix.stubs.StubServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebsitePreviewCombainTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Field instance = PreviewGroupManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Unlike the other waits, this one also advances the main looper's clock by 100 ms each round,
     * so delayed posts run as well as immediate ones. It gives up after 100 rounds.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.call());
    }

    private WebsitePreviewCombain storeWithPictures() throws Exception {
        final WebsitePreviewCombain store = Robolectric.setupActivity(WebsitePreviewCombain.class);
        // The store is ready when exactly two rows exist and every cell in both grids shows a
        // bitmap.
        waitFor(() -> store.listView.getChildCount() == 2 && pictures(store, 0) && pictures(store, 1));
        return store;
    }

    private static LauncherItem item(WebsitePreviewCombain store, int row) {
        // Each row view carries its LauncherItem as its tag, and that item holds the row's title
        // and grid.
        return (LauncherItem) store.listView.getChildAt(row).getTag();
    }

    private static AdapterView grid(WebsitePreviewCombain store, int row) {
        return item(store, row).itemGrid;
    }

    /**
     * Returns true only when the grid has at least one item and every adapter position has a child
     * image whose drawable holds a bitmap. A missing child or bitmap means the pictures are still
     * loading.
     */
    private static boolean pictures(WebsitePreviewCombain store, int row) {
        AdapterView grid = grid(store, row);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getChildAt(i);
            if (cell == null || ((BitmapDrawable) ((ImageView) cell).getDrawable()).getBitmap() == null) {
                return false;
            }
        }
        return grid.getAdapter().getCount() > 0;
    }

    @Test
    public void storeShowsEveryGroupWithItsPictures() throws Exception {
        WebsitePreviewCombain store = storeWithPictures();
        assertEquals("Classic", item(store, 0).title.getText().toString());
        assertEquals("Nature", item(store, 1).title.getText().toString());
        // Once the pictures are in, the progress bar must be gone.
        assertEquals(View.GONE, store.progressBar.getVisibility());
    }

    @Test
    public void stoppedServerShowsClosedView() throws Exception {
        // Stopping the server before the activity starts makes its load fail, so closedView must
        // appear and mainLayout must be gone.
        server.stop();
        final WebsitePreviewCombain store = Robolectric.setupActivity(WebsitePreviewCombain.class);
        waitFor(() -> store.closedView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, store.mainLayout.getVisibility());
    }

    @Test
    public void tappingResourceDownloadsItAndStartsItsPreview() throws Exception {
        final WebsitePreviewCombain store = storeWithPictures();
        // "ring" uses the phone wallpaper
        String[] keys = {"ring", "slide"};
        Class[] previews = {ScreenPreviewTranslucentActivity.class, ScreenPreviewActivity.class};
        for (int i = 0; i < 2; i++) {
            AdapterView grid = grid(store, 0);
            // The loop visits cell 1 first and then cell 0. The keys and previews arrays follow
            // that order: ring opens the translucent preview and slide opens the normal one.
            int cell = 1 - i;
            CommonResource resource = (CommonResource) grid.getAdapter().getItem(cell);
            assertEquals(keys[i], resource.getResourceKey());
            grid.performItemClick(grid.getChildAt(cell), cell, cell);
            // peek leaves the intent in place for the getNext call below.
            waitFor(() -> shadowOf(store).peekNextStartedActivity() != null);
            assertEquals(previews[i].getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
            // After the download, the resource folder must hold layout.xml.
            assertTrue(new File(resource.getResourcePath(), "layout.xml").exists());
            assertEquals("downloaded", resource.getResourceCanUse());
            assertEquals(keys[i], ScreenSaverSettings.getLaunchSetting(store).getResourceKey());
        }
    }
}
