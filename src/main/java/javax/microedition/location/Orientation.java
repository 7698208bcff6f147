package javax.microedition.location;

/**
 * <p>
 * This class encapsulates the orientation of the terminal (i.e., compass azimuth, pitch and roll).
 * </p>
 */
public class Orientation {
  /**
   * These fields are never assigned, so the getters always return 0.0.
   */
  private float compassAzimuth;
  private float pitch;
  private float roll;
/**
 * The orientation returned by getOrientation; it is never set.
 */
  private static Orientation cachedOrientation = null;

  /**
   * Creates an orientation; the given values are not stored.
   * @param compassAzimuth  The compassAzimuth of the orientation
   * @param magnetic  The magnetic parameter
   * @param pitch  The pitch of the orientation
   * @param roll   The roll of the orientation
   */
  public Orientation(float compassAzimuth, boolean magnetic, float pitch, float roll) {
  }

  /**
   * @return  Always false, i.e. the values are not relative to magnetic north
   */
  public boolean isOrientationMagnetic() {
    // Fixed false regardless of the magnetic argument given to the constructor.
    return false;
  }

  /**
   * @return  The compass azimuth
   */
  public float getCompassAzimuth() {
    return compassAzimuth;
  }

  /**
   * @return  The pitch of the terminal
   */
  public float getPitch() {
    return pitch;
  }

  /**
   * @return The roll of the terminal
   */
  public float getRoll() {
    return roll;
  }

  /**
   * Returns the cached orientation.
   * @return  The cached orientation, or <code>null</code> if there is none
   * @throws LocationException declared for callers; never thrown here
   */
  public static Orientation getOrientation() throws LocationException {
    // Always null because cachedOrientation is never assigned.
    return cachedOrientation;
  }
}
