/*
 * Robolectric test of AppConnect.loadConfig against a StubServer. Each ConfigListener call is
 * recorded as one string, in the order: target, appId, channel, mode, options, flags. The static
 * config fields are reset before each load, so each recorded line shows only what that load set.
 * App id 8 first yields mode 0 with no options, app id 7 yields mode 2, banner,popup and flags 5,
 * and a later load for 8 reports those same values.
 */
package com.fentalix;

import android.content.Context;
import android.os.Looper;

import com.fentalix.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoadTaskTest {
    private final List heard = new ArrayList();
    private final AppConnect.ConfigListener listener = (target, mode, appId, channel, options, flags) ->
            heard.add(target + " " + appId + " " + channel + " " + mode + " " + options + " " + flags);

    private void load(Context app, String appId) throws Exception {
        AppConnect.configMode = 0;
        AppConnect.configOptions = null;
        AppConnect.configFlags = 0;
        new AppConnect(app, appId, "10").loadConfig("home", listener);
        int before = heard.size();
        // Polls at most 500 times, 20 ms apart (about 10 s), and runs queued main-looper work
        // until a new listener call is recorded.
        for (int i = 0; i < 500 && heard.size() == before; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void configForTheAppIdComesFromTheServerOrElseFromTheCache() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        load(app, "8");
        assertEquals("home 8 10 0 null 0", heard.get(0));
        load(app, "7");
        assertEquals("home 7 10 2 banner,popup 5", heard.get(1));
        load(app, "8");
        server.stop();
        assertEquals("home 8 10 2 banner,popup 5", heard.get(2));
    }
}
