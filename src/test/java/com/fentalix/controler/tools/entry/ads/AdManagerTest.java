/*
 * Tests ad handling against a StubServer. It covers AdManager fetching and caching ad info by id,
 * MyEntryAd showing the ad in a dialog and then downloading and installing the APK on the positive
 * button, and handleClick choosing between install, download and a no-network callback. Background
 * work is awaited by polling while the main looper is drained. Download progress is followed
 * through the broadcasts the application recorded, in the order they were sent.
 */
package com.fentalix.controler.tools.entry.ads;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.fentalix.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Tries the condition up to 100 times, idling the main looper and sleeping 50 ms between
     * tries, so it waits about five seconds at most. The final assertTrue fails the test if the
     * condition never became true.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    /**
     * Collects the action of every broadcast the application has sent so far, in order, so tests
     * can compare the positions of download events.
     */
    private List<String> broadcasts() {
        List<String> actions = new ArrayList<String>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void requestAdInfoCachesKnownAdAndGivesErrorForUnknown() {
        AdManager manager = new AdManager(app);
        manager.setAdId("1001");
        // Ad 1001 is known to the stub, so the request returns 0 and the info is cached. The
        // expected URLs are built from server.base().
        assertEquals(0, manager.requestAdInfo());
        AdInfo ad = manager.loadCachedAdInfo();
        assertEquals("Ad App", ad.getTitle());
        assertEquals("com.fentalix.demo.adapp", ad.getPackageName());
        assertEquals(server.base() + "/ads/app.apk", ad.getUrl());
        assertEquals(server.base() + "/ads/ad.png", ad.getImageUrl());

        AdManager unknown = new AdManager(app);
        unknown.setAdId("999");
        // The unknown id 999 gives 12, and this manager then has nothing cached.
        assertEquals(12, unknown.requestAdInfo());
        assertNull(unknown.loadCachedAdInfo());
    }

    @Test
    public void entryAdShowsAdAndOnYesDownloadsWithProgressAndInstalls() throws Exception {
        final MyEntryAd entryAd = new MyEntryAd(app, "1001");
        entryAd.load();
        // load finishes asynchronously, so the test waits until an alert dialog exists.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ad App", shadowOf(dialog).getTitle().toString());
        assertEquals("A small app, free to install.", shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for downloadState to reach -3 and for the image-loaded broadcast, since the
        // assertions below rely on both.
        waitFor(() -> entryAd.downloadState == -3 && broadcasts().contains(MyEntryAd.ACTION_IMAGE_LOADED));
        List<String> actions = broadcasts();
        // indexOf gives the first occurrence. These checks therefore require the first start to
        // come before the first progress, and the first progress before the first success.
        assertTrue(actions.indexOf(MyEntryAd.ACTION_DOWNLOAD_START) < actions.indexOf(MyEntryAd.ACTION_DOWNLOAD_PROGRESS));
        assertTrue(actions.indexOf(MyEntryAd.ACTION_DOWNLOAD_PROGRESS) < actions.indexOf(MyEntryAd.ACTION_DOWNLOAD_SUCCESS));
        // The next started activity must carry the APK MIME type, which shows an install was
        // requested.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(entryAd.adLoader.isApkReady(app));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // progress dialog closed
    }

    @Test
    public void handleClickInstallsReadyApkAndCallsOnNoNetWithoutNetwork() throws Exception {
        AdManager manager = new AdManager(app);
        manager.setAdId("1001");
        manager.requestAdInfo();
        AdInfo ad = manager.loadCachedAdInfo();
        final List<String> events = new ArrayList<String>();
        AdDownloadListener listener = new AdDownloadListener() {
            public void onDownloadStart(String fid) { events.add("start " + fid); }
            public void onDownloadOver(int code, String path, String fid) { events.add("over " + code); }
            public void onDownloadRefresh(String fid, int progress) { events.add("progress " + fid); }
            public void onNoNet() { events.add("nonet"); }
        };
        manager.handleClick(app, ad, listener);
        // The download runs asynchronously. The listener records over 0 when the download ends
        // with code 0.
        waitFor(() -> events.contains("over 0"));
        assertEquals("start 1001", events.get(0));
        assertTrue(events.contains("progress 1001"));

        manager.handleClick(app, ad, listener); // the APK is complete: installed, not fetched again
        // The second click must start an install intent straight away.
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());

        // a new ad with no APK yet, and no network
        AdManager other = new AdManager(app);
        other.setAdId("1002");
        // With the active network cleared, the last event recorded for the click on other must be
        // onNoNet.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        other.handleClick(app, ad, listener);
        assertEquals("nonet", events.get(events.size() - 1));
    }
}
