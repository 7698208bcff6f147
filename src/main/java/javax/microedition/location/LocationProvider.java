package javax.microedition.pos;

import javax.microedition.location.impl.AndroidCurPosProvider;

/**
 * <p>
 * Encompasses a technology-specific method of determining a position.
 * </p>
 * 
 */
public abstract class CurPosProvider {

	/**
	 * Constant indicating that the CurPosProvider seems to be in working
	 * order (but does not guarantee that a call to <code>getCurPos()</code> 
	 * will succeed).
	 */
	public static final int AVAILABLE = 1;

	/**
	 * Constant indicating that the CurPosProvider seems to be in working
	 * order but is temporarily unable to return
	 * a <code>CurPos</code> (e.g., because of bad signal strength).
	 */
	public static final int TEMPORARILY_UNAVAILABLE = 2;

	/**
	 * Constant indicating that the CurPosProvider is out of order
	 * and is unlikely to recover quickly.
	 */
	public static final int OUT_OF_SERVICE = 3;

	/**
	 * Shared by every provider instance since it is static; whichever code last calls
	 * setLastKnownPos decides what all callers see.
	 */
	private static CurPos lastKnownLocation = null;

	/**
	 * Constructs a generic <code>CurPosProvider</code>.
	 */
	protected CurPosProvider() {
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
	 * @throws CurPosException
	 *             declared for callers; never thrown here.
	 */
	public static void addProximityListener(ProximityListener listener,
			Coordinates coordinates, float proximityRadius)
			throws CurPosException {
	}

	/**
	 * Requests a <code>CurPosProvider</code> fulfilling the specified
	 * criteria from the Android implementation.
	 * 
	 * @param criteria
	 *            object with desired properties.
	 * @return <code>CurPosProvider</code> providing a position
	 *         with the desired properties.
	 */
	public static CurPosProvider getInstance(Criteria criteria)
			throws CurPosException {
		// Every request is delegated to the Android implementation; what happens when no provider
		// meets the criteria is decided there.
		return AndroidCurPosProvider
				.getAndroidLocationProviderInstance(criteria);
	}

	/**
	 * Returns a <code>CurPos</code> with the terminal location from the
	 * <code>CurPosProvider</code>.
	 * 
	 * @return A <code>CurPos</code> from the
	 *         <code>CurPosProvider</code>.
	 * 
	 * @param timeout
	 *            The number of seconds utilized by
	 *            <code>getCurPos() </code> to wait for a terminal
	 *            location, or -1 if the implementation is to utilize a
	 *            default value.
	 * 
	 * @throws CurPosException
	 *             if <code>CurPos</code> cannot be obtained from the
	 *             <code>CurPosProvider</code>, or the call was not
	 *             successful.
	 * 
	 * @throws InterruptedException
	 *             if the waiting thread is interrupted.
	 * 
	 * @see Criteria
	 * @see #getLastPos()
	 */
	public abstract CurPos getCurPos(int timeout) throws CurPosException,
			InterruptedException;

	/**
	 * Returns the last-known terminal location
	 * <code>CurPos</code>, as set by <code>setLastKnownPos()</code>.
	 * 
	 * @return The terminal's last-known location, or <code>null</code>
	 *         if none was set.
	 */
	public static CurPos getLastPos() {
		// The field is read twice with no synchronization, so a concurrent setLastKnownPos can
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
	 * <li><code>CurPosProvider.AVAILABLE</code></li>
	 * <li><code>CurPosProvider.OUT_OF_SERVICE</code></li>
	 * <li><code>CurPosProvider.TEMPORARILY_UNAVAILABLE</code></li>
	 * </ul>
	 * 
	 * @return State of this <code>CurPosProvider</code>.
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
	 * Registers a <code>CurPosListener</code> for periodic location
	 * updates.
	 * 
	 * @param listener
	 *            A public interface for monitoring a
	 *            <code>CurPosProvider</code> object.
	 * @param interval
	 *            The requested time between updates, in seconds.
	 * 
	 * @param timeout
	 *            The requested time, in seconds, that the
	 *            <code>CurPosProvider</code> waits for a new location.
	 * 
	 * @param maxAge
	 *            The requested maximum time, in seconds, for which a
	 *            previous location may be used.
	 * 
	 * @see CurPos
	 */
	public abstract void setLocationListener(CurPosListener listener,
			int interval, int timeout, int maxAge);

	/**
	 * Sets the last-known terminal location returned by
	 * <code>getLastPos()</code>. The value is stored without checks.
	 * 
	 * @param location
	 *            CurPos to be set as the last known.
	 * 
	 * @see #getLastPos()
	 */
	public static void setLastKnownPos(CurPos location) {
		// Passing null clears the stored position, and getLastPos then returns null.
		lastKnownLocation = location;
	}
}
