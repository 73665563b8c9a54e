/*
 * Checks that CMacAddr2's mac, uuid and device id come out the same from a second instance: the
 * first yields a 36-character mac distinct from its uuid, and an object built by reflection
 * returns identical values.
 */
package com.alritra.gamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CMacAddr2Test {
    @Test
    public void idsStayTheSameWhenTheAppStartsAgain() {
        Context app = RuntimeEnvironment.getApplication();
        CMacAddr2 first = CMacAddr2.get();
        String mac = first.getMac(app);
        String uuid = first.getUuid(app);
        assertEquals(36, mac.length());
        assertNotEquals(mac, uuid);
        // A new instance, as after a restart, reads the same values back from the files.
        CMacAddr2 again = ReflectionHelpers.callConstructor(CMacAddr2.class);
        assertEquals(mac, again.getMac(app));
        assertEquals(uuid, again.getUuid(app));
        assertEquals(first.getDeviceId(app), again.getDeviceId(app));
    }
}
