package javax.microedition.location.impl;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.yc.framework.core.GameManager;

import javax.microedition.pos.CurPos;
import javax.microedition.pos.CurPosException;
import javax.microedition.pos.CurPosListener;
import javax.microedition.pos.CurPosProvider;
import javax.microedition.pos.Criteria;

/**
 * CurPosProvider on the host's Android LocationManager, using its best enabled provider.
 */
public final class AndroidCurPosProvider extends CurPosProvider implements LocationListener {
    private final LocationManager manager;
    private final String provider;
    private CurPosListener listener;

    private AndroidCurPosProvider(LocationManager manager, String provider) {
        this.manager = manager;
        this.provider = provider;
    }

    public static CurPosProvider getAndroidLocationProviderInstance(Criteria criteria) throws CurPosException {
        final LocationManager manager = GameManager.getInstance().getHost().getLocationManager();
        final String provider = manager.getBestProvider(new android.location.Criteria(), true);
        if (provider == null) {
            throw new CurPosException("No location provider is enabled");
        }
        return new AndroidCurPosProvider(manager, provider);
    }

    /** The newest fix the provider has; the timeout is not waited for. */
    @Override
    public CurPos getCurPos(int timeout) throws CurPosException, InterruptedException {
        final Location location = manager.getLastKnownLocation(provider);
        if (location == null) {
            throw new CurPosException("No position from " + provider);
        }
        final CurPos pos = new CurPos(location);
        setLastKnownPos(pos);
        return pos;
    }

    @Override
    public int getState() {
        return manager.isProviderEnabled(provider) ? AVAILABLE : OUT_OF_SERVICE;
    }

    @Override
    public void reset() {
        manager.removeUpdates(this);
        listener = null;
    }

    /** Interval in seconds; -1 takes a default of one second. A null listener stops the updates. */
    @Override
    public void setLocationListener(CurPosListener listener, int interval, int timeout, int maxAge) {
        manager.removeUpdates(this);
        this.listener = listener;
        if (listener != null) {
            manager.requestLocationUpdates(provider, Math.max(interval, 1) * 1000L, 0f, this, Looper.getMainLooper());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        final CurPos pos = new CurPos(location);
        setLastKnownPos(pos);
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
