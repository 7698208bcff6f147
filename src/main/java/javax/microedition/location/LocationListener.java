package javax.microedition.pos;

/**
 * Monitors the availability of a <code>CurPosProvider</code> and the
 * creation of new <code>CurPos</code>s.
 * 
 */
public interface CurPosListener {

  /**
   * This method is called after each periodic location update
   * attempt.
   * 
   * @param provider
   *            The location provider sending the update.
   * @param pos
   *            Contains new location information. May be
   *            <code>null</code>.
   * @see CurPosProvider#getCurPos(int)
   */
  public void locationUpdated(CurPosProvider provider, CurPos pos);

  /**
   * This method is called when a <code>CurPosProvider</code> switches
   * states.
   * 
   * @param provider
   *            The location provider sending this update.
   * @param newState
   *            Possible values:
   *            <ul>
   *            <li><code>CurPosProvider.AVAILABLE</code></li>
   *            <li><code>CurPosProvider.OUT_OF_SERVICE</code></li>
   *            <li><code>CurPosProvider.TEMPORARILY_UNAVAILABLE</code>
   *            </li>
   *            </ul>
   */
  public void providerStateChanged(CurPosProvider provider, int newState);
}
