/*
 * Checks that the market message loader reads the title and content stored in the app's "market"
 * folder.
 */
package com.fentalix.screensaver.view.content.welcome.market;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MarketMessageLoaderTest {

    @Test
    public void loadsTheShippedMessageAndNullForAMissingFolder() {
        Context app = RuntimeEnvironment.getApplication();
        MarketMessage message = MarketMessageLoader.loadMarketMessage(app, "market");
        assertEquals("New screen savers", message.getTitle());
        assertEquals("Find more screen savers in the market.", message.getContent());
        // A folder with no message yields null rather than an empty message or an exception.
        assertNull(MarketMessageLoader.loadMarketMessage(app, "nowhere"));
    }
}
