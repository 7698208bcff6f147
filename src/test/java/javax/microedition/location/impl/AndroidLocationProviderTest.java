/*
 * Checks that the J2ME location API is fed by Android's LocationManager. A GPS fix simulated
 * through Robolectric's shadow becomes both the provider's current position and its last known
 * location, and a later fix reaches a registered listener. The game activity is set up before any
 * location call. The @After method stops the game and clears the static current activity so
 * neither carries into the next test.
 */
package javax.microedition.location.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.yc.framework.core.GameManager;
import com.yc.framework.core.YiCaiGameActivity;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import yc.gjxlqy.appyd.J2meTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import yc.gjxlqy.appyd.GameActivity;

@RunWith(J2meTestRunner.class)
public class AndroidLocationProviderTest {
    @After
    public void stop() {
        GameManager.getInstance().stop();
        YiCaiGameActivity.currentActivity = null;
    }

    @Test
    public void providerPositionComesFromLocationManager() throws Exception {
        // Gives every media source the game opens a 2000 ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(1000);
        // The enabled GPS provider and this fix (31.23, 121.47 at time 1000) are in place before
        // the provider is requested, because its state and first position are read right after.
        shadowOf(manager).simulateLocation(fix);

        LocationProvider provider = LocationProvider.getInstance(null);
        assertEquals(LocationProvider.AVAILABLE, provider.getState());
        // -1 is the JSR 179 value for the default timeout. The text check pins only latitude and
        // longitude, so the rest of toString may vary.
        Location pos = provider.getLocation(-1);
        assertTrue(pos.toString(), pos.toString().startsWith("Latitude:31.23.Longitude:121.47"));
        assertEquals(pos, LocationProvider.getLastKnownLocation());

        List<Location> updates = new ArrayList<>();
        // The interval is 1 s, and -1 asks for the default timeout and maximum age; the listener
        // only collects updates.
        provider.setLocationListener(new LocationListener() {
            @Override
            public void locationUpdated(LocationProvider p, Location update) {
                updates.add(update);
            }

            @Override
            public void providerStateChanged(LocationProvider p, int newState) {
            }
        }, 1, -1, -1);
        android.location.Location next = new android.location.Location(fix);
        next.setTime(2000);
        shadowOf(manager).simulateLocation(next);
        // Idling the main looper lets the copied fix, now stamped 2000, be delivered before the
        // count; exactly one update must arrive, and it carries that time.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, updates.size());
        assertEquals(2000, updates.get(0).getTimestamp());
    }
}
