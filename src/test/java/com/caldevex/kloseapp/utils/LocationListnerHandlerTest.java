/*
 * Checks the shared LocationListnerHandler: every added observer hears one fix, and the handler
 * stops after delivering it. A later start with GPS turned off is answered at once from the cached
 * fix.
 */
package com.caldevex.kloseapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.caldevex.kloseapp.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class LocationListnerHandlerTest extends AppTest {

    @Test
    public void everyObserverGetsTheFixAndACachedFixLeavesItReadyForTheNext() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        List<String> heard = new ArrayList<>();
        LocationListnerHandler handler = LocationListnerHandler.getInstance();
        handler.addObservers(location -> heard.add("details"));
        handler.addObservers(location -> heard.add("service"));
        handler.startLocation(app);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        shadowOf(manager).simulateLocation(fix);
        idle();
        // Both observers heard the simulated fix once, and the handler is no longer running.
        assertEquals(2, heard.size());
        assertFalse(handler.isRunning());

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        handler.addObservers(location -> heard.add("cached"));
        handler.startLocation(app);
        // No idle precedes this check, so the cached fix is delivered during startLocation. Index
        // 2 holding the new observer means the first two were not called again before it.
        assertEquals("cached", heard.get(2));
        assertFalse("stopped after the cached fix", handler.isRunning());
    }
}
