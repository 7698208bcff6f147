package javax.microedition.location;

/**
 * This interface enables location-based service (LBS) applications
 * to react on pre-defined proximity registrations of individual location,
 * defined via <code>Coordinates</code> and <code>Proximity Radius</code>
 * parameters. A proximity listener is added to the
 * <code> LocationProvider</code> using the
 * <code>addProximityListener()</code> method.
 */
public interface ProximityListener {
   
    /**
     * Called when proximity monitoring stops or resumes.
     * @param monitoringStopped
     *            <code>true</code>if and only if proximity monitoring has
     *            completely stopped.
     */
    void monitoringStateChanged(boolean monitoringStopped);
    
   /**
    * Called when a Location has entered the range of a proximity registration.
    * @param coordinates   A <code> Coordinates </code> object containing the proximity registration
    * coordinates whose range was entered
    * @param pos   A <code> Location </code> object of a terminal location that is within the positioning range of the
    * registered coordinates
    */
    void proximityEvent(Coordinates coordinates, Location pos);
    
}
