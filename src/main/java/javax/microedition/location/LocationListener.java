package javax.microedition.location;

/**
 * Monitors the availability of a <code>LocationProvider</code> and the
 * creation of new <code>Location</code>s.
 * 
 */
public interface LocationListener {

  /**
   * This method is called after each periodic location update
   * attempt.
   * 
   * @param provider
   *            The location provider sending the update.
   * @param pos
   *            Contains new location information. May be
   *            <code>null</code>.
   * @see LocationProvider#getLocation(int)
   */
  public void locationUpdated(LocationProvider provider, Location pos);

  /**
   * This method is called when a <code>LocationProvider</code> switches
   * states.
   * 
   * @param provider
   *            The location provider sending this update.
   * @param newState
   *            Possible values:
   *            <ul>
   *            <li><code>LocationProvider.AVAILABLE</code></li>
   *            <li><code>LocationProvider.OUT_OF_SERVICE</code></li>
   *            <li><code>LocationProvider.TEMPORARILY_UNAVAILABLE</code>
   *            </li>
   *            </ul>
   */
  public void providerStateChanged(LocationProvider provider, int newState);
}
