/*
 * Turns the host's Android LocationManager into a MIDP LocationProvider. The factory picks the
 * best enabled Android provider and keeps it for the life of the object. getLocation reads that
 * provider's cached fix, while onLocationChanged receives pushed updates. Both paths wrap the
 * Android fix in a MIDP Location and store it as the static last-known location that all providers
 * share. At most one listener registration is active per instance, because each change removes the
 * previous one first.
 */
package javax.microedition.location.impl;

import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.yc.framework.core.GameManager;

import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.Criteria;

/**
 * LocationProvider on the host's Android LocationManager, using its best enabled provider.
 */
public final class AndroidLocationProvider extends LocationProvider implements android.location.LocationListener {
    private final LocationManager manager;
    private final String provider;
    private LocationListener listener;

    private AndroidLocationProvider(LocationManager manager, String provider) {
        this.manager = manager;
        this.provider = provider;
    }

    public static LocationProvider getAndroidLocationProviderInstance(Criteria criteria) throws LocationException {
        final LocationManager manager = GameManager.getInstance().getHost().getLocationManager();
        // The MIDP criteria are not consulted. An Android Criteria with no requirements is used,
        // and true limits the choice to enabled providers.
        final String provider = manager.getBestProvider(new android.location.Criteria(), true);
        if (provider == null) {
            // This is reached when no provider is enabled.
            throw new LocationException("No location provider is enabled");
        }
        return new AndroidLocationProvider(manager, provider);
    }

    /** The newest fix the provider has; the timeout is not waited for. */
    @Override
    public Location getLocation(int timeout) throws LocationException, InterruptedException {
        // This returns the cached fix at once, so it can be stale, or null if the provider has
        // never produced one.
        final android.location.Location location = manager.getLastKnownLocation(provider);
        if (location == null) {
            throw new LocationException("No position from " + provider);
        }
        final Location pos = new Location(location);
        setLastKnownLocation(pos);
        return pos;
    }

    @Override
    public int getState() {
        // TEMPORARILY_UNAVAILABLE is never returned, only enabled or not.
        return manager.isProviderEnabled(provider) ? AVAILABLE : OUT_OF_SERVICE;
    }

    @Override
    public void reset() {
        manager.removeUpdates(this);
        listener = null;
    }

    /** Interval in seconds; -1 takes a default of one second. A null listener stops the updates. */
    @Override
    public void setLocationListener(LocationListener listener, int interval, int timeout, int maxAge) {
        // Removing the earlier registration first means that replacing the listener does not
        // double the updates.
        manager.removeUpdates(this);
        this.listener = listener;
        if (listener != null) {
            // Math.max turns -1 or 0 into 1, so updates come every 1000 ms. An interval of 5 gives
            // 5000 ms. The minimum distance is 0, the timeout and maxAge are unused, and callbacks
            // run on the main thread.
            manager.requestLocationUpdates(provider, Math.max(interval, 1) * 1000L, 0f, this, Looper.getMainLooper());
        }
    }

    @Override
    public void onLocationChanged(android.location.Location location) {
        final Location pos = new Location(location);
        // The last-known location is updated even when no listener is set.
        setLastKnownLocation(pos);
        if (listener != null) {
            listener.locationUpdated(this, pos);
        }
    }

    @Override
    public void onProviderEnabled(String name) {
        if (listener != null) {
            listener.providerStateChanged(this, AVAILABLE);
        }
    }

    @Override
    public void onProviderDisabled(String name) {
        if (listener != null) {
            listener.providerStateChanged(this, OUT_OF_SERVICE);
        }
    }

    @Override
    public void onStatusChanged(String name, int status, Bundle extras) {
    }
}
