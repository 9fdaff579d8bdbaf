/*
 * Checks with Robolectric that a MobileDataTool reports switching mobile data on and then off to
 * its registered listener, in the order of the calls, and releases the tool at the end.
 */
package com.fentalix.controler.tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MobileDataToolTest {

    @Test
    public void listenerHearsEnableAndDisable() {
        final List heard = new ArrayList();
        MobileDataTool tool = new MobileDataTool(RuntimeEnvironment.getApplication());
        tool.listenConnectivity(new MobileDataListener() {
            public void onEnabledChanged(boolean enabled) {
                heard.add(enabled);
            }

            public void onStateChanged(int state) {
                heard.add(state);
            }
        });
        tool.enableMobileData();
        tool.disableMobileData();
        // Each switch must report its enabled flag and then a state: enabling gives true then 1,
        // and disabling gives false then 0. The raw list holds both Boolean and Integer entries in
        // the order the callbacks arrived.
        assertEquals(Arrays.asList(true, 1, false, 0), heard);
        tool.release();
    }
}
