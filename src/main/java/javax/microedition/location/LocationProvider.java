package javax.microedition.location;

import javax.microedition.location.impl.AndroidLocationProvider;

/**
 * <p>
 * Encompasses a technology-specific method of determining a position.
 * </p>
 * 
 */
public abstract class LocationProvider {

	/**
	 * Constant indicating that the LocationProvider seems to be in working
	 * order (but does not guarantee that a call to <code>getLocation()</code> 
	 * will succeed).
	 */
	public static final int AVAILABLE = 1;

	/**
	 * Constant indicating that the LocationProvider seems to be in working
	 * order but is temporarily unable to return
	 * a <code>Location</code> (e.g., because of bad signal strength).
	 */
	public static final int TEMPORARILY_UNAVAILABLE = 2;

	/**
	 * Constant indicating that the LocationProvider is out of order
	 * and is unlikely to recover quickly.
	 */
	public static final int OUT_OF_SERVICE = 3;

	/**
	 * Shared by every provider instance since it is static; whichever code last calls
	 * setLastKnownLocation decides what all callers see.
	 */
	private static Location lastKnownLocation = null;

	/**
	 * Constructs a generic <code>LocationProvider</code>.
	 */
	protected LocationProvider() {
	}

	/**
	 * Proximity monitoring is not supported; this method does nothing.
	 * 
	 * @param listener
	 *            The proximity listener that should be notified when the
	 *            proximity event takes place.
	 * @param coordinates
	 *            The longitude and latitude used to define the center of
	 *            the proximity detection range.
	 * @param proximityRadius
	 *            The distance around the location of interest.
	 * @throws LocationException
	 *             declared for callers; never thrown here.
	 */
	public static void addProximityListener(ProximityListener listener,
			Coordinates coordinates, float proximityRadius)
			throws LocationException {
	}

	/**
	 * Requests a <code>LocationProvider</code> fulfilling the specified
	 * criteria from the Android implementation.
	 * 
	 * @param criteria
	 *            object with desired properties.
	 * @return <code>LocationProvider</code> providing a position
	 *         with the desired properties.
	 */
	public static LocationProvider getInstance(Criteria criteria)
			throws LocationException {
		// Every request is delegated to the Android implementation; what happens when no provider
		// meets the criteria is decided there.
		return AndroidLocationProvider
				.getAndroidLocationProviderInstance(criteria);
	}

	/**
	 * Returns a <code>Location</code> with the terminal location from the
	 * <code>LocationProvider</code>.
	 * 
	 * @return A <code>Location</code> from the
	 *         <code>LocationProvider</code>.
	 * 
	 * @param timeout
	 *            The number of seconds utilized by
	 *            <code>getLocation() </code> to wait for a terminal
	 *            location, or -1 if the implementation is to utilize a
	 *            default value.
	 * 
	 * @throws LocationException
	 *             if <code>Location</code> cannot be obtained from the
	 *             <code>LocationProvider</code>, or the call was not
	 *             successful.
	 * 
	 * @throws InterruptedException
	 *             if the waiting thread is interrupted.
	 * 
	 * @see Criteria
	 * @see #getLastKnownLocation()
	 */
	public abstract Location getLocation(int timeout) throws LocationException,
			InterruptedException;

	/**
	 * Returns the last-known terminal location
	 * <code>Location</code>, as set by <code>setLastKnownLocation()</code>.
	 * 
	 * @return The terminal's last-known location, or <code>null</code>
	 *         if none was set.
	 */
	public static Location getLastKnownLocation() {
		// The field is read twice with no synchronization, so a concurrent setLastKnownLocation can
		// change what is printed versus returned only between the two reads.
		if (lastKnownLocation != null) {
			System.out.println("getLastKnownLocation:lastKnownLocation:"
					+ lastKnownLocation);
			return lastKnownLocation;
		} else {
			System.out
					.println("getLastKnownLocation:no last known location. Neither getLocation() nor a LocationListener was ever called.");
			// Null is the only signal that nothing was stored; callers must check for it.
			return null;
		}
	}

	/**
	 * Returns the current state of this provider.
	 * <ul>
	 * <li><code>LocationProvider.AVAILABLE</code></li>
	 * <li><code>LocationProvider.OUT_OF_SERVICE</code></li>
	 * <li><code>LocationProvider.TEMPORARILY_UNAVAILABLE</code></li>
	 * </ul>
	 * 
	 * @return State of this <code>LocationProvider</code>.
	 * 
	 */
	public abstract int getState();

	/**
	 * Proximity monitoring is not supported; this method does nothing.
	 * 
	 * @param listener
	 *            The proximity listener that should no longer be
	 *            notified when the proximity events take place.
	 */
	public static void removeProximityListener(ProximityListener listener) {
	}

	/**
	 * Resets the provider.
	 */
	public abstract void reset();

	/**
	 * Registers a <code>LocationListener</code> for periodic location
	 * updates.
	 * 
	 * @param listener
	 *            A public interface for monitoring a
	 *            <code>LocationProvider</code> object.
	 * @param interval
	 *            The requested time between updates, in seconds.
	 * 
	 * @param timeout
	 *            The requested time, in seconds, that the
	 *            <code>LocationProvider</code> waits for a new location.
	 * 
	 * @param maxAge
	 *            The requested maximum time, in seconds, for which a
	 *            previous location may be used.
	 * 
	 * @see Location
	 */
	public abstract void setLocationListener(LocationListener listener,
			int interval, int timeout, int maxAge);

	/**
	 * Sets the last-known terminal location returned by
	 * <code>getLastKnownLocation()</code>. The value is stored without checks.
	 * 
	 * @param location
	 *            Location to be set as the last known.
	 * 
	 * @see #getLastKnownLocation()
	 */
	public static void setLastKnownLocation(Location location) {
		// Passing null clears the stored position, and getLastKnownLocation then returns null.
		lastKnownLocation = location;
	}
}
