package javax.microedition.location;

/**
 * Thrown when an exceptional condition occurs during position
 * determination.
 * 
 */
public class LocationException extends Exception {

  /**
   * Constructs a <code>LocationException</code>.
   */
  public LocationException() {
    super();
  }

  /**
   * Constructs a <code>LocationException</code> with a string.
   * 
   * @param s
   *            Text describing the exceptional condition.
   */
  public LocationException(String s) {
    super(s);
  }
}
