/*
 * Tests NotificationHelper against a StubServer. The first check finds no entry list and only
 * starts loading it. A later check posts one notification for an entry whose time is current, and
 * that entry is not posted again on the same day or on a later one. Tapping that notification
 * opens the app's own ad through the entry-ad dialog, while a click broadcast for another entry
 * opens that entry's page. The EntryManager singleton is cleared by reflection before each test,
 * so every test starts without a loaded list.
 */
package com.fentalix.controler.tools.entry.notification;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    private StubServer server;
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Field instance = EntryManager.class.getDeclaredField("instance"); // no list loaded yet
        instance.setAccessible(true);
        // Nulling the static field drops the shared EntryManager, so the next getInstance builds a
        // new one.
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Tries the condition up to 100 times, 50 ms apart, draining the main looper each round. The
     * test fails if the condition is still false after that.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    @Test
    public void checksLoadThenPushFirstEntryInTimeOncePerDayAndNeverTwice() throws Exception {
        NotificationHelper helper = new NotificationHelper(app);
        // The first check only starts loading, so no notification is posted yet.
        helper.checkPendingEntries();
        assertTrue(notifications.getAllNotifications().isEmpty());
        // Waits until EntryManager returns entries for list 1014.
        waitFor(() -> EntryManager.getInstance(app).getEntries("1014", -1) != null);

        helper.checkPendingEntries();
        assertEquals(1, notifications.getAllNotifications().size());
        Notification notification = notifications.getAllNotifications().get(0);
        // the first entry's time is over: the second one is pushed
        assertEquals("New app for you", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // After the posted notification is cancelled, a second check on the same day must post
        // nothing again.
        helper.checkPendingEntries();
        assertTrue(notifications.getAllNotifications().isEmpty());

        // next day: the only entry in time was pushed already
        app.getSharedPreferences("push_bean_id", Context.MODE_PRIVATE).edit().putInt("pushed_day", 20140401).commit();
        helper.checkPendingEntries();
        assertTrue(notifications.getAllNotifications().isEmpty());
    }

    @Test
    public void tapOpensOwnAdThroughEntryAdAndOtherEntriesByTheirData() throws Exception {
        NotificationHelper helper = new NotificationHelper(app);
        helper.checkPendingEntries();
        waitFor(() -> EntryManager.getInstance(app).getEntries("1014", -1) != null);
        helper.checkPendingEntries();
        // Sending the notification's PendingIntent acts as a tap, and it must open the ad dialog
        // titled Ad App.
        notifications.getAllNotifications().get(0).contentIntent.send();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ad App", shadowOf(dialog).getTitle().toString());

        // A click broadcast naming list 1014 and entry 0 must start an ACTION_VIEW for that
        // entry's page once the main looper has run.
        app.sendBroadcast(new Intent("com.lf.entrance.push.notification.click").putExtra("list_id", "1014").putExtra("entry_id", 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://203.0.113.10/push/old.html", view.getDataString());
    }
}
